/*
 * Supplies the line info list through BaseCommend. When the application's object cache asks for a
 * reload, fetchData reads the list from the database and stores it in the cache; otherwise it
 * returns the cached list. execute runs the reload on a shared worker thread and the cached read
 * on the caller's thread.
 */
package com.bradator.global.commend;

import android.content.Context;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.domain.LineInfoList;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.LogUtil;

public class LineInfoListCommend extends BaseCommend {
	private static final String TAG ="LineInfoListCommend";
	private Context context;
	
	public LineInfoListCommend(Context context){
		this.context = context;
	}

	@Override
	public Object fetchData(boolean isNeedRequest) {
    	WhoWhoAPP whoWhoAPP = (WhoWhoAPP) context.getApplicationContext();
		LogUtil.info("mgkim_" + TAG, "LineInfoListCommend Execute LineInfoList "+isNeedRequest);
		LineInfoList lineInfoList;
    	if(isNeedRequest){
        	lineInfoList = DbHelper.getInstance(context).getLineInfoList(context);
        	// Later calls without a reload read this stored list.
        	whoWhoAPP.getObjectCache().setLineInfoList(lineInfoList);
    	} else {
    		lineInfoList = whoWhoAPP.getObjectCache().getLineInfoList();
    	}

		return lineInfoList;
	}

	@Override
	public void execute(Callback callback) {
		WhoWhoAPP whoWhoAPP = (WhoWhoAPP) context.getApplicationContext();
		
		requestAsync(callback, whoWhoAPP.getObjectCache().isReloadLineInfoList());
	}
}
