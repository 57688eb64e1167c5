/*
 * Caches ContactInfo records per phone number on top of BaseCache. Entries come either one number
 * at a time from AddressUtil.getContactDetails or in bulk from the Phone rows of the contacts
 * provider. Each store goes through cacheContactInfo, which also copies the entry into the
 * application's object cache when the application context is a WhoWhoAPP. Lookups, including the
 * overridden get, pass keys starting with "*23#" through StringUtil.removeCodePrefix first. A
 * shared instance with a cap of 1000 entries is created on the first getInstance call.
 */
package com.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

import org.json.JSONObject;

public class ContactCache extends BaseCache<ContactInfo> {
    protected static ContactCache instance;
    private static final String logTag = "ContactCache";

    @Override
    public ContactInfo get(String key) {
        return getContactInfo(key);
    }

    public static ContactCache getInstance() {
        if (instance == null) {
            instance = new ContactCache(1000);
        }
        return instance;
    }

    public ContactCache(int maxSize) {
        super(maxSize);
    }

    public ContactInfo getContactInfo(String key) {
        // Only the lookup key is rewritten; stored keys are whatever callers passed to put2. A
        // prefixed number therefore hits only if its rewritten form was stored.
        if(key!=null && key.startsWith("*23#")){
            key = StringUtil.removeCodePrefix(key);
        }
        return super.get(key);
    }

    public ContactInfo loadContactInfo(Context context, String number) {
        ContactInfo contactInfo;

        if (number == null) {
            return null;
        }

        // A cached entry, including a placeholder stored after an earlier miss, is returned
        // without querying again.
        contactInfo = getContactInfo(number);

        if (contactInfo == null) {

            JSONObject jsonObject = AddressUtil.getContactDetails(context, number);

            // The id, displayName, ContactID and photoId fields of the returned JSON object become
            // the ContactInfo, with the three ids going through NumberParser.parseInt.
            if (!StringUtil.isEmpty(jsonObject)) {
                String id = JsonUtil.getStringOrNull(jsonObject, "id");
                String name = JsonUtil.getStringOrNull(jsonObject, "displayName");
                String contactId = JsonUtil.getStringOrNull(jsonObject, "ContactID");
                String photoId = JsonUtil.getStringOrNull(jsonObject, "photoId");

                if (contactInfo == null) {
                    contactInfo = new ContactInfo(NumberParser.parseInt(id)
                            , number
                            , name
                            , NumberParser.parseInt(contactId)
                            , NumberParser.parseInt(photoId));

                } else {

                    if (contactId != null) {
                        contactInfo.setContact_id(NumberParser.parseInt(contactId));
                    }
                    if (photoId != null) {
                        contactInfo.setPhoto_id(NumberParser.parseInt(photoId));

                    }
                    if (name != null) {
                        contactInfo.setName(name);
                    }

                }

                cacheContactInfo(context, number, contactInfo);

            } else {
                // With no details, a placeholder with ids -1 and an empty name is cached, so the
                // next call for this number stops at the cache lookup. This call still returns
                // null.
                put2(number, new ContactInfo(-1, number, "", -1, -1));
            }
        }

        return contactInfo;
    }

    public void cacheContactInfo(Context context, String number, ContactInfo contactInfo) {
        // The mirror copy only happens when the application object is a WhoWhoAPP whose object
        // cache and contact list are present. Otherwise only this cache is written.
        if (context != null && context.getApplicationContext() instanceof WhoWhoAPP) {
            WhoWhoAPP whoWhoAPP = (WhoWhoAPP) context.getApplicationContext();
            if (whoWhoAPP != null && whoWhoAPP.getObjectCache() != null
                    && whoWhoAPP.getObjectCache().getContactInfoList() != null) {
                ((WhoWhoAPP) context.getApplicationContext()).getObjectCache().getContactInfoList().put(number, contactInfo);
            }
        }

        // put2 still skips an empty number or a null info, even when the mirror copy above was
        // made.
        super.put2(number, contactInfo);
    }



    /**
     * Walks the Phone rows of the contacts provider and caches one ContactInfo per row, keyed by
     * the number as normalized by StringUtil.normalizeNumber. Any exception, including one from a
     * null cursor, is logged and ends the preload, leaving rows read so far cached. The cursor is
     * closed in finally.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void preloadContacts(Context context) {
        Cursor phones = null;

        try {
            String projection[] = null;
            //region projection
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                // Above API 10 the projection also asks for PHOTO_THUMBNAIL_URI; both branches
                // request PHOTO_ID, which the loop reads.
                projection = new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
            } else {
                projection = new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
            }

            //endregion
            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);


            // Indexes are resolved once before the loop, since every row of one cursor shares the
            // same column layout.
            int id = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            int number = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int name = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int contactId = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int contactPhoto = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
            int photoID = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);

            String photoId = "";

            while (phones.moveToNext()) {

                // Reset per row so a previous row's photo id cannot carry over when this row's
                // PHOTO_ID column is unavailable.
                photoId = "";
                int contactID = phones.getInt(id);

                String phoneNumber = phones.getString(number);
                String contactName = phones.getString(name);
                int contactIdValue = phones.getInt(contactId);
                int photoIDValue = 0;

                // getColumnIndex gives -1 for a column missing from the cursor; the photo id then
                // stays 0.
                if (photoID > -1 && phones.getColumnCount() > photoID) {
                    photoId = phones.getString(photoID);
                    photoIDValue = NumberParser.parseInt(photoId);
                }

                // A row without a photo id is cached with photo id 0.
                if (StringUtil.isEmpty(photoId)) {
                    photoIDValue = 0;
                }

                if (!StringUtil.isEmpty(phoneNumber)) {
                    // Keying by the normalized number lets later lookups that use the same
                    // normalized form hit this entry.
                    String normalizedNumber = StringUtil.normalizeNumber(context, phoneNumber);
                    cacheContactInfo(context,
                            normalizedNumber,
                            new ContactInfo(contactID
                                    , normalizedNumber
                                    , contactName
                                    , contactIdValue
                                    , photoIDValue));

                } else {
                    cacheContactInfo(context, phoneNumber, new ContactInfo(-1, phoneNumber, "", -1, -1));
                }
            }

        } catch (Exception ex) {
            LogUtil.logException(ex);
        } finally {
            if (phones != null && !phones.isClosed()) {
                phones.close();
            }
        }
    }
}
