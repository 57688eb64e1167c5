/*
 * Null-tolerant accessors over Gson's tree model: strings are parsed into a JsonObject or
 * JsonArray, and values are read by key with a default the caller gives. Bad parses, wrong types
 * and missing elements are caught, mostly logged through LogUtil.logException, and turned into
 * null or the default rather than an exception. The OrNull, OrMin and OrFalse forms fix the
 * default, and the fromJson and convert methods map trees onto classes with a new Gson instance
 * each time.
 */
package com.bradator.global.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * json 데이타 처리 함수 집합.
 *
 */
public class GsonUtil {
	
	/**
	 * Null or empty input gives null; valid JSON that is not an object, such as "[1]", fails the
	 * cast and also gives null.
	 */
	public static JsonObject parseJsonObject(String target) {
		JsonObject json = null;
		if (target != null && !"".equals(target)) {
			try {
				json = (JsonObject)new JsonParser().parse(target);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return json;
	}

	public static JsonArray parseJsonArray(String target) {
		JsonArray jsonArr = null;
		if (target != null && !"".equals(target)) {
			try {
				// An object string fails this cast, so it is logged and the method returns null.
				jsonArr = (JsonArray)new JsonParser().parse(target);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return jsonArr;
	}
	
	public static JsonArray getArrayFromString(String target, String key) {
		JsonObject obj = parseJsonObject(target);
		return getArray(obj, key);
	}
	
	public static JsonArray getArray(JsonObject target, String key) {
		JsonArray jsonArr =  null;
		if (target == null) {
			return null;
		}
		try {
			// A missing key returns null without logging; a value that is present but not an array
			// is logged and gives null.
			if (!target.has(key)) {
				return null;
			}
			jsonArr = target.getAsJsonArray(key);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return jsonArr;
	}
	
	public static JsonObject getObjectFromString(String target, String key) {
		JsonObject obj = parseJsonObject(target);
		return getObject(obj, key);
	}
	
	public static JsonObject getObject(JsonObject target, String key) {
		JsonObject json = null;
		if (target == null) {
			return null;
		}
		try {
			// There is no has() check here: Gson returns null for an absent key, and a value that
			// is not an object throws and is logged.
			json = target.getAsJsonObject(key);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return json;
	}

	public static JsonObject getObjectAt(JsonArray target, int idx) {
		JsonObject json = null;
		if (target == null) {
			return null;
		}
		if (target.size() == 0) {
			return null;
		}
		try {
			// An index out of range or an element that is not an object gives null, without
			// logging.
			json = target.get(idx).getAsJsonObject();
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * arr 의 각 객체에서 check 키의 값이 target 과 같으면 key 의 값을 반환한다.
	 */
	public static String findValue(JsonArray arr, String check, String target, String key) {
		// Every element is checked and the last match wins: for
		// [{"id":"a","v":"1"},{"id":"a","v":"2"}], findValue(arr, "id", "a", "v") returns "2". No
		// match returns "", and a match without key returns null. An element that is not an object
		// reads check as "", so a target of "" matches it and yields null.
		String val = "";
		if (arr != null) {
			for (int i=0; i<arr.size(); i++) {
				JsonObject obj = GsonUtil.getObjectAt(arr, i);
				String str = GsonUtil.getString(obj, check, "");
				if (str.equals(target)) {
					val = GsonUtil.getStringOrNull(obj, key);
				}
			}
		}
		return val;
	}
	
	public static String getString(JsonObject target, String key, String defValue) {
		String strValue = defValue;
		if (target != null && target.has(key)) {
			try {
				// The exact text "null" becomes an empty string; an explicit JSON null cannot be
				// read as a string, so it is logged and the default is kept.
				strValue = target.get(key).getAsString().replaceAll("^null$", "");
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		} 
		return strValue;
	}
	
	public static String getStringOrNull(JsonObject target, String key) {
		return GsonUtil.getString(target, key, null);
	}
	
	public static int getInt(JsonObject target, String key, int defValue) {
		int intValue = defValue;
		if (target != null && target.has(key)) {
			try {
				intValue = target.get(key).getAsInt();
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		} 
		return intValue;
	}
	
	public static int getIntOrMin(JsonObject target, String key) {
		// Integer.MIN_VALUE marks a missing or unreadable value.
		return GsonUtil.getInt(target, key, Integer.MIN_VALUE);
	}
	
	public static boolean getBoolean(JsonObject target, String key, boolean defValue) {
		boolean boolValue = defValue;
		if (target != null && target.has(key)) {
			try {
				boolValue = target.get(key).getAsBoolean();
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		} 
		return boolValue;
	}
	
	public static boolean getBooleanOrFalse(JsonObject target, String key) {
		return GsonUtil.getBoolean(target, key, false);
	}
	
	public static long getLong(JsonObject target, String key, long defValue) {
		long longValue = defValue;
		if (target != null && target.has(key)) {
			try {
				longValue = target.get(key).getAsLong();
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		} 
		return longValue;
	}
	
	public static long getLongOrMin(JsonObject target, String key) {
		return GsonUtil.getLong(target, key, Long.MIN_VALUE);
	}
	
	public static double getDouble(JsonObject target, String key, double defValue) {
		double dbValue = defValue;
		if (target != null && target.has(key)) {
			try {
				dbValue = target.get(key).getAsDouble();
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		} 
		return dbValue;
	}
	
	public static double getDoubleOrMin(JsonObject target, String key) {
		// Double.MIN_VALUE is the smallest positive double, not a negative number, so a missing
		// key yields a tiny positive value.
		return GsonUtil.getDouble(target, key, Double.MIN_VALUE);
	}
	
	public static Object getValue(JsonObject target, String key) {
		Object obj = null;
		if (target != null && target.has(key)) {
			try {
				// Returns the raw JsonElement, so an explicit null comes back as JsonNull, not as
				// Java null.
				obj = target.get(key);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return obj;
	}

	public static boolean hasKey(JsonObject target, String key) {
		if(target != null) {
			return target.has(key);
		}
		return false;
	}
	
	/**
	 * object 로 변환
	 */
	public static Object getObjectAs(JsonObject target, String key, Class<?> clazz) {
		Object childObject = null;
		if (target != null && target.has(key)) {
			try {
				// A value that is present but not an object fails getAsJsonObject, so the result
				// is null.
				childObject = new Gson().fromJson(target.getAsJsonObject(key), clazz);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return childObject;
	}

	/**
	 * object 로 변환
	 */
	public static Object fromJsonObject(JsonObject target, Class<?> clazz) {
		Object childObject = null;
		if (target != null) {
			try {
				Gson gson = new Gson();
				childObject = gson.fromJson(target, clazz);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return childObject;
	}

	/**
	 * object 로 변환
	 */
	public static <T> T fromJsonString(String targetString, Class<T> clazz) {
		// The Class<T> parameter returns a typed result, so callers need no cast as they do with
		// fromJsonObject.
		T childObject = null;
		if (targetString != null) {
			try {
				childObject = new Gson().fromJson(targetString, clazz);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return childObject;
	}
	
	public static Object convertObject(Object targetObject, Class<?> clazz) {
		Object childObject = null;
		if (targetObject != null) {
			try {
				Gson gson = new Gson();
				// Round-trips through a JSON string, so only what Gson serialises from
				// targetObject reaches the new object.
				childObject = gson.fromJson(gson.toJson(targetObject), clazz);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return childObject;
	}
	
	
}
