/*
 * Reports and clears a fixed set of usage counters kept by AppSettings. toJson reads each counter
 * in keys order into a JSON array string, one object per key. resetCounts clears the same counters
 * one by one through AppSettings.
 */
package com.bradator.global.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpuCountReport {

	private Context context;
	
	/**
	 * Each name is both the counter key passed to AppSettings and the ID written to the report, so
	 * adding a name here adds it to both toJson and resetCounts.
	 */
	private String keys[] = {
			"SPU_S_CONTACT_QUICKCONTACT_INVITE ",
			"SPU_S_SIDEBAR_INTO_COUNT",
			"SPU_S_APP_START_COUNT",
			"SPU_S_SIDEBAR_REALTIME_SPAM",
			"SPU_S_SIDEBAR_PHONE_STORY",
			"SPU_S_SIDEBAR_BLOCK_CONFIG",
			"SPU_S_SIDEBAR_REG_PHONENUM",
			"SPU_S_SIDEBAR_ALL_MEMO",
			"SPU_S_SIDEBAR_MAIN_NOTICE",
			"SPU_S_SIDEBAR_SECURITY_NEWS",
			"SPU_S_SIDEBAR_QUESTION",
			"SPU_S_SIDEBAR_WAY",
			"SPU_S_SIDEBAR_SETTING",
			"SPU_S_CONTACT_TOP9_COUNT",
			"SPU_S_CONTACT_ADD_HONE",
			"SPU_S_CONTACT_FIND_FRIEND",
			"SPU_S_CONTACT_GO_CALL",			
			"SPU_S_STAT_PATTERN_SHARE",
			"SPU_S_STORY_SHARE",
			"SPU_S_STORY_PATTERN_SHARE",
			"SPU_S_STORY_RANKING_SHARE",
			"SPU_S_SEARCH_CALL114",
			"SPU_S_SEARCH_PRE_LOCAL_LIST",
			"SPU_S_SEARCH_LISTITEM",
			"SPU_S_ATVMAIN_TAB_TOUCH_SEARCH",
			"SPU_S_SEARCH_ACCURACY",
			"SPU_S_SEARCH_EDITTEXT",
			"SPU_S_SEARCH_DISTANCE",
			"SPU_S_STAT_FRIENDSHIP_COUNT",
			"SPU_S_RECENT_DETAIL_GO_CALL",
			"SPU_S_RECENT_DETAIL_GO_INVITE",
			"SPU_S_MEMO_WHOWHO_SAVE",
			"SPU_S_DIALER_CALL",
			"SPU_S_CONTACT_GO_RECENT_DETAIL",
			"SPU_S_RECENT_GO_RECENT_DETAIL_FOR_FRIEND",
			"SPU_S_RECENT_GO_CALL",
			"SPU_S_RECENT_GO_SPAM_WEATHER",
			"SPU_S_ACCOUNT_ADD_RECOMMEND1",
			"SPU_S_ACCOUNT_ADD_RECOMMEND2",
			"SPU_S_ACCOUNT_ADD_RECOMMEND3",
			"SPU_S_ACCOUNT_ADD_RECOMMEND4",
			"SPU_S_ACCOUNT_ADD_RECOMMEND5",
			"SPU_S_ACCOUNT_ADD_RECOMMEND6",
			"SPU_S_MEMO_VOICE",
	};
	
	public SpuCountReport(Context context) {
		this.context = context;
	}
	
	public String toJson() {
		// [{"ID":"<key>","CNT":<count>}, ...]
		
		JSONArray list = new JSONArray(); 
		for(int i = 0 ; i < keys.length ; i++) {
			JSONObject value = new JSONObject();
			JsonUtil.putValue(value, "ID", (Object) keys[i]);
			// Each count is read per key from AppSettings; e.g. a stored 3 for
			// SPU_S_APP_START_COUNT yields the element with that ID and CNT 3.
			JsonUtil.putValue(value, "CNT", Integer.valueOf(AppSettings.getInstance().getCount(context, keys[i])));
			list.put(value);
		}
		
		return list.toString();
	}
	
	public void resetCounts() {
		for(int i = 0 ; i < keys.length ; i++) {
			AppSettings.getInstance().resetCount(context, keys[i]);
		}
	}

}
