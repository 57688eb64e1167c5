/*
 * Reads every contact that has a phone number and builds a ContactProfile for each, with its
 * favorite flag, photo id and dial-pad search keys taken from the initial sounds of the name. It
 * then attaches each contact's numbers from the phone table. The finished list and id-keyed map
 * replace the cache helper's profiles, and a broadcast tells listeners to refresh initial-sound
 * search. A latch kept on the loader makes a load wait for a still-running earlier load before it
 * starts; loadInBackground itself returns null.
 */
package com.bradator.global.loader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ChosungUtils;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ContactsLoader extends AsyncTaskLoader {
	private final String TAG = getClass().getSimpleName();
	public static final int LOADER_ID = 1;


    final String[] PHONE_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.STARRED,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
    };
    final String[] CONTACT_PROJECTION = new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.STARRED,
            ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID
    };
    
	Context context;
	/**
	 * Overwritten by each successful contacts query, which is closed and cleared afterwards.
	 */
	Cursor cursor;

	public ContactsLoader(Context context, Cursor cursor) {
		super(context);
		this.context = context;
		this.cursor = cursor;
	}
	/**
	 * Non-null while a load runs; a new load waits on it, and an interrupt during the wait is
	 * printed and ignored so the load proceeds.
	 */
	public CountDownLatch loadLatch = null;

	@Override
	public Object loadInBackground() {
		return loadContacts();
	}

	public Cursor loadContacts() {
		if(loadLatch!=null){
			try {
				loadLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		loadLatch = null;
		// Set before querying, so a load that starts next will wait for this one's countDown at
		// the end.
		loadLatch = new CountDownLatch(1);
		
        Uri myUri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = CONTACT_PROJECTION;
        // Only contacts flagged as having a phone number are read, sorted by display name with
        // localized collation.
        String selection = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1";
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        		+ " COLLATE LOCALIZED ASC";

        Cursor queried = null;
        try{
        	cursor = context.getContentResolver().query(myUri,projection,selection,null,sortOrder);
        	queried = cursor;
        }catch (SecurityException e){

        }
        
       Map<String, ContactProfile> itemViewMap = null;
       ArrayList<ContactProfile> list = null;
		// No rows leaves the map and list null, which skips phone attachment, the cache update and
		// the broadcast.
		if ( ( cursor != null) && (cursor.getCount() > 0) ) {
			itemViewMap = new HashMap<String, ContactProfile>();
			
			list = new ArrayList<ContactProfile>();
			
			while (cursor.moveToNext()) {
		        String contactID = cursor.getString(
	                    cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
		        String name = cursor.getString(
	            cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
		        String starred = cursor.getString(
		            cursor.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED));
		        String photoID = cursor.getString(
			                    cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_ID));
		        
		        ContactProfile item = null;
		        
		        item = new ContactProfile(); 
            	item.setFavorite("1".equals(starred));
	            item.setDisplayName(name);
	           	item.setContactId(contactID);
				// Photo id strings that are empty, "0" or "null" mean no photo and store 0.
				if( !StringUtil.isEmpty(photoID) && !"0".equals(photoID) && !"null".equals(photoID) )
					item.setPhotoId( NumberParser.parseInt(photoID) );
				else
					item.setPhotoId( 0 );

				{
					// Builds one code per name character: a Hangul syllable is first reduced to
					// its initial, then its chosung index is appended, or @ when the index is
					// negative. A name whose characters give indices 3 and -1 yields "3@". The
					// code is stored after each character, so the full string is in place at the
					// end.
					String chosung = "";
					if ( !StringUtil.isEmpty(name) ) {
						for	(int i=0; i<name.length(); i++) {	
							char c = name.charAt(i);		
							if ( ChosungUtils.isHangulSyllable( c ) ) { // 초성 + 중성 한글음절
								c = ChosungUtils.getInitial(c, 0);
							}
							int chosung_index = ChosungUtils.getChosungIndex(c);
							
							if ( chosung_index < 0 )	// 특수문자
								chosung += "@";
							else
								chosung += chosung_index;
							
							item.setExtraInfo(chosung);
							// 이름 기반 초성만 뽑아서... the dial-pad key of each initial goes into the
							// contact's key flags, which the dialer's first-key search tests.
							if (chosung_index < 0 || chosung_index >= 10)
								continue;
							item.addFlags(ChosungUtils.keyMasks[chosung_index]);
						}	
					}
				}
	        	
		       
				// Keyed by contact id so attachPhoneNumbers can match phone rows to profiles; the
				// list keeps the name sort order.
				itemViewMap.put(contactID, item);
				
				
				list.add(item);
			}
		}
		if ( queried != null ) {
			queried.close();
			cursor = null;
		}
		
		if ( itemViewMap != null ) {
			// Runs before the latch is released, so the next load cannot start until the cache is
			// replaced.
			attachPhoneNumbers(itemViewMap,list);
			Intent intent = new Intent();
			intent.setAction("com.bradator.global.ACTION_REFRESH_CHOSUNG_SEARCH");
			context.sendBroadcast(intent);
		}
		if(loadLatch!=null){
			loadLatch.countDown();
			loadLatch = null;
		}
		return null;
	}
	
	
	/**
	 * Phone 테이블에서 전화번호 정보 가져와서 세팅
	 * @param itemViewMap 
	 */
	public void attachPhoneNumbers(Map<String, ContactProfile> itemViewMap ,ArrayList<ContactProfile> list ) {	
		// Reads every phone row, newest _ID first, and files each stripped number on the profile
		// with the same contact id. Rows with an empty number or contact id, or with an id not in
		// the map, are skipped.
		Cursor phoneCursor = null;


		try{
			phoneCursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					PHONE_PROJECTION,
					null,
					null,
					ContactsContract.CommonDataKinds.Phone._ID + " DESC");
		} catch (SecurityException e) {

		}

		// If the query failed or found no rows, the profiles keep no numbers, but the cache is
		// still replaced below.
		if ( (phoneCursor != null) && (phoneCursor.getCount() != 0) ) {
			while (phoneCursor.moveToNext()) {	            
				String contactIDStr = phoneCursor.getString(
	                    phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				String numberStr = phoneCursor.getString(
	                    phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String phoneTypeStr = phoneCursor.getString(
	                    phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
				String favoriteStr = phoneCursor.getString(
						phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.STARRED));
				String nameStr = phoneCursor.getString(
						phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String profileStr = phoneCursor.getString(
						phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
	        	            	            	            			
				if ( StringUtil.isEmpty(numberStr) || StringUtil.isEmpty(contactIDStr) )
					continue;
				
				String strippedNumberStr = StringUtil.stripNumber(numberStr);
				
				ContactProfile item = itemViewMap.get(contactIDStr);
				
				
				if ( item == null ) {
					continue;
				}
				
				// A missing type files the number as other, skipping it only when stripping leaves
				// it empty; a non-numeric type also files it as other.
				if ( StringUtil.isEmpty(phoneTypeStr) ) {				
					if ( !StringUtil.isEmpty(strippedNumberStr) )
						item.setEtcPhone(strippedNumberStr);
					continue;
				}
				
				if ( StringUtil.isNumeric(phoneTypeStr)  ) {
					
					int phoneType = NumberParser.parseInt(phoneTypeStr);
					
					// Mobile goes to the main phone number, home to home, work and work-mobile
					// both to work, and any other numeric type to other.
					switch (phoneType) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						item.setPhoneNumber(strippedNumberStr);						
						break;						
					case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
						item.setHomePhone(strippedNumberStr);
						break;						
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
						item.setWorkPhone(strippedNumberStr);						
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
						item.setWorkPhone(strippedNumberStr);						
						break;
					default:
						item.setEtcPhone(strippedNumberStr);					
						break;
					}
					
				}else{
					item.setEtcPhone(strippedNumberStr);
				}							
			}

			phoneCursor.close();
			phoneCursor = null;
		}
		
		Map<String, ContactProfile> cacheMap = ((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().getProfileMap();
		ArrayList<ContactProfile> cacheList= ((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().getProfiles();
		
		// The old cached list and map are emptied before the new ones are set, so any code still
		// holding the old collections sees them empty.
		if(cacheList != null)
			cacheList.clear();
		if(cacheMap != null )
			cacheMap.clear();
		
		((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().setProfiles(null);
		((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().setProfileMap(null);
		
		((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().setProfiles(list);
		((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().setProfileMap(itemViewMap);
		
		// Requests garbage collection after the swap on Android versions below API level 21.
		if(Build.VERSION.SDK_INT < 21){
			System.gc();
		}
	}
}
