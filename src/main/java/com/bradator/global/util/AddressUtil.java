/*
 * Looks up contacts by phone number in the Android contacts provider and returns their id, photo
 * id, name or numbers. It also loads contact photos, picks an MMS sender from the MMS address
 * rows, deletes a call log row and rewrites stored numbers. Most number lookups first pass the
 * input through StringUtil.normalizeNumber and stop early when it comes back empty, then query
 * PhoneLookup.CONTENT_FILTER_URI and read only the first row. Cursors are closed in finally
 * blocks, and most failures are logged or swallowed, so callers get null, -1, an empty string or
 * false instead of an exception. prefixContactNumbers reads the app's cached profiles and hands
 * each rewritten number to updatePhoneNumber.
 */
package com.bradator.global.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony.CanonicalAddressesColumns;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressUtil {

	private static final String TAG = "AddressUtil";
	/**
	 * Returns id, photoId, displayName and number of the first contact the provider matches to the
	 * number. Returns null when the number normalizes to empty, nothing matches or the query
	 * throws.
	 */
	public static JSONObject getContactInfo(Context context, String phoneNumber) {
		phoneNumber = StringUtil.normalizeNumber(phoneNumber);
		if (StringUtil.isEmpty(phoneNumber)) {
			return null;
		}

		JSONObject contactInfo = new JSONObject();
		
		Cursor cur = null;
		try {

			// Uri.encode keeps characters such as '+' or '#' from breaking the appended path
			// segment.
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			String[] projection = new String[] {PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup._ID, PhoneLookup.PHOTO_ID};
            cur = context.getContentResolver().query(uri, projection,null, null, null);

			if(cur!=null && cur.getCount() > 0){
				// Only the first row is used, so when several contacts share a number the result
				// depends on the provider's row order.
				cur.moveToFirst();

				long id = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup._ID));
				long photoId = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup.PHOTO_ID));
				String displayName = cur.getString(cur.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
				String number = cur.getString(cur.getColumnIndexOrThrow(PhoneLookup.NUMBER));
				
				JsonUtil.putValue(contactInfo, "id", Long.valueOf(id));
				JsonUtil.putValue(contactInfo, "photoId", Long.valueOf(photoId));
				JsonUtil.putValue(contactInfo, "displayName", (Object) displayName);
				JsonUtil.putValue(contactInfo, "number", (Object) number);
			} else {
				contactInfo = null;
			}
		} catch (Exception e) {
			contactInfo = null;
			LogUtil.logException(e);
		} finally {
			if(cur != null) {
				cur.close();
			}
			
		}

		return contactInfo;
	}

	/**
	 * Resolves the number to a contact id and lists that contact's numbers. An empty normalized
	 * number gives null, while an unknown number yields id -1, whose query normally returns no
	 * rows and so gives an empty list.
	 */
	public static List<String> getPhoneNumbers(Context context, String phoneNumber) {
		phoneNumber = StringUtil.normalizeNumber(phoneNumber);
		if (StringUtil.isEmpty(phoneNumber)) {
			return null;
		}
		long contact_id =  getContactIdByNumber(context,phoneNumber);
		return getPhoneNumbersByContactId(context, contact_id);
	}
	
	/**
	 * Reads the contact's phone rows from the Data table, formats each non-empty number with
	 * PhoneNumberUtils.formatNumber and keeps one copy of each formatted string. Only the types
	 * named in the switch are kept. On any exception it logs and returns the numbers gathered so
	 * far.
	 */
	public static List<String> getPhoneNumbersByContactId(Context mContext,long contact_id) {
		List<String> phoneNumbers = new ArrayList<String>();
		Cursor phones = null;
		try {
			phones = mContext.getContentResolver().query(Data.CONTENT_URI, null, Phone.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?", new String[] { "" + contact_id, Phone.CONTENT_ITEM_TYPE }, null);
			if (phones.moveToFirst()) {

				int columnIndex1 = phones.getColumnIndexOrThrow(Phone.NUMBER);
				int columnIndex2 = phones.getColumnIndexOrThrow(Phone.TYPE);

				do {
					String number = phones.getString(columnIndex1);
					int type = phones.getInt(columnIndex2);
					// Some cases have no break and run on into the next one: custom into home,
					// work into work-mobile, and company-main into main. The contains check makes
					// that second pass add nothing, so each row adds at most one entry.
					switch (type) {
					case Phone.TYPE_CUSTOM: {
						if(number != null && number.length() > 0){
							String tmp = PhoneNumberUtils.formatNumber(number);
							if(!phoneNumbers.contains(tmp)) {
								phoneNumbers.add(tmp);
							}
						}
					}
					case Phone.TYPE_HOME: {
						if(number != null && number.length() > 0){
							String tmp = PhoneNumberUtils.formatNumber(number);
							if(!phoneNumbers.contains(tmp)) {
								phoneNumbers.add(tmp);
							}
						}
						break;
					}
					case Phone.TYPE_MOBILE:{
						if(number != null && number.length() > 0){
							String tmp = PhoneNumberUtils.formatNumber(number);
							if(!phoneNumbers.contains(tmp)) {
								phoneNumbers.add(tmp);
							}
						}
						break;
					}
					case Phone.TYPE_WORK:{
						if(number != null && number.length() > 0){
							String tmp = PhoneNumberUtils.formatNumber(number);
							if(!phoneNumbers.contains(tmp)) {
								phoneNumbers.add(tmp);
							}
						}
					}
					case Phone.TYPE_WORK_MOBILE: {
						if(number != null && number.length() > 0){
							String tmp = PhoneNumberUtils.formatNumber(number);
							if(!phoneNumbers.contains(tmp)) {
								phoneNumbers.add(tmp);
							}
						}
						break;
					}
					case Phone.TYPE_OTHER: {
						if(number != null && number.length() > 0){
							String tmp = PhoneNumberUtils.formatNumber(number);
							if(!phoneNumbers.contains(tmp)) {
								phoneNumbers.add(tmp);
							}
						}
						break;
					}
					case Phone.TYPE_COMPANY_MAIN: {
						if(number != null && number.length() > 0){

							String tmp = PhoneNumberUtils.formatNumber(number);
							if(!phoneNumbers.contains(tmp)) {
								phoneNumbers.add(tmp);
							}
						}
					}
					case Phone.TYPE_MAIN:{
						if(number != null && number.length() > 0){
							String tmp = PhoneNumberUtils.formatNumber(number);
							if(!phoneNumbers.contains(tmp)) {
								phoneNumbers.add(tmp);
							}
						}
						break;
					}
					case Phone.TYPE_MMS: {
						if (number != null && number.length() > 0) {
							String tmp = PhoneNumberUtils.formatNumber(number);
							if(!phoneNumbers.contains(tmp)) {
								phoneNumbers.add(tmp);
							}
						}
						break;
					}
					default:
						// numbers of any other type are skipped
						break;
					}
				} while (phones.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		} finally {
			if (phones != null) {
				phones.close();
			}
		}
		return phoneNumbers;

	}
	
	/**
	 * Returns the matched contact's id only when that contact has a photo, meaning PHOTO_ID is
	 * above zero. No photo, no match, an empty number or an exception all give -1.
	 */
	public static long getContactIdWithPhoto(Context context, String phoneNumber) {
		phoneNumber = StringUtil.normalizeNumber(phoneNumber);
		if (StringUtil.isEmpty(phoneNumber)) {
			return -1;
		}

		long contactId = -1;
		Cursor cur = null;
		try {

			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			String[] projection = new String[] {PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup._ID, PhoneLookup.PHOTO_ID};
			cur = context.getContentResolver().query(uri, projection, null, null, null);

			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				// A null PHOTO_ID reads as 0 through getInt, so a contact without a photo fails
				// the check below.
				int photoId = cur.getInt(cur.getColumnIndexOrThrow(PhoneLookup.PHOTO_ID));
                if (photoId > 0) {
                    contactId = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup._ID));
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		} finally {
			if (cur != null) {
				cur.close();
			}

		}

		return contactId;
	}

    /**
     * Builds id, displayName, ContactID and photoId for the first PhoneLookup match. Returns null
     * for an empty normalized number or when the query throws.
     */
    public static JSONObject getContactDetails(Context context, String phoneNumber) {
        phoneNumber = StringUtil.normalizeNumber(phoneNumber);
        if (StringUtil.isEmpty(phoneNumber)) {
            return null;
        }

        // stays empty when no contact matches the number
        JSONObject contactDetails = new JSONObject();

        Cursor cur = null;
        try {

            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[] {PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup._ID, PhoneLookup.PHOTO_ID};
            cur = context.getContentResolver().query(uri, projection, null, null, null);

            if(cur!=null && cur.getCount() > 0){
                cur.moveToFirst();

                long id = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup._ID));

                int photoId = cur.getInt(cur.getColumnIndexOrThrow(PhoneLookup.PHOTO_ID));
                // ContactID repeats the row id only when a photo exists and is -1 otherwise.
                // Example: a match with id 42 and photo id 7 stores ContactID 42, while photo id 0
                // stores -1.
                long contactId = -1;
                if (photoId > 0) {
                    contactId = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup._ID));
                }
                String displayName = cur.getString(cur.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));

                JsonUtil.putValue(contactDetails, "id", Long.valueOf(id));
                JsonUtil.putValue(contactDetails, "displayName", (Object) displayName);
                JsonUtil.putValue(contactDetails, "ContactID", Long.valueOf(contactId));
                JsonUtil.putValue(contactDetails, "photoId", Integer.valueOf(photoId));
            }
        } catch (Exception e) {
            contactDetails = null;
            LogUtil.logException(e);
        } finally {
            if(cur != null) {
                cur.close();
            }

        }

        return contactDetails;
    }
	
	/**
	 * Searches the Phone data rows with Phone.NUMBER = ?, which is an exact string comparison. A
	 * stored number written with separators or another prefix therefore does not match the
	 * normalized input. Here the id column is the data row's _ID, not a contact id. Null rules are
	 * the same as in getContactInfo.
	 */
	public static JSONObject getContactByPhoneNumber(Context context, String phoneNumber) {
		phoneNumber = StringUtil.normalizeNumber(phoneNumber);
		if (StringUtil.isEmpty(phoneNumber)) {
			return null;
		}

		JSONObject contactInfo = new JSONObject();

		Cursor cur = null;
		try {
            Uri uri = Phone.CONTENT_URI;
			String[] projection = new String[] {PhoneLookup.DISPLAY_NAME, Phone.NUMBER, PhoneLookup._ID, PhoneLookup.PHOTO_ID};
            String selection = Phone.NUMBER + "=?";
			cur = context.getContentResolver().query(uri, projection, selection, new String[]{phoneNumber}, null);

			if(cur!=null && cur.getCount() > 0){
				cur.moveToFirst();

				long id = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup._ID));
				long photoId = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup.PHOTO_ID));
				String displayName = cur.getString(cur.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
				String number = cur.getString(cur.getColumnIndexOrThrow(Phone.NUMBER));

				JsonUtil.putValue(contactInfo, "id", Long.valueOf(id));
				JsonUtil.putValue(contactInfo, "photoId", Long.valueOf(photoId));
				JsonUtil.putValue(contactInfo, "displayName", (Object) displayName);
				JsonUtil.putValue(contactInfo, "number", (Object) number);
			} else {
				contactInfo = null;
			}
		} catch (Exception e) {
			contactInfo = null;
			LogUtil.logException(e);
		} finally {
			if(cur != null) {
				cur.close();
			}

		}

		return contactInfo;
	}
	
	/**
	 * Returns the contact id of the first PhoneLookup match. An empty number, no match or any
	 * exception, including a null cursor, gives -1. getPhoneNumbers and getDisplayName rely on
	 * this -1.
	 */
	public static long getContactIdByNumber(Context context, String phoneNumber) {
		phoneNumber = StringUtil.normalizeNumber(phoneNumber);
		if (StringUtil.isEmpty(phoneNumber)) {
			return -1;
		}

		long contactId = -1;
		Cursor cur = null;
		try {

			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			String[] projection = new String[] {PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup._ID, PhoneLookup.PHOTO_ID};
			cur = context.getContentResolver().query(uri, projection, null, null, null);

			// On an empty cursor moveToFirst simply returns false, and the count check then keeps
			// -1.
			cur.moveToFirst();
			if (cur.getCount() > 0) {
				contactId = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup._ID));
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		} finally {
			if (cur != null) {
				cur.close();
			}

		}

		return contactId;
	}


	/**
	 * Returns the trimmed display name of the number's contact, or an empty string. It first asks
	 * getContactIdByNumber whether any contact matches, and only then repeats the same lookup to
	 * read the name. Exceptions here are swallowed without logging.
	 */
	public static String getDisplayName(Context context, String phoneNumber) {
		phoneNumber = StringUtil.normalizeNumber(phoneNumber);
		if (StringUtil.isEmpty(phoneNumber)) {
			return "";
		}
		String displayName = "";
		long contactId = getContactIdByNumber(context, phoneNumber);
		if (contactId == -1) {
			return displayName;
		}
		Cursor cur = null;
		try {

			String[] projection = new String[] {PhoneLookup._ID, PhoneLookup.NUMBER,PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_ID };
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			cur = context.getContentResolver().query(uri, projection, null, null, null);
			cur.moveToFirst();
			long id = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup._ID));
			String number = cur.getString(cur.getColumnIndexOrThrow(PhoneLookup.NUMBER));
			String name = cur.getString(cur.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
			long photoId = cur.getLong(cur.getColumnIndexOrThrow(PhoneLookup.PHOTO_ID));
			// A null stored name throws on trim, and the method then returns the empty string.
			displayName = name.trim();
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}

		}
		return displayName;
	}

    /**
     * Single-query form of getDisplayName that reads only DISPLAY_NAME from the first PhoneLookup
     * row. With no match, getString fails on the empty cursor. That failure, like a null cursor or
     * a null name, is swallowed and gives an empty string.
     */
    public static String getDisplayNameByNumber(Context context, String phoneNumber) {
        phoneNumber = StringUtil.normalizeNumber(phoneNumber);
        if (StringUtil.isEmpty(phoneNumber)) {
            return "";
        }
        String displayName = "";
        Cursor cur = null;
        try {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[] {PhoneLookup.DISPLAY_NAME};
            cur = context.getContentResolver().query(uri, projection, null, null, null);
            cur.moveToFirst();
            String name = cur.getString(cur.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
            displayName = name.trim();
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return displayName;
    }


	public static String getMmsSenderNumber(final Context context, String mid) {

		Uri uri = Uri.parse("content://mms/" + mid + "/addr");
		Cursor cur = context.getContentResolver().query(uri, null, null, null, null);

		String senderNumber = null;

		if (cur != null && cur.getCount() > 0) {
			int columnIndex = cur.getColumnIndex(CanonicalAddressesColumns.ADDRESS);

			if (cur.getCount() > 1) {
				if (columnIndex > 0) {
					int i = 0;
					boolean containsInsertTokenAddress = false;
					cur.moveToFirst();
					do {
						if (columnIndex > 0) {
							try {
								String number = cur.getString(columnIndex);
								i++;
								if (!StringUtil.isEmpty(number)) {
									if ("insert-address-token".equals(number)) {
										// 包含InsertToken这个地址
										containsInsertTokenAddress = true;
										// continue inside this do-while still evaluates the
										// moveToNext condition, so the loop advances to the next
										// row.
										continue;
									}
									// Only the first '+' is removed before validation, so '+1234'
									// becomes '1234'.
									number = number.replaceFirst("\\+", "");
									boolean isVaild = StringUtil.isValidNumber(number);
									if (!isVaild) {
										LogUtil.error(TAG, "Model HW phone number error! number is " + number);
										continue;
									}
									// On non-Nexus devices the first row is taken without the
									// own-number check. On Nexus devices, and for later rows, an
									// address equal to the device's own number is skipped unless
									// the insert token has already been seen.
									if (i == 1 && !CommonUtil.isNexusDevice()) {

									} else {
										// skip the device's own number
										String phoneNumber = StringUtil.getOwnPhoneNumber(context);
										if (!StringUtil.isEmpty(phoneNumber) && !containsInsertTokenAddress) {
											String displayNameOfNumber = StringUtil.getAlternateNumber(context, phoneNumber);
											// The address is compared with the own number and with
											// the value StringUtil.getAlternateNumber gives for it (its other national/international form).
											if (phoneNumber.equals(number) || (displayNameOfNumber != null && displayNameOfNumber.equals(number))) {
												continue;
											}
										}
									}

									if (!StringUtil.isEmpty(number)) {
										senderNumber = number;
										break;
									}
								}
							} catch (Exception e) {
								// A failure on one row is logged at debug level, and the walk
								// continues with the next row.
								LogUtil.debug(TAG, "getMmsNumberForWhoWho Exception " + e);
							}
						}
					} while (cur != null && cur.moveToNext());
				}

			} else {
				if (columnIndex > 0) {
					// A fresh cursor sits before its first row, so this moveToNext lands on the
					// single row and reads it once.
					while (cur != null && cur.moveToNext()) {
						senderNumber = cur.getString(columnIndex);
					}
				}
			}
		}
		if (cur != null) {
			cur.close();
		}

		return senderNumber;
	}

	/**
	 * Loads the display photo, retrying once after 10 ms when the first attempt returns null.
	 * Below API 14 it returns null at once. The id is passed unchanged as the contact id in the
	 * display-photo URI.
	 */
	public static Bitmap getContactPhotoWithRetry(Context context, long photoId){
		if (Build.VERSION.SDK_INT < 14) {
			return null;
		} else {
            Bitmap photo = getContactDisplayPhoto(context, photoId);
            if (photo == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                photo = getContactDisplayPhoto(context, photoId);
            }
            return photo;
        }
    }

    /**
     * Opens contacts/<contactId>/display_photo read-only and decodes it. A contact without a
     * display photo or any open or decode error gives null. The stream is closed before its
     * descriptor.
     */
    public static Bitmap getContactDisplayPhoto(Context context, long contactId) {
        Bitmap photo = null;
        AssetFileDescriptor fd = null;
        InputStream inputStream = null;
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            Uri photoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            ContentResolver cr = context.getContentResolver();
            fd = cr.openAssetFileDescriptor(photoUri, "r");
            inputStream = fd.createInputStream();
			photo = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			photo = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return photo;
	}

	/**
	 * Decodes the contact photo stream at full size, since inSampleSize 1 means no downsampling.
	 * isHiRes only takes effect on API 14 and above, and older versions use the two-argument call
	 * that returns the thumbnail. Returns null when there is no photo or on any exception.
	 */
	@SuppressLint("NewApi")
	public static Bitmap getContactPhoto(Context context, long contactId, boolean isHiRes) {
		Bitmap photo = null;
		InputStream inputStream = null;
		try {
			Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
			if (Build.VERSION.SDK_INT >= 14) {
				inputStream = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri, isHiRes);
			} else {
				inputStream = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
			}

			if (inputStream == null) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			photo = BitmapFactory.decodeStream(inputStream, null, options);

		} catch (Exception e) {
			photo = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return photo;
	}

	/**
	 * Deletes the call log row with the given _ID only when WRITE_CALL_LOG is granted. Without the
	 * permission it returns false without trying.
	 */
	public static boolean deleteCallLogById(final Context context, int _id) {
		String where = Calls._ID + "='" + _id + "'";
		// -2000 only marks "not set". It stays when delete throws, so the result is false.
		int c = -2000;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		try {

			ContentResolver cr = context.getApplicationContext().getContentResolver();
			// success means the delete did not throw, whatever the row count
			cr.delete(Calls.CONTENT_URI, where, null);
			c = 1;
		} catch (Exception e) {

		}
		return (c > 0);
	}

    /**
     * The context must be the WhoWhoAPP application object, because it is cast to reach the
     * profile cache. For each cached profile, a mobile, home or work number that starts with a
     * listed prefix has that prefix replaced by 00727 and is written back. Returns how many
     * rewrites were attempted, whether or not each update succeeded.
     */
    public static int prefixContactNumbers(final Context context){
        Map<String,ContactProfile> contacts=((WhoWhoAPP)context).getCacheHelper().getProfileMap();
        String[] prefixs=new String[]{"001","002","005","006","008","00365","00700"};
        int result=0;
        for(String key:contacts.keySet())
        {
            ContactProfile contact=contacts.get(key);
            String contactId=contact.getContactId();
            String mobileNo=contact.getPhoneNumber();
            String tmp;
            String homeNo=contact.getHomePhone();
            String workNo=contact.getWorkPhone();

            //start with 001 002 005 006 008 or 00365 00700
            //first replace mobile no
            for(String prefix:prefixs)
            {
                // indexOf(prefix)==0 is a starts-with test on the original strings. The two
                // five-digit prefixes begin 003 and 007, which no three-digit prefix matches, so
                // at most one prefix fits a number. Example: '0021234' with prefix '002' becomes
                // '00727' + '1234' = '007271234'.
                if(!TextUtils.isEmpty(mobileNo)&&mobileNo.indexOf(prefix)==0)
                {
                    tmp=mobileNo.substring(prefix.length());
                    tmp="00727"+tmp;
                    // The update changes every phone row of this type on the contact, not only the
                    // row holding mobileNo.
                    updatePhoneNumber(context,contactId,tmp,Phone.TYPE_MOBILE);
                    result++;
                }
                if(!TextUtils.isEmpty(homeNo)&&homeNo.indexOf(prefix)==0)
                {
                    tmp=homeNo.substring(prefix.length());
                    tmp="00727"+tmp;
                    updatePhoneNumber(context,contactId,tmp,Phone.TYPE_HOME);
                    result++;
                }
                if(!TextUtils.isEmpty(workNo)&&workNo.indexOf(prefix)==0){
                    tmp=workNo.substring(prefix.length());
                    tmp="00727"+tmp;
                    updatePhoneNumber(context,contactId,tmp,Phone.TYPE_WORK);
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Sets Phone.NUMBER to the trimmed new number on all of the contact's phone rows of the given
     * type, as a single batch operation. Returns false for an empty id or number, or when
     * applyBatch throws. A batch that matches no rows still returns true.
     */
    public static boolean updatePhoneNumber(final Context context, String contactId, String newPhoneNumber,
                                            int type) {
        boolean success = true;
        if (TextUtils.isEmpty(contactId) || TextUtils.isEmpty(newPhoneNumber)) {
            return false;
        }
        try {
            newPhoneNumber = newPhoneNumber.trim();
            ContentResolver resolver = context.getContentResolver();
            String where = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ? "
                    + " AND " + Phone.TYPE + " = ? ";

            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            String[] params = new String[]{contactId, Phone.CONTENT_ITEM_TYPE, String.valueOf(type)};
            operations.add(
                    ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(where, params)
                            .withValue(Phone.NUMBER, newPhoneNumber)
                            .build()
            );
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }
}
