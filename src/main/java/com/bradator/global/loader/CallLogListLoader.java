/*
 * Builds a frequent-contacts list from roughly the last fifteen days of connected calls and stores
 * it in the app's cache helper instead of delivering it. loadCallLog groups call log rows by
 * number with dashes removed and scores each number. It then drops numbers the user deleted and
 * sorts by score. Finally it fills names, contact ids and photos from the contacts provider, and
 * uses local spam data for numbers with no name. The constructor marks content as changed so the
 * first start forces a load, and any delivery made while started passes null.
 */
package com.bradator.global.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.JsonObject;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.callui.SCIDObject;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallLogListLoader extends AsyncTaskLoader {
	private final String TAG = getClass().getSimpleName();
	Context context;
	/**
	 * When false, loadCallLog returns null at once, without touching the call log or the cache.
	 */
	boolean enabled = false;
	final String[] projection = new String[] { CallLog.Calls._ID,
			CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
			CallLog.Calls.DURATION, CallLog.Calls.DATE };
	public CallLogListLoader(Context context, boolean enabled) {
		super(context);
		this.context = context;
		this.enabled = enabled;
		this.onContentChanged();
	}
	@Override
	public void deliverResult(Object data) {
		Cursor cursor = (Cursor) data;
		deliverCursor(cursor);
	}

	@Override
	public Object loadInBackground() {
		return loadCallLog();
	}

	/**
	 * The cursor is ignored: a started loader delivers null, so callers read the results from the
	 * cache helper.
	 */
	public void deliverCursor(Cursor cursor) {
		if (isStarted()) {
			super.deliverResult(null);
		}
	}

	@Override
	protected void onStartLoading() {
		if (takeContentChanged()) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
	}
	
	/**
	 * Sorts by kind in descending order, so the highest score comes first; equal scores keep their
	 * relative order because Collections.sort is stable.
	 */
	private final Comparator<ContactProfile> countComparator = new Comparator<ContactProfile>() {
		public int compare(ContactProfile c1, ContactProfile c2) {
			return (c1.kind > c2.kind) ? -1 : (c1.kind == c2.kind) ? 0 : 1;
		}
	};
	
	public Cursor loadCallLog() {
		Cursor cursor = null;
		if (!enabled)
			return null;
		Uri CONTENT_URI = CallLog.Calls.CONTENT_URI;
		String projection[] = this.projection;

		Calendar now = Calendar.getInstance();
		int nowHour = now.get(Calendar.HOUR_OF_DAY);
		// Moves the calendar back fifteen days and keeps the time of day. Near the start of a year
		// the day goes negative and is wrapped into the previous year: day 10 gives -5, so the
		// year drops by one and day 360 is set.
		int nowDays = now.get(Calendar.DAY_OF_YEAR) -15;
		if(nowDays < 0){
			now.set(Calendar.YEAR, now.get(Calendar.YEAR)-1);
			nowDays =  365 + nowDays;
			now.set(Calendar.DAY_OF_YEAR, nowDays);
		}else{
			now.set(Calendar.DAY_OF_YEAR, nowDays);
		}
		
		SimpleDateFormat format = new SimpleDateFormat("[yyyy_MM_dd][HH_mm_ss]");
		Date dateNow = new Date(now.getTimeInMillis());
		String dateNowString = format.format(dateNow);

		// Only calls with a positive duration from that cutoff onward are read, in the provider's
		// default order.
		String where = CallLog.Calls.DURATION + ">0" +" AND " + CallLog.Calls.DATE + ">=" +now.getTimeInMillis();
		cursor = null;
		try {
			cursor = context.getContentResolver().query(CONTENT_URI, projection, where, null, null);
		} catch(SQLiteException e){
			// A missing permission or a database error yields null before any cache update.
			return null;
		}catch (SecurityException e){
			return null;
		}
		String cachedName = "";
		String cachedNumber = "";
		String dateFormat = "";
		long date = 0;
		Map<String, ContactProfile> item = new HashMap<String, ContactProfile>();
		while (cursor !=null && cursor.moveToNext()) {
			date = cursor.getLong(5);
			Date datetime = new Date(date);
			dateFormat = format.format(date);
			Calendar calldate = Calendar.getInstance();
			calldate.setTimeInMillis(datetime.getTime());
			int out_of_nowHour = calldate.get(Calendar.HOUR_OF_DAY);
			cachedNumber = cursor.getString(1);
			cachedName = cursor.getString(2);
			// Dashes are removed so that formatted and unformatted forms of a number share one
			// entry; the result is used both as the map key and as the stored number.
			String strippedNumberStr = cachedNumber.replaceAll("-", "");
			// Each call adds 1 to the number's kind, and a call placed in the same hour of day as
			// now adds 4 more: three calls with one in the current hour score 3 + 4 = 7.
			if(item.containsKey(strippedNumberStr) == true){
				ContactProfile profile = item.get(strippedNumberStr);
				if(profile != null)
					profile.kind += 1; 
				if(nowHour == out_of_nowHour)
					profile.kind += 4;
				continue;
			}else{
				ContactProfile profile = new ContactProfile();
				profile.setDisplayName(cachedName);
				profile.setPhoneNumber(strippedNumberStr);
	            profile.kind += 1;
	            if(nowHour == out_of_nowHour)
	            	profile.kind += 4;
	            item.put(strippedNumberStr, profile);
			}
		}
		if (cursor!=null)
			cursor.close();
		
		ArrayList<ContactProfile> items = new ArrayList<ContactProfile>();
		
		// Numbers the user deleted from the frequent list are stored as one semicolon-separated
		// string. Each is matched exactly against the stripped number.
		String deleteData = AppSettings.isProviderMode().getDeletedFrequentNumbers(context);
		
		String datas[] = null;
		if (!StringUtil.isEmpty(deleteData) ) {
			datas = deleteData.split(";");
		}
		if(item.size() > 0 ){
			
			for(Object key:item.keySet()){
				ContactProfile contact = item.get(key);
				// Entries with an empty stripped number are never added to the result.
				if(contact==null || contact.getPhoneNumber().isEmpty()){
					continue;
				}
				
				if ( datas != null && datas.length > 0) {
					boolean search = false;
					for (int i = 0; i < datas.length; i ++) {
						if (contact.getPhoneNumber().equals(datas[i])) {
							search = true;
							break;
						}
					}
					if(!search) items.add(contact);
				} else {
				
					items.add(contact);
				}
			}
		}
		Collections.sort(items,countComparator);
 
		for (Iterator<ContactProfile> iterator = items.iterator(); iterator.hasNext();){
			ContactProfile nextContact = iterator.next();
		
			// Without a display name, the contact is looked up by number to take its id, photo and
			// name; with a name, the same lookup fills only the id and photo.
			if( StringUtil.isEmpty(nextContact.getDisplayName()) ){
				String phoneNumber = nextContact.getPhoneNumber();
				if ( StringUtil.isEmpty(phoneNumber) ){
					continue;
				}
				Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(nextContact.getPhoneNumber()));
		        String[] LOCAL_PROJECTION = new String[] {
		        		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
		        		ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
		                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		        };
		        Cursor local_cursor = null;
		        try{
					local_cursor = context.getContentResolver().query(uri,LOCAL_PROJECTION,null,null,null);
				} catch (SecurityException e) {

				}
				if(local_cursor != null && local_cursor.moveToFirst() ){
					int contant_id = local_cursor.getInt(0);
					String Display_name = local_cursor.getString(2);
					// A non-positive id means no usable contact row, so the profile keeps its
					// values.
					if(contant_id > 0){
						int photo_id = local_cursor.getInt(1);
						if(photo_id >0){
							nextContact.setPhotoId(photo_id);
						}
						nextContact.setContactId(contant_id+"");
						nextContact.setDisplayName(Display_name);
					}
				}else{
					
					if(StringUtil.isEmpty(phoneNumber)) continue;
					Bundle data = new Bundle();
					final String strippedNumberStr = phoneNumber;
					DbHelper helper = DbHelper.getInstance(context);
					JsonObject node = helper.getNumberInfo(strippedNumberStr);
					SCIDObject scid = new SCIDObject(context, strippedNumberStr, node);
										
					// A number with no contact row is removed from the list when its stored spam
					// count exceeds its safe count and is positive, or when isMySpam is set.
					// Removal goes through the iterator so the loop can continue. Otherwise a
					// non-empty PUB_NM becomes the display name inside the extras bundle.
					if ((scid.TOTAL_SPAM_CNT > scid.TOTAL_SAFE_CNT && scid.TOTAL_SPAM_CNT > 0) || scid.isMySpam) {
						iterator.remove();
						if(local_cursor != null){
							local_cursor.close();
						}
						continue;
					} else {
						if(!StringUtil.isEmpty(scid.PUB_NM)){
							data.putString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, scid.PUB_NM);
						}
					}
					// The bundle is attached even when it is empty.
					nextContact.setExtras(data);
				}
				if(local_cursor != null){
					local_cursor.close();
					local_cursor = null;
				}
		    }else {
		    	Uri 	uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(nextContact.getPhoneNumber()));
			    String[] LOCAL_PROJECTION = new String[] {
			    		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			    		ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			    };
			    Cursor local_cursor = null;
			    try{
					local_cursor = context.getContentResolver().query(uri,LOCAL_PROJECTION,null,null,null);
				} catch (SecurityException e) {

				}
				if(local_cursor != null && local_cursor.moveToFirst() ){
					int contant_id = local_cursor.getInt(0);
					if(contant_id > 0){
						int photo_id = local_cursor.getInt(1);
						if(photo_id >0){
							nextContact.setPhotoId(photo_id);
						}
						nextContact.setContactId(contant_id+"");
					}
				}
				if(local_cursor != null){
					local_cursor.close();
					local_cursor = null;
				}
		    }
		}
		((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().setFrequentContacts(items);
		// Results reach callers only through setFrequentContacts above.
		return null;	
	}	
}
