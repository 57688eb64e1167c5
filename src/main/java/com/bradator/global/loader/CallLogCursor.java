/*
 * Holds one list of Recent entries plus the contact list used to name them. Both are fetched at
 * construction from the application's object cache or, when missing or flagged for reload, through
 * RecentListCommend and ContactListCommend. listType picks the source: 77 builds a fixed sample
 * list, 10, 11 and 9 read cached lists but always refetch, 0 refetches only when the cache asks,
 * and other values always refetch. loadPage, searchPage and search replace the list with a fresh
 * fetch, and getRowRecents turns the current list into display rows named from the contact list.
 */
package com.bradator.global.loader;

import android.content.Context;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.commend.ContactListCommend;
import com.bradator.global.commend.RecentListCommend;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.ContactInfoList;
import com.bradator.global.domain.OEMBlock;
import com.bradator.global.domain.Recent;
import com.bradator.global.domain.RowBlock;
import com.bradator.global.domain.RowRecent;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

public class CallLogCursor implements CallLogData {
	private final static String TAG = "CallLogCursor";
	private Context context;
	/**
	 * Replaced wholesale by each fetch; getCount and the row builders read whichever list is
	 * current.
	 */
	private   BaseList<Recent> recentList = null;
	private   ContactInfoList contactInfoList = null;
	private int listType = 0;
	private int page = 0;

	public CallLogCursor(Context context,
			int listType) {
		this.context = context;
		this.listType = listType;
		initialize(context, listType, page);
	}
	
	public CallLogCursor(Context context,
							 int listType,  int page) {
		this.context = context;
		this.listType = listType;
		this.page = page;
		initialize(context, listType, page);
	}

	private void initialize(Context context,
							int type,  int page) {
		loadLists(page);
	}

	private void loadLists(int page) {
		WhoWhoAPP app = (WhoWhoAPP)context.getApplicationContext();
		if(listType == 77){
			recentList = createDefaultRecents();
		}else{
			// reload starts false, so only the type-0 case can keep a cached list without
			// refetching.
			boolean reload = false;
			if (listType == 10) {
				recentList = app.getObjectCache().getBlockList();
				reload = true;
			} else if (listType == 11) {
				recentList = app.getObjectCache().getWhiteList();
				reload = true;
			} else if (listType == 9) {
				recentList = app.getObjectCache().getBlockHistoryList();
				reload = true;
			} else if (listType == 0) {
				recentList = app.getObjectCache().getRecentList(listType);
				reload = app.getObjectCache().isReloadRecentList();
			} else {
				reload = true;
			}

			if (recentList == null || reload) {
				LogUtil.info("mgkim_CallLogCursor", "recentList reload totalPage " + page);
				// Passes 0 and (page + 1) * 50, so the requested size grows with the page: page 0
				// gives 50, page 2 gives 150.
				recentList = (BaseList<Recent>) new RecentListCommend(app, listType,
						0, (page+1) * 50).fetchData(true);
			}
		}
		contactInfoList = app.getObjectCache().getContactInfoList();
		// The contact list is fetched for every list type, including the sample list, and is
		// reused from the cache unless the cache flags it for reload.
		if (contactInfoList == null || app.getObjectCache().isReloadContactInfoList()) {
			LogUtil.info("mgkim_CallLogCursor", "contactInfoList reload");
			contactInfoList = (ContactInfoList) new ContactListCommend(app).fetchData(
					true);
		}

		buildRowBlocks(recentList);
	}

	@Override
	public void loadPage(int page) {
		WhoWhoAPP app = (WhoWhoAPP) context.getApplicationContext();
		recentList = (BaseList<Recent>) new RecentListCommend(app, listType,
				0, (page+1) * 50).fetchData(true);
		buildRowBlocks(recentList);
	}

	/**
	 * Like loadPage but filtered by the search text; unlike search, it sizes the fetch from the
	 * page argument.
	 */
	public void searchPage(int page, String search) {
		WhoWhoAPP app = (WhoWhoAPP) context.getApplicationContext();
		recentList = (BaseList<Recent>) new RecentListCommend(app, listType,
				0, search, (page+1) * 50).fetchData(true);
		buildRowBlocks(recentList);
	}

	@Override
	public void search(String text) {
		WhoWhoAPP app = (WhoWhoAPP) context.getApplicationContext();
		recentList = (BaseList<Recent>) new RecentListCommend(app, listType,
				0, text, (page+1) * 50).fetchData(true);
		buildRowBlocks(recentList);
	}

	@Override
	public int getCount() {
		int result = 0;
		if (recentList != null) {
			result += recentList.size();
		}
		return result;
	}

	/**
	 * Does nothing, and isClosed always reports false, so the close calls in BaseCallLogLoader
	 * leave this object usable.
	 */
	@Override
	public void close() {
	}

	@Override
	public boolean isClosed() {
		return false;
	}

	public BaseList<Recent> getRecentList2() {
		return recentList;
	}

	public void setRecentList(BaseList<Recent> recentList) {
		this.recentList = recentList;
	}


	public ContactInfoList getContactInfoList2() {
		return contactInfoList;
	}

	public void setContactInfoList(ContactInfoList contactInfoList) {
		this.contactInfoList = contactInfoList;
	}


