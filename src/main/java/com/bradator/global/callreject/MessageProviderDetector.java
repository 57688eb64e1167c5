/*
 * Probes message content providers in a fixed order and stores a key naming the first one that
 * returns data, so later code can pick the matching CallLogTable. queryProvider runs an unfiltered
 * query and converts the cursor to JSON. detectCarrier first clears the stored key, then tries
 * each provider and stops at the first non-empty result. If none answers, the key stays empty.
 */
package com.bradator.global.callreject;

import android.content.Context;
import android.database.Cursor;

import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;

import org.json.JSONObject;

public class MessageProviderDetector {

	private static JSONObject queryProvider(Context context, CallLogTable provider){
		Cursor c = null;
		JSONObject json = null;
		try {
			// Any exception is logged and leaves c null, so a provider that cannot be read counts
			// as absent, just as a null cursor does.
			c = context.getContentResolver().query(provider.getContentUri(), null, null, null, null);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		
		if (c == null)
			return null;
		
		json = JsonUtil.cursorToJson(c);

		if (c != null) c.close();
		return json;
	}
	
	public static void detectCarrier(Context context) {

		AppSettings.getInstance().setMsgKeySet(context,"");

		JSONObject ret = queryProvider(context, new BtbMessageProvider());
		if(ret != null && ret.length() > 0){
			AppSettings.getInstance().setMsgKeySet(context,"BTB");
			return;
		}
		ret = queryProvider(context, new LgeMessageProvider());
		if(ret != null && ret.length() > 0){
			AppSettings.getInstance().setMsgKeySet(context,"LGE");
			return;
		}
		ret = queryProvider(context, new SecMessageProvider());
		if(ret != null && ret.length() > 0){
			AppSettings.getInstance().setMsgKeySet(context,"SEC");
			return;
		}
		ret = queryProvider(context, new SecLegacyMessageProvider());
		if(ret != null && ret.length() > 0){
			AppSettings.getInstance().setMsgKeySet(context,"SEC2");
			return;
		}
		ret = queryProvider(context, new GenericSmsProvider());
		if(ret != null && ret.length() > 0){
			AppSettings.getInstance().setMsgKeySet(context,"BASIC");
		}

	}

}
