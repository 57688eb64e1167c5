/*
 * Supplies the contact info list through BaseCommend. When the application's object cache asks for
 * a reload, fetchData reads the list from the database and stores it in the cache; otherwise it
 * returns the cached list. execute runs the reload on a shared worker thread and the cached read
 * on the caller's thread.
 */
package com.bradator.global.commend;

import android.content.Context;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.domain.ContactInfoList;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.LogUtil;

public class ContactListCommend extends BaseCommend {
	private static final String TAG ="ContactListCommend";
	private Context context;
	
	public ContactListCommend(Context context){
		this.context = context;
	}

	@Override
	public Object fetchData(boolean isNeedRequest) {
    	// The application context must be a WhoWhoAPP for this cast.
    	WhoWhoAPP whoWhoAPP = (WhoWhoAPP) context.getApplicationContext();
		LogUtil.info("mgkim_" + TAG, "ContactListCommend Execute isNeedRequest "+isNeedRequest);
		ContactInfoList contactInfoList;
    	if(isNeedRequest){
        	contactInfoList = DbHelper.getInstance(context).getContactInfoList(context);
        	// Later calls without a reload read this stored list.
        	whoWhoAPP.getObjectCache().setContactInfoList(contactInfoList);
    	} else {
    		contactInfoList = whoWhoAPP.getObjectCache().getContactInfoList();
    	}

		return contactInfoList;
	}

	@Override
	public void execute(Callback callback) {
		WhoWhoAPP whoWhoAPP = (WhoWhoAPP) context.getApplicationContext();


		requestAsync(callback, whoWhoAPP.getObjectCache().isReloadContactInfoList());
	}
}