	/**
	 * Syncs one number's entry from the cache's current contact list into this cursor's list: the
	 * entry is removed when the cache lacks it and copied when present. Nothing happens when the
	 * cache list is null or empty or when this list is null.
	 */
	public void refreshContact(String phoneNumber) {
		ContactInfoList tempcontact = getApp().getObjectCache().getContactInfoList();
		if(tempcontact !=null && tempcontact.size()>0){
			if(contactInfoList != null){
				ContactInfo contact = tempcontact.get(phoneNumber);
				if(contact == null){
					contactInfoList.remove(phoneNumber);
				}else{
					contactInfoList.put(phoneNumber, contact);
				}
			}
		}
	}
	private WhoWhoAPP getApp(){
		return (WhoWhoAPP)context.getApplicationContext();
	}
	/**
	 * For each entry this builds a RowBlock and looks up its name in contactInfoList by normalized
	 * number, unless the number is special or the entry is an OEMBlock.
	 */
	private void buildRowBlocks(BaseList<Recent> recentList) {
		if (recentList == null) {
			return;
		}
		BaseList<RowBlock> rowBlockList = new BaseList<RowBlock>();
		BaseList tempList = (BaseList) recentList.clone(); 
		for ( int i=0 ; i<tempList.size()  ; i++ ) {
			RowBlock rowBlock;
			Recent recent = (Recent) tempList.get(i);
			String userPhoneNumber = recent.getUSER_PH();
			String stripedPhoneNumber = StringUtil.normalizePhoneNumber(context, userPhoneNumber);
			if (StringUtil.isSpecialNumber(context, stripedPhoneNumber) || recent instanceof OEMBlock) {
				rowBlock = new RowBlock(context, recent, null);
			} else {
				rowBlock = new RowBlock(context, recent, null);

				if (contactInfoList != null) {
					if (contactInfoList.get(stripedPhoneNumber) != null) {
						rowBlock.setName(contactInfoList.get(stripedPhoneNumber)
								.getName());
					}
				}
			}

			rowBlockList.add(rowBlock);
		}
	}

	/**
	 * Returns null when no list is loaded. Each row keeps the Recent's own data and gets a contact
	 * name only when the normalized number is not special, the entry is not an OEMBlock and
	 * contactInfoList has that number.
	 */
	public BaseList<RowRecent> getRowRecents() {
		BaseList<RowRecent> rowList = null;
		if ( recentList == null ) return rowList;
		rowList = new BaseList<RowRecent>(); 
		BaseList tempList = (BaseList) recentList.clone();
		for ( int i=0 ; i<tempList.size()  ; i++ ) {
			RowRecent row;
			Recent recent = (Recent) tempList.get(i);
			String userPhoneNumber = recent.getUSER_PH();
			String stripedPhoneNumber = StringUtil.normalizePhoneNumber(context, userPhoneNumber);
			if (StringUtil.isSpecialNumber(context, stripedPhoneNumber) || recent instanceof OEMBlock) {
				row = new RowRecent(context, recent, null);
			} else {
				row = new RowRecent(context, recent, null);

				if (contactInfoList != null) {
					if (contactInfoList.get(stripedPhoneNumber) != null) {
						row.setName(contactInfoList.get(stripedPhoneNumber)
								.getName());
					}
				}
			}

			rowList.add(row);
		}

		return rowList;
	}

	/**
	 * Sample recent calls used for the default list type.
	 */
    private BaseList<Recent> createDefaultRecents() {
    	// Entry ids follow array order from 0, so the 42 numbers get ids 0 to 41, each stamped
    	// with the current time when it is built.
    	BaseList<Recent> defaultRecent = new BaseList<Recent>();
    	String defaultRecentNumber[] = new String[] {
    			"+1-808-000-070", "+1-808-000-071", "+82-2-21040072", "+82-2-2104-0073", "+82-2-2104-0074", 
    			"+82-2-2104-0075", "+82-2-2104-0076", "02-000-0085", "02-000-0087", "02-000-0007",
    			"064-537-1132", "02-000-0008", "053-200-811", "02-000-0013", "02-454-9799", 
    			"02-000-0001", "02-000-0002", "02-000-0004", "02-000-0005", "02-000-0010", "02-000-0011", 
    			"02-000-0012", "081-000-0020", "081-000-0021", "02-000-0022", 
    			"02-000-0030", "02-000-0031", "02-000-0040", "02-000-0041", "02-000-0042", 
    			"02-000-0080", "061-000-050", "061-000-051", "02-000-0052", "032-000-053", 
    			"02-000-0056", "02-000-0057", "061-000-060", "02-000-0061", "061-000-062", 
    			"032-000-063", "119",
    	};
    	for( int i = 0; i < defaultRecentNumber.length; i++) {
    		Recent defaultCall = createRecent(i, defaultRecentNumber[i]);
    		defaultRecent.add(defaultCall);
    	}
    	return defaultRecent;
	}

    private Recent createRecent(int id, String userph) {
		Recent recent = new Recent();
		recent.set_ID(id);
		recent.setUSER_PH(userph);
		recent.setDATE(System.currentTimeMillis());
		return recent;
	}
}
