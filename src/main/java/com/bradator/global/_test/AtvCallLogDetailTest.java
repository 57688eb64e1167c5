/*
 * Shows each key of a JSON object passed in the "data" intent extra as one "key : value" line in a
 * text view. A value JsonUtil cannot read defaults to an empty string.
 */
package com.bradator.global._test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AtvCallLogDetailTest extends Activity {
    private static final String TAG = "AtvCallLogDetailTest";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout._atv_calllog_detail_test);
		
		String data = getIntent().getStringExtra("data");
		JSONObject item = null;

		try {
			// A parse failure is only logged, and item stays null.
			item = new JSONObject(data);
		} catch (JSONException e) {
			LogUtil.error(TAG, "JSONException " + e);
		}

		StringBuffer sb = new StringBuffer();
		Iterator<String> iterator = item.keys();
		try {
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Keys follow the JSONObject's own iteration order. An exception ends the loop,
				// and the lines built so far are still shown.
				sb.append(key + " : " + JsonUtil.getString(item, key, "") + "\n");
			}
		} catch (Exception e) {
			LogUtil.debug(TAG, "getNeedApiArray Exception : " + e);
		}

		TextView tv = (TextView)findViewById(R.id.text);
		tv.setText(sb.toString());
		
		LogUtil.debug("dev", "item " + item);
	}
}
