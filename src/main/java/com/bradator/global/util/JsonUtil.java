/*
 * Null-tolerant accessors over Android's org.json classes, mirroring GsonUtil: parse a string,
 * then read values by key with a default, catching JSONException and logging it. putValue and
 * replaceValue return the same object they were given, so calls can be chained. intentToJson,
 * bundleToJson and cursorToJson flatten Android objects into a JSONObject. A second group of
 * overloads takes Gson's JsonObject; Java picks between the two groups by the argument's static
 * type, and the Gson group swallows errors without logging and falls back to zero, false or empty
 * defaults.
 */
package com.bradator.global.util;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Set;

/**
 * json 데이타 처리 함수 집합.
 *
 */
public class JsonUtil {
	
	/**
	 * Null or empty input gives null; malformed text is logged and also gives null.
	 */
	public static JSONObject parseObject(String target) {
		JSONObject json = null;
		if (target != null && !"".equals(target)) {
			try {
				json = new  JSONObject(target);
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
		}
		return json;
	}

	public static JSONArray parseArray(String target) {
		JSONArray jsonArr = null;
		if (target != null && !"".equals(target)) {
			try {
				// Text that is not an array, such as an object, throws JSONException and returns
				// null.
				jsonArr = new JSONArray(target);
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
		}
		return jsonArr;
	}
	
	public static JSONArray getArrayFromString(String target, String key) {
		JSONObject obj = parseObject(target);
		return getArray(obj, key);
	}
	
	public static JSONArray getArray(JSONObject target, String key) {
		JSONArray jsonArr =  null;
		if (target == null) {
			return null;
		}
		try {
			if (!target.has(key)) {
				return null;
			}
			jsonArr = target.getJSONArray(key);
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		return jsonArr;
	}
	
	public static JSONObject getObjectFromString(String target, String key) {
		JSONObject obj = parseObject(target);
		return getObject(obj, key);
	}
	
	public static JSONObject getObject(JSONObject target, String key) {
		JSONObject json = null;
		if (target == null) {
			return null;
		}
		try {
			// getJSONObject throws both for a missing key and for a value that is not an object,
			// so both are logged and give null; GsonUtil.getObject returns null for a missing key
			// without logging.
			json = target.getJSONObject(key);
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		return json;
	}

	public static JSONObject getObjectAt(JSONArray target, int idx) {
		JSONObject json = null;
		if (target == null) {
			return null;
		}
		if (target.length() == 0) {
			return null;
		}
		try {
			// An out-of-range index or an element that is not an object is swallowed without
			// logging.
			json = target.getJSONObject(idx);
		} catch (JSONException e) {
		}
		return json;
	}
	
	/**
	 * arr 의 각 객체에서 check 키의 값이 target 과 같으면 key 의 값을 반환한다.
	 */
	public static String findValue(JSONArray arr, String check, String target, String key) {
		// Same scan as GsonUtil.findValue: the last match wins, no match gives "", and a match
		// without key gives null.
		String val = "";
		if (arr != null) {
			for (int i=0; i<arr.length(); i++) {
				JSONObject obj = JsonUtil.getObjectAt(arr, i);
				String str = JsonUtil.getString(obj, check, "");
				if (str.equals(target)) {
					val = JsonUtil.getStringOrNull(obj, key);
				}
			}
		}
		return val;
	}
	
	public static String getString(JSONObject target, String key, String defValue) {
		String strValue = defValue;
		if (target != null && target.has(key)) {
			try {
				// getString turns values that are not strings into text, so a number 5 comes back
				// as "5", and an explicit JSON null reads as "null" and then becomes "".
				strValue = target.getString(key).replaceAll("^null$", "");
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
		}
		return strValue;
	}
	
	public static String getStringOrNull(JSONObject target, String key) {
		return JsonUtil.getString(target, key, null);
	}
	
	public static int getInt(JSONObject target, String key, int defValue) {
		int intValue = defValue;
		if (target != null && target.has(key)) {
			try {
				intValue = target.getInt(key);
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
		}
		return intValue;
	}
	
	public static int getIntOrMin(JSONObject target, String key) {
		return JsonUtil.getInt(target, key, Integer.MIN_VALUE);
	}
	
	public static boolean getBoolean(JSONObject target, String key, boolean defValue) {
		boolean boolValue = defValue;
		if (target != null && target.has(key)) {
			try {
				boolValue = target.getBoolean(key);
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
		}
		return boolValue;
	}


	public static boolean getBooleanOrFalse(JSONObject target, String key) {
		return JsonUtil.getBoolean(target, key, false);
	}

	public static long getLong(JSONObject target, String key, long defValue) {
		long longValue = defValue;
		if (target != null && target.has(key)) {
			try {
				longValue = target.getLong(key);
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
		}
		return longValue;
	}
	
	public static long getLongOrMin(JSONObject target, String key) {
		return JsonUtil.getLong(target, key, Long.MIN_VALUE);
	}
	
	public static double getDouble(JSONObject target, String key, double defValue) {
		double dbValue = defValue;
		if (target != null && target.has(key)) {
			try {
				dbValue = target.getDouble(key);
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
		}
		return dbValue;
	}
	
	public static double getDoubleOrMin(JSONObject target, String key) {
		return JsonUtil.getDouble(target, key, Double.MIN_VALUE);
	}
	
	public static Object getValue(JSONObject target, String key) {
		Object obj = null;
		if (target != null && target.has(key)) {
			try {
				// Returns the stored value as it is, so an explicit null comes back as
				// JSONObject.NULL.
				obj = target.get(key);
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
		}
		return obj;
	}

	public static boolean hasKey(JSONObject target, String key) {
		boolean has = false;
		if (target != null) {
			has = target.has(key);
		}
		return has;
	}
	
	/**
	 * An org.json put with a null value removes the key, and a double that is not finite throws;
	 * that is logged, and target is returned as it was.
	 */
	public static JSONObject putValue(JSONObject target, String key, Object value) {
		if (target == null)
			return null;
		
		try {
			target.put(key, value);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return target;
	}
	
	public static JSONObject replaceValue(JSONObject target, String key, Object value) {
		if (target == null)
			return null;
		
		try {
			// Either branch leaves key mapped to value; an existing key is removed first.
			if (!target.has(key)) {
				target.put(key, value);	
			} else {
				target.remove(key);
				target.put(key, value);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return target;
	}
	
	
	public static JSONObject intentToJson(Intent i) {
		JSONObject json = new JSONObject();
		// A null intent gives an empty object, and putValue returns the same non-null object, so
		// this method never returns null.
		if (i == null)
			return json;

		try {
			Bundle bundle = i.getExtras();
			String action = i.getAction();
			// The action is added first under "action", so an extra with that same key later
			// overwrites it.
			if (!StringUtil.isEmpty(action)) {
				json = JsonUtil.putValue(json, "action", action);
			}

			if (bundle == null) {
				LogUtil.info("Bundle is null");
				LogUtil.info("=============================================================================================================================");	
			} else {
				Set<String> keys = bundle.keySet();
				Iterator<String> it = keys.iterator();
				Object val = null;
				while (it.hasNext()) {
					String key = it.next();
					val = bundle.get(key);
					// Only String, Integer and Boolean extras are copied; Long, Double, arrays and
					// other types are logged as unknown and left out.
					if (val instanceof String) {
						json = JsonUtil.putValue(json, key, (String)val);
						LogUtil.info(key + " (s): " + (String)val);
					} else if (val instanceof Integer) {
						json = JsonUtil.putValue(json, key, (Integer)val);
						LogUtil.info(key + " (i): " + (Integer)val);
					} else if (val instanceof Boolean) {
						json = JsonUtil.putValue(json, key, (Boolean)val);
						LogUtil.info(key + " (b): " + (Boolean)val);
					} else {
						LogUtil.info(key + " : Unknown Type..");
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return json;
	}
	
	public static JSONObject bundleToJson(Bundle bundle) {
		JSONObject json = new JSONObject();
		if (bundle == null)
			return json;
		
		try {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Values of any type are copied as they are.
				Object val = bundle.get(key);
				// A null value makes put drop the key, so null extras do not appear in the result.
				json = JsonUtil.putValue(json, key, val);
				LogUtil.info(key + " (s): " + val);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return json;
	}
	
	/**
	 * Reads only the first row and closes the cursor, so the caller must not use it afterwards;
	 * being synchronized on the JsonUtil class, calls from different threads run one at a time.
	 */
	public static synchronized JSONObject cursorToJson(Cursor c) {
		JSONObject json = new JSONObject();
		
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				for(int i = 0; i < c.getColumnCount(); i++) {
					try {
						// If getString fails for a column, the exception message is stored
						// instead; a null column value is dropped by put.
						json = JsonUtil.putValue(json, c.getColumnName(i), c.getString(i));
					} catch(Exception e) {
						json = JsonUtil.putValue(json, c.getColumnName(i), e.getMessage());
					}
				}
			} else {
				// With no rows, every column name maps to an empty string, so callers still see
				// each key.
				String[] cols = c.getColumnNames();
				for (int i=0; i<cols.length; i++) {
					try {
						json = JsonUtil.putValue(json, cols[i], "");
					} catch(Exception e) {
						json = JsonUtil.putValue(json, cols[i], e.getMessage());
					}
				}
			}
			c.close();
		}
		
		
		return json;
	}
	  

	/// com.google.gson
	public static boolean getBoolean(JsonObject target, String key, boolean defValue) {
		boolean boolValue = defValue;
		if (target != null && target.has(key)) {
			try {
				boolValue = target.get(key).getAsBoolean();
			} catch (Exception e) {
				// nothing todo
			}
		} 
		return boolValue;
	}
	
	public static boolean getBooleanOrFalse(JsonObject target, String key) {
		return JsonUtil.getBoolean(target, key, false);
	}
	
	public static int getInt(JsonObject target, String key, int defValue) {
		int intValue = defValue;
		if (target != null && target.has(key)) {
			try {
				intValue = target.get(key).getAsInt();
			} catch (Exception e) {
				// nothing todo
			}
		} 
		return intValue;
	}
	
	public static int getIntOrZero(JsonObject target, String key) {
		// Defaults to 0, where GsonUtil.getIntOrMin defaults to Integer.MIN_VALUE.
		return JsonUtil.getInt(target, key, 0);
	}
	
	public static long getLong(JsonObject target, String key, long defValue) {
		long longValue = defValue;
		if (target != null && target.has(key)) {
			try {
				longValue = target.get(key).getAsLong();
			} catch (Exception e) {
				// nothing todo
			}
		} 
		return longValue;
	}
	
	public static long getLongOrZero(JsonObject target, String key) {
		return JsonUtil.getLong(target, key, 0);
	}
	

	public static String getString(JsonObject target, String key, String defValue) {
		String strValue = defValue;
		if (target != null && target.has(key)) {
			try {
				// An explicit JSON null cannot be read as a string, so the default is returned.
				strValue = target.get(key).getAsString();
			} catch (Exception e) {
			}
		} 
		return strValue;
	}
	
	public static String getStringOrEmpty(JsonObject target, String key) {
		return JsonUtil.getString(target, key, "");
	}
}
