/*
 * Turns the current row of call-log, SMS and MMS cursors into JSONObjects that share one set of
 * keys (USER_PH, CALL_TYPE, LOG_TYPE, SMS_TYPE, DATE and others), so calls and messages can be
 * handled as one kind of record. The call-log converters read the standard CallLog columns, then
 * rewrite the raw type code into 1, 2, 3, 0 or 5, either through a CallLogSource or through tables
 * that depend on manufacturer, SDK level and model. The message converters filter by box type,
 * split multi-recipient addresses and append finished objects to a caller-supplied JSONArray, so
 * that array carries the results rather than the return value. None of the methods moves the main
 * cursor; the MMS methods query, walk and close their own addr and part cursors.
 */
package com.bradator.global.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;

import com.bradator.global.R;
import com.bradator.global.callreject.CallLogSource;
import com.bradator.global.common.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CursorToJsonConverter {
	/**
	 * Log tag used by the three column helpers when a column lookup throws.
	 */
	private static final String TAG = "CursorToJson";

	/*
	 * call log convert to json string
	 */
	public static JSONObject callLogToJson(Cursor sqlite, String Model, String msgType, CallLogSource callLogSource) {

		// Builds one call entry from the current row. The _ID, NUMBER, CACHED_NAME, TYPE, DATE and
		// DURATION columns must exist, because getColumnIndexOrThrow throws outside any try block.
		// Optional columns are named by callLogSource. When its mapType result is non-null, that
		// result decides CALL_TYPE and LOG_TYPE. Only when mapType returns null does the method
		// fall back to parseCursor for LOG_TYPE and to the built-in tables for CALL_TYPE.
		JSONObject jsonRst = new JSONObject();

		/*
		 * call log column
		 */
		String id = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls._ID));
		String number = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
		String name = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));

		String type = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls.TYPE));
		Long date = sqlite.getLong(sqlite.getColumnIndexOrThrow(CallLog.Calls.DATE));
		Long duration = sqlite.getLong(sqlite.getColumnIndexOrThrow(CallLog.Calls.DURATION));
		// Holds the first non-empty value among callLogSource's id columns; it is written as
		// MSG_ID only when non-empty.
		String key_msgId = "";

		// the msgType argument is not used; it is looked up through callLogSource
		msgType = "";
		// Filled from the first non-empty value of callLogSource's name columns. The value 1,
		// together with a raw type of 1, turns the call into type 5 further down.
		String reject = "";
		// Value of callLogSource's extra column; it is used only as the third argument of mapType.
		String duration_video = "";

		// An exception while reading the optional columns is logged and the values read so far are
		// kept, so a problem here degrades to empty or null values instead of aborting the row.
		try {
			key_msgId = "";

			if (callLogSource.getNameColumns() != null)
				reject = getFirstColumnValue(sqlite, callLogSource.getNameColumns());
			if (callLogSource.getTypeColumn() != null)
				msgType = getColumnValue(sqlite, callLogSource.getTypeColumn());
			if (callLogSource.getTextColumn() != null)
				getColumnValue(sqlite, callLogSource.getTextColumn());

			if (callLogSource.getIdColumns() != null)
				key_msgId = getFirstColumnValue(sqlite, callLogSource.getIdColumns());

			if (callLogSource.getExtraColumn() != null)
				duration_video = getColumnValue(sqlite, callLogSource.getExtraColumn());

		} catch (Exception e) {
			LogUtil.logException(e);
		}

		/**
		 * LG LGType fixed
		 */
		if (Build.MANUFACTURER.startsWith("LG")) {
			// On the prefix-matched manufacturer at API 23 or above, a non-empty lg_type column
			// replaces the raw TYPE before any mapping. Both the reject rule and mapType therefore
			// see the replaced code.
			if (Build.VERSION.SDK_INT >= 23) {
				int index = sqlite.getColumnIndex("lg_type");
				if (index > -1) {
					String lgType = sqlite.getString(index);
					if (!StringUtil.isEmpty(lgType)) {
						type = lgType;
					}
				}
			}
		}

		/*
		 * 類型為語音來電時，如果 reject = 1 則為拒接來電
		 */
		if (!StringUtil.isEmpty(reject) && reject.equals("1") && type.equals("1")) {
			type = "5";
		}

		String mContactNm = name;
		String mPhNum = number;
		String USER_PH = mPhNum;

		// mapType returns {CALL_TYPE, LOG_TYPE}. Both indexes are read without a length check, so
		// a non-null result must hold at least two elements.
		String[] CALL_TYPE_LOG_TYPE = callLogSource.mapType(type, msgType, duration_video);

		/*
		 * convert android customize call logs type to MMS type
		 */
		String CALL_TYPE = "5";
		String LOG_TYPE = "0";
		if (CALL_TYPE_LOG_TYPE != null) {
			CALL_TYPE = CALL_TYPE_LOG_TYPE[0];
			LOG_TYPE = CALL_TYPE_LOG_TYPE[1];
		} else {

			// Fallback path: only element 1 of parseCursor's result is used, and a null result or
			// one shorter than two elements leaves LOG_TYPE at 0.
			CALL_TYPE_LOG_TYPE = callLogSource.parseCursor(sqlite);
			if (CALL_TYPE_LOG_TYPE != null && CALL_TYPE_LOG_TYPE.length > 1) {
				LOG_TYPE = CALL_TYPE_LOG_TYPE[1];
			} else {
				LOG_TYPE = "0";
			}

			// Three tables. The prefix-matched manufacturer below API 14 keeps 1 to 3, turns 814,
			// 820, 825 and any code longer than two characters into 0, and turns the rest into 5.
			// Other manufacturers change only the listed codes, with the AM-H200 model prefix
			// getting its own list. The prefix-matched manufacturer at API 14 or above uses the
			// longest table, in the else branch.
			if (!Build.MANUFACTURER.startsWith("LG")
					|| Build.VERSION.SDK_INT < 14) {
				if (Build.MANUFACTURER.startsWith("LG")) {
					if (type.equals("814") || type.equals("820") || type.equals("825")
							|| type.length() > 2) {
						type = "0";
					} else if (!(type.equals("1") || type.equals("2") || type.equals("3"))) {
						type = "5";
					}
				} else {
					// With this model prefix 6 becomes 1, 7 becomes 2, and 10 or 4 become 5. Any
					// other code is left as is, so a raw 5 stays 5 and later leaves CALL_TYPE at
					// its default.
					if (Model.startsWith("AM-H200")) {
						if (type.equals("6")) {
							type = "1";
						} else if (type.equals("7")) {
							type = "2";
						} else if (type.equals("10") || type.equals("4")) {
							type = "5";
						}

					} else {
						if (type.equals("10") || type.equals("4") || type.equals("6")) {
							type = "5";
						}
					}
				}

			} else {
				// The checks run in order, so explicit codes win over the length rule. For
				// example, 6501 becomes 1 even though it is longer than two characters. An
				// unlisted code such as 999 falls to the length rule and becomes 0, and 9 becomes
				// 5.
				if (type.equals("5")) {
					type = "1";
				} else if (type.equals("6")) {
					type = "2";
				} else if (type.equals("7")) {
					type = "3";
				} else if (type.equals("10")) {
					type = "5";
				} else if (type.equals("16")) {
					type = "1";
				} else if (type.equals("4004")) {
					type = "3";
				} else if (type.equals("6501")) {
					type = "1";
				} else if (type.equals("6502")) {
					type = "2";
				} else if (type.equals("6503")) {
					type = "3";
				} else if (type.equals("6504")) {
					type = "5";
				} else if (type.equals("814") || type.equals("820") || type.equals("825")
						|| type.length() > 2) {
					type = "0";
				} else if (!(type.equals("1") || type.equals("2") || type.equals("3"))) {
					type = "5";
				}

			}

			/*
			 * CALL_TYPE takes the type only when it is 3 or less
			 */
			if ((type.equals("1") || type.equals("2") || type.equals("3"))) {
				CALL_TYPE = type;
			} else {
				// Codes outside 1 to 3 are still copied when they parse to 3 or less, so 0 gives
				// CALL_TYPE 0. A 5, a 6, or a code whose parse throws keeps the default 5, because
				// intType starts at 5.
				int intType = 5;
				try {
					intType = NumberParser.parseInt(type);
				} catch (Exception e) {
				}
				if (intType <= 3)
					CALL_TYPE = type;
			}
		}

		// The CallLog column-name keys carry the raw id, number and name, while TYPE already
		// carries the mapped CALL_TYPE.
		JsonUtil.putValue(jsonRst, CallLog.Calls._ID, id);
		JsonUtil.putValue(jsonRst, CallLog.Calls.NUMBER, number);
		JsonUtil.putValue(jsonRst, CallLog.Calls.CACHED_NAME, name);
		JsonUtil.putValue(jsonRst, CallLog.Calls.TYPE, CALL_TYPE);
		JsonUtil.putValue(jsonRst, CallLog.Calls.DATE, date);
		JsonUtil.putValue(jsonRst, CallLog.Calls.DURATION, duration);
		// msgtype is the value of callLogSource's type column, which may be empty.
		JsonUtil.putValue(jsonRst, "msgtype", msgType);
		JsonUtil.putValue(jsonRst, "CONTACT_IDX", id);

		/**
		 * LG video call duration
		 */
		if (Build.MANUFACTURER.startsWith("LG")) {
			// For the prefix-matched manufacturer, a zero duration with empty msgType is replaced
			// by a positive duration_video value, provided that column sits above position 0. This
			// runs after CallLog.Calls.DURATION was written, so that key keeps 0. Only
			// CALL_DURATION and the CONTACT_TYPE_ID test below see the new value.
			if (duration == 0L) {
				if (StringUtil.isEmpty(msgType)) {
					int index = sqlite.getColumnIndex(CallLog.Calls.DURATION + "_video");
					if (index > 0) {
						Long vt = sqlite.getLong(index);
						if (vt > 0L)
							duration = vt;
					}
				}
			}
		}
		// CONTACT_TYPE_ID is 2 for LOG_TYPE 2 or 3. It is 4 for CALL_TYPE 1 with zero duration and
		// no msgType, and 1 otherwise. For example, CALL_TYPE 1, duration 0 and LOG_TYPE 0 yield
		// 4, while the same call lasting 12 seconds yields 1.
		if ("2".equals(LOG_TYPE) || "3".equals(LOG_TYPE)) {
			JsonUtil.putValue(jsonRst, "CONTACT_TYPE_ID", "2");
		} else if ("1".equals(CALL_TYPE) && duration == 0L && StringUtil.isEmpty(msgType)) {

			JsonUtil.putValue(jsonRst, "CONTACT_TYPE_ID", "4");

			// With the IM- model prefix, a non-empty msgid column on such an entry also adds
			// error=1.
			if (Model.startsWith("IM-")) {
				int index = sqlite.getColumnIndex("msgid");
				if (index > 0) {
					String msgId = sqlite.getString(index);
					if (!StringUtil.isEmpty(msgId)) {
						JsonUtil.putValue(jsonRst, "error", "1");
					}
				}
			}

		} else {
			JsonUtil.putValue(jsonRst, "CONTACT_TYPE_ID", "1");
		}
		// USER_PH and USER_REAL_PH both carry the raw NUMBER; no reformatting happens here.
		JsonUtil.putValue(jsonRst, "USER_PH", USER_PH);
		JsonUtil.putValue(jsonRst, "USER_REAL_PH", mPhNum);
		JsonUtil.putValue(jsonRst, "USER_NM", mContactNm);

		JsonUtil.putValue(jsonRst, "DATE", date);
		JsonUtil.putValue(jsonRst, "CALL_TYPE", CALL_TYPE);
		JsonUtil.putValue(jsonRst, "LOG_TYPE", LOG_TYPE);
		JsonUtil.putValue(jsonRst, "CALL_DURATION", duration);
		JsonUtil.putValue(jsonRst, "SMS_CONTENT", "");

		// SMS_TYPE mirrors CALL_TYPE only for LOG_TYPE 2 or 3 and is 0 otherwise.
		if ("2".equals(LOG_TYPE) || "3".equals(LOG_TYPE)) {
			JsonUtil.putValue(jsonRst, "SMS_TYPE", CALL_TYPE);
		} else {
			JsonUtil.putValue(jsonRst, "SMS_TYPE", 0);
		}
		if (!StringUtil.isEmpty(key_msgId))
			JsonUtil.putValue(jsonRst, "MSG_ID", "" + key_msgId);
		// DATES is the DATE millisecond value formatted by StringUtil as yyyyMMddHHmmss.
		JsonUtil.putValue(jsonRst, "DATES", StringUtil.formatDate(date, "yyyyMMddHHmmss"));

		return jsonRst;
	}

	/**
	 * Returns the first non-empty name in columns that exists in the cursor at a position above 0.
	 * It returns null when columns is null or nothing matches. A missing column makes
	 * getColumnIndexOrThrow throw; that exception is logged and the search moves on. So for {"x",
	 * "reject"} with no x column, the result is "reject" if that column exists beyond position 0.
	 */
	public static String findColumnName(Cursor sqlite, String[] columns) {

		if (columns == null)
			return null;

		String result = null;
		String columnName = null;

		for (int i = 0; i < columns.length; i++) {
			if (!StringUtil.isEmpty(columns[i])) {
				try {
					int index = sqlite.getColumnIndexOrThrow(columns[i]);
					if (index > 0) {
						columnName = columns[i];
						return columnName;
					}
				} catch (Exception e) {
					LogUtil.debug(TAG, "getColumnName :: Exception " + e);
				}
			}
		}

		return result;
	}

	/**
	 * Tries the columns in order and stops at the first non-empty value. When none is non-empty,
	 * the result is what the last attempt left. A column at position 0 resets result to null,
	 * while a missing column throws and keeps the previous result. Example: with a empty and b
	 * equal to 7, {"a", "b"} returns "7".
	 */
	public static String getFirstColumnValue(Cursor sqlite, String[] columns) {

		if (columns == null)
			return null;

		String result = null;

		for (int i = 0; i < columns.length; i++) {
			if (!StringUtil.isEmpty(columns[i])) {
				try {
					int index = sqlite.getColumnIndexOrThrow(columns[i]);
					if (index > 0) {
						result = sqlite.getString(index);
					} else {
						result = null;
					}
					if (!StringUtil.isEmpty(result))
						break;

				} catch (Exception e) {
					LogUtil.debug(TAG, "getColumnIndex :: Exception " + e);
				}
			}
		}

		return result;
	}

	/**
	 * Reads one optional column as a string. It returns null when the name is empty, when the
	 * column is missing (the exception is logged) or when the column sits at position 0.
	 */
	public static String getColumnValue(Cursor sqlite, String column) {

		if (StringUtil.isEmpty(column))
			return null;

		String result = null;

		try {
			int index = sqlite.getColumnIndexOrThrow(column);
			if (index > 0) {
				result = sqlite.getString(index);
			}

		} catch (Exception e) {
			LogUtil.debug(TAG, "getColumnIndex :: Exception " + e);
		}

		return result;
	}

	/*
	 * call log with reject column convert to json string
	 */
	public static JSONObject callLogWithRejectToJson(Cursor sqlite, String Model, String msgType) {

		// Needs the same base columns as callLogToJson and throws the same way when one is
		// missing. The difference is that reject and msgType are found by scanning every column
		// name of the row instead of through a CallLogSource, and LOG_TYPE is always 1.
		JSONObject jsonRst = new JSONObject();

		/*
		 * call log column
		 */
		String id = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls._ID));
		String number = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
		String name = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));

		String type = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls.TYPE));
		Long date = sqlite.getLong(sqlite.getColumnIndexOrThrow(CallLog.Calls.DATE));
		Long duration = sqlite.getLong(sqlite.getColumnIndexOrThrow(CallLog.Calls.DURATION));

		// the msgType argument is not used; it is read from the cursor
		msgType = "";
		String reject = "";
		try {

			// msgType takes the first non-empty value among msgtype, m_content, m_subject and
			// messageid in the cursor's column order, not in this list's order, and is not
			// overwritten once filled. reject takes the value of the column named reject.
			for (int i = 0; i < sqlite.getColumnCount(); i++) {
				if (sqlite.getColumnName(i).equals("reject")) {
					reject = sqlite.getString(i);
				}
				if (sqlite.getColumnName(i).equals("msgtype") && StringUtil.isEmpty(msgType)) {
					msgType = sqlite.getString(i);
				} else if (sqlite.getColumnName(i).equals("m_content") && StringUtil.isEmpty(msgType)) {
					msgType = sqlite.getString(i);
				} else if (sqlite.getColumnName(i).equals("m_subject") && StringUtil.isEmpty(msgType)) {
					msgType = sqlite.getString(i);
				} else if (sqlite.getColumnName(i).equals("messageid") && StringUtil.isEmpty(msgType)) {
					msgType = sqlite.getString(i);
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}

		String mContactNm = name;
		String mPhNum = number;
		String USER_PH = mPhNum;

		// A reject value of exactly 0 or 1 means the raw type is used directly; it becomes 5 only
		// when it is 1 with reject 1, or when it lies outside 1 to 3. Any other reject value,
		// including none, sends the type through the same manufacturer and model tables as
		// callLogToJson.
		if (StringUtil.isEmpty(reject) || !(reject.equals("0") || reject.equals("1"))) {
			/*
			 * convert android customize call logs type to MMS type
			 */
			if (!Build.MANUFACTURER.startsWith("LG")
					|| Build.VERSION.SDK_INT < 14) {
				if (Build.MANUFACTURER.startsWith("LG")) {
					if (type.equals("814") || type.equals("820") || type.equals("825")
							|| type.length() > 2) {
						type = "0";
					} else if (!(type.equals("1") || type.equals("2") || type.equals("3"))) {
						type = "5";
					}
				} else {
					if (Model.startsWith("AM-H200")) {
						if (type.equals("6")) {
							type = "1";
						} else if (type.equals("7")) {
							type = "2";
						} else if (type.equals("10") || type.equals("4")) {
							type = "5";
						}

					} else {
						if (type.equals("10") || type.equals("4") || type.equals("6")) {
							type = "5";
						}
					}
				}

			} else {
				if (type.equals("5")) {
					type = "1";
				} else if (type.equals("6")) {
					type = "2";
				} else if (type.equals("7")) {
					type = "3";
				} else if (type.equals("10")) {
					type = "5";
				} else if (type.equals("16")) {
					type = "1";
				} else if (type.equals("4004")) {
					type = "3";
				} else if (type.equals("6501")) {
					type = "1";
				} else if (type.equals("6502")) {
					type = "2";
				} else if (type.equals("6503")) {
					type = "3";
				} else if (type.equals("6504")) {
					type = "5";
				} else if (type.equals("814") || type.equals("820") || type.equals("825")
						|| type.length() > 2) {
					type = "0";
				} else if (!(type.equals("1") || type.equals("2") || type.equals("3"))) {
					type = "5";
				}

			}
		} else if ((type.equals("1") && reject.equals("1"))
				|| !(type.equals("1") || type.equals("2") || type.equals("3"))) {
			/*
			 * 類型為語音來電時，如果 reject = 1 則為拒接來電
			 */
			type = "5";
		}

		/*
		 * CALL_TYPE values above 3 become 5
		 */
		if (!(type.equals("1") || type.equals("2") || type.equals("3"))) {
			// Final clamp: a code outside 1 to 3 that parses above 3, or whose parse throws,
			// becomes 5. Codes that parse to 3 or less stay, so a 0 from the tables stays 0.
			int intType = 5;
			try {
				intType = NumberParser.parseInt(type);
			} catch (Exception e) {
			}
			if (intType > 3)
				type = "5";
		}

		JsonUtil.putValue(jsonRst, CallLog.Calls._ID, id);
		JsonUtil.putValue(jsonRst, CallLog.Calls.NUMBER, number);
		JsonUtil.putValue(jsonRst, CallLog.Calls.CACHED_NAME, name);
		JsonUtil.putValue(jsonRst, CallLog.Calls.TYPE, type);
		JsonUtil.putValue(jsonRst, CallLog.Calls.DATE, date);
		JsonUtil.putValue(jsonRst, CallLog.Calls.DURATION, duration);
		JsonUtil.putValue(jsonRst, "msgtype", msgType);
		JsonUtil.putValue(jsonRst, "CONTACT_IDX", id);

		// Only type 1 with zero duration and empty msgType gets 4. A type-1 row with reject 1 has
		// already become 5 above, so it gets 1.
		if (type.equals("1") && duration == 0L && StringUtil.isEmpty(msgType)) {
			JsonUtil.putValue(jsonRst, "CONTACT_TYPE_ID", "4");
		} else {
			JsonUtil.putValue(jsonRst, "CONTACT_TYPE_ID", "1");
		}
		JsonUtil.putValue(jsonRst, "USER_PH", USER_PH);
		JsonUtil.putValue(jsonRst, "USER_REAL_PH", mPhNum);
		JsonUtil.putValue(jsonRst, "USER_NM", mContactNm);

		JsonUtil.putValue(jsonRst, "DATE", date);
		JsonUtil.putValue(jsonRst, "CALL_TYPE", type);
		JsonUtil.putValue(jsonRst, "CALL_DURATION", duration);
		JsonUtil.putValue(jsonRst, "SMS_CONTENT", "");
		JsonUtil.putValue(jsonRst, "SMS_TYPE", 0);
		JsonUtil.putValue(jsonRst, "LOG_TYPE", 1);
		JsonUtil.putValue(jsonRst, "DATES", StringUtil.formatDate(date, "yyyyMMddHHmmss"));

		return jsonRst;
	}

	/*
	 * call log convert to json string
	 */
	public static JSONObject simpleCallLogToJson(Cursor sqlite, String Model, String msgType) {

		// Reduced form for a row with no _ID or CACHED_NAME column. It uses the same reject scan,
		// with msgtype as the only msgType source, and nearly the same type mapping. It writes
		// only the phone, date, call type, duration and the fixed values SMS_TYPE 0 and LOG_TYPE
		// 1.
		JSONObject jsonRst = new JSONObject();

		/*
		 * call log column
		 */
		String number = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
		String type = sqlite.getString(sqlite.getColumnIndexOrThrow(CallLog.Calls.TYPE));
		Long date = sqlite.getLong(sqlite.getColumnIndexOrThrow(CallLog.Calls.DATE));
		Long duration = sqlite.getLong(sqlite.getColumnIndexOrThrow(CallLog.Calls.DURATION));

		// the msgType argument is not used; it is read from the cursor
		msgType = "";
		String reject = "";
		try {

			for (int i = 0; i < sqlite.getColumnCount(); i++) {
				if (sqlite.getColumnName(i).equals("reject")) {
					reject = sqlite.getString(i);
				}
				if (sqlite.getColumnName(i).equals("msgtype") && StringUtil.isEmpty(msgType)) {
					msgType = sqlite.getString(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String mPhNum = number;
		String USER_PH = mPhNum;

		if (StringUtil.isEmpty(reject) || !(reject.equals("0") || reject.equals("1"))) {
			/*
			 * convert android customize call logs type to MMS type
			 */
			if (!Build.MANUFACTURER.startsWith("LG")
					|| Build.VERSION.SDK_INT < 14) {
				if (Build.MANUFACTURER.startsWith("LG")) {
					if (type.equals("814") || type.equals("820") || type.equals("825")
							|| type.length() > 2) {
						type = "0";
					} else if (!(type.equals("1") || type.equals("2") || type.equals("3"))) {
						type = "5";
					}
				} else {
					if (Model.startsWith("AM-H200")) {
						if (type.equals("6")) {
							type = "1";
						} else if (type.equals("7")) {
							type = "2";
						} else if (type.equals("10") || type.equals("4")) {
							type = "5";
						}

					} else {
						if (type.equals("10") || type.equals("4") || type.equals("6")) {
							type = "5";
						}
					}
				}

			}
			else {
				// This table differs from the other two methods. 813 joins the codes mapped to 0,
				// and 6503 and 6504 have no entries of their own. They therefore reach the length
				// rule and end as 0 rather than 3 and 5, and the final clamp keeps that 0.
				if (type.equals("5")) {
					type = "1";
				} else if (type.equals("6")) {
					type = "2";
				} else if (type.equals("7")) {
					type = "3";
				} else if (type.equals("10")) {
					type = "5";
				} else if (type.equals("16")) {
					type = "1";
				} else if (type.equals("4004")) {
					type = "3";
				} else if (type.equals("6501")) {
					type = "1";
				} else if (type.equals("6502")) {
					type = "2";
				} else if (type.equals("813") || type.equals("814") || type.equals("820") || type.equals("825")
						|| type.length() > 2) {
					type = "0";
				} else if (!(type.equals("1") || type.equals("2") || type.equals("3"))) {
					type = "5";
				}

			}
		} else if ((type.equals("1") && reject.equals("1"))
				|| !(type.equals("1") || type.equals("2") || type.equals("3"))) {
			/*
			 * 類型為語音來電時，如果 reject = 1 則為拒接來電
			 */
			type = "5";
		}

		/*
		 * CALL_TYPE values above 3 become 5
		 */
		if (!(type.equals("1") || type.equals("2") || type.equals("3"))) {
			int intType = 5;
			try {
				intType = NumberParser.parseInt(type);
			} catch (Exception e) {
			}
			if (intType > 3)
				type = "5";
		}

		JsonUtil.putValue(jsonRst, "USER_PH", USER_PH);
		JsonUtil.putValue(jsonRst, "USER_REAL_PH", mPhNum);

		JsonUtil.putValue(jsonRst, "DATE", date);
		JsonUtil.putValue(jsonRst, "CALL_TYPE", type);
		JsonUtil.putValue(jsonRst, "CALL_DURATION", duration);
		JsonUtil.putValue(jsonRst, "SMS_TYPE", 0);
		JsonUtil.putValue(jsonRst, "LOG_TYPE", 1);

		return jsonRst;
	}

	/**
	 * Converts the current SMS row and, depending on onlyValidInBox, appends it to jsarry. The
	 * filled object is returned even when it was not appended; null is returned only for the
	 * skipped sent rows below. All reads sit in one try block, so a missing column or failing
	 * parse is logged and the object is returned as filled so far.
	 */
	public static JSONObject smsToJson(Context context, Cursor sqlite, JSONArray jsarry, boolean onlyValidInBox, String Model) {

		JSONObject jsonRst = new JSONObject();

		try {
			/*
			 * sms column
			 */
			String id = sqlite.getString(sqlite.getColumnIndexOrThrow(Sms._ID));

			String address = sqlite.getString(sqlite.getColumnIndexOrThrow(Sms.ADDRESS));
			Long date = sqlite.getLong(sqlite.getColumnIndexOrThrow(Sms.DATE));
			String read = sqlite.getString(sqlite.getColumnIndexOrThrow(Sms.READ));
			String type = sqlite.getString(sqlite.getColumnIndexOrThrow(Sms.TYPE));
			String smsContent = sqlite.getString(sqlite.getColumnIndexOrThrow(Sms.BODY));

			// type 19 is handled as a sent message
			int tpenum = NumberParser.parseInt(type);
			// The rewrite to the sent type happens before any key is written, so SMS_TYPE and the
			// box filters below treat such a row as sent.
			if( tpenum > 3 && tpenum==19 ){
				type = Sms.MESSAGE_TYPE_SENT+"";
			}

			JsonUtil.putValue(jsonRst, "id", id);

			JsonUtil.putValue(jsonRst, Sms.ADDRESS, address);

			JsonUtil.putValue(jsonRst, Sms.DATE, date);
			JsonUtil.putValue(jsonRst, Sms.READ, read);
			JsonUtil.putValue(jsonRst, Sms.TYPE, type);
			JsonUtil.putValue(jsonRst, Sms.BODY, smsContent);
			JsonUtil.putValue(jsonRst, "CONTACT_IDX", id);
			JsonUtil.putValue(jsonRst, "CONTACT_TYPE_ID", "2");

			JsonUtil.putValue(jsonRst, "USER_PH", address);
			JsonUtil.putValue(jsonRst, "USER_REAL_PH", address);

			// SMS entries carry an empty USER_NM, with CALL_TYPE and CALL_DURATION fixed at 0 and
			// LOG_TYPE at 5.
			String USER_NM = "";
			JsonUtil.putValue(jsonRst, "USER_NM", USER_NM);

			int CALL_TYPE = 0;
			int CALL_DURATION = 0;

			JsonUtil.putValue(jsonRst, "CALL_TYPE", CALL_TYPE);
			JsonUtil.putValue(jsonRst, "CALL_DURATION", CALL_DURATION);
			JsonUtil.putValue(jsonRst, "SMS_CONTENT", smsContent);
			JsonUtil.putValue(jsonRst, "SMS_TYPE", type);
			JsonUtil.putValue(jsonRst, "LOG_TYPE", 5);
			JsonUtil.putValue(jsonRst, "DATE", date);
			JsonUtil.putValue(jsonRst, "DATES", StringUtil.formatDate(date.longValue(), "yyyyMMddHHmmss"));
			// With onlyValidInBox, inbox and sent rows are kept and at most one entry is appended
			// per row. Without it, only sent rows are kept and one entry is appended per
			// recipient.
			if (onlyValidInBox) {
				if (type.equals(Sms.MESSAGE_TYPE_INBOX + "") || type.equals(Sms.MESSAGE_TYPE_SENT + "")) {

					if (type.equals(Sms.MESSAGE_TYPE_SENT + "")) {
						// On sent rows, the manufacturer matched by name drops the row when
						// reserved equals 1, and the IM- model prefix drops it when
						// x_extra_boxtype is not 2. A column that is absent or at position 0 does
						// not filter.
						if ("SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)) {
							// サムスンの場合
							int index = sqlite.getColumnIndex("reserved");
							if (index > 0) {
								if ("1".equals(sqlite.getString(index))) {
									// reserved が１のものをスキップ
									return null;
								}
							}
						} else if (Model != null && Model.startsWith("IM-")) {
							int index = sqlite.getColumnIndex("x_extra_boxtype");
							if (index > 0) {
								if (!"2".equals(sqlite.getString(index))) {
									// x_extra_boxtype が２でないものをスキップ
									return null;
								}
							}
						}
					}

					// The separator is looked up on a lower-cased copy with unknown removed, but
					// the split below uses the original address. A null separator means a single
					// recipient.
					String spAddresses = StringUtil.getAddressSeparator(address.toLowerCase().replaceAll("unknown", ""));
					if (spAddresses == null) {
						// An empty or unknown address is replaced by the app's default address
						// before all three address keys are rewritten.
						if (StringUtil.isEmpty(address) || address.equalsIgnoreCase("unknown")) {
							address = Constants.getDefaultAddress(context);
						}
						JsonUtil.replaceValue(jsonRst, Sms.ADDRESS, address);
						JsonUtil.replaceValue(jsonRst, "USER_PH", address);
						JsonUtil.replaceValue(jsonRst, "USER_REAL_PH", address);

						jsarry.put(jsonRst);
					} else {
						// Only the first split part is kept, and SMS_CC_COUNT counts the others,
						// so three parts give SMS_CC_COUNT 2. If the split yields no parts,
						// nothing is appended.
						String[] spAddESS = address.split(spAddresses);
						if (spAddESS.length > 0) {
							address = spAddESS[0];
							if (StringUtil.isEmpty(address) || address.equalsIgnoreCase("unknown")) {
								address = Constants.getDefaultAddress(context);
							}
							JsonUtil.replaceValue(jsonRst, Sms.ADDRESS, address);
							JsonUtil.replaceValue(jsonRst, "USER_PH", address);
							JsonUtil.replaceValue(jsonRst, "USER_REAL_PH", address);

							JsonUtil.replaceValue(jsonRst, "SMS_CC_COUNT", spAddESS.length - 1);

							jsarry.put(jsonRst);
						}
					}
				}
			} else {
				// only put the sent message
				if (type.equals(Sms.MESSAGE_TYPE_SENT + "")) {

					// This branch applies only the IM- boxtype filter to sent rows.
					if (Model != null && Model.startsWith("IM-")) {
						int index = sqlite.getColumnIndex("x_extra_boxtype");
						if (index > 0) {
							if (!"2".equals(sqlite.getString(index))) {
								// x_extra_boxtype が２でないものをスキップ
								return null;
							}
						}
					}

					String spAddresses = StringUtil.getAddressSeparator(address.toLowerCase().replaceAll("unknown", ""));
					if (spAddresses == null) {
						if (StringUtil.isEmpty(address) || address.equalsIgnoreCase("unknown")) {
							address = Constants.getDefaultAddress(context);
						}
						JsonUtil.replaceValue(jsonRst, Sms.ADDRESS, address);
						JsonUtil.replaceValue(jsonRst, "USER_PH", address);
						JsonUtil.replaceValue(jsonRst, "USER_REAL_PH", address);

						jsarry.put(jsonRst);
					} else {
						// jsonRst is rewritten for each part, so every append stores a copy made
						// through toString. Putting jsonRst itself would leave every slot pointing
						// at one object holding the last address. Three parts append three
						// entries, each with SMS_CC_COUNT 2.
						String[] spAddESS = address.split(spAddresses);

						for (String addr : spAddESS) {
							if (StringUtil.isEmpty(addr) || addr.equalsIgnoreCase("unknown")) {
								addr = Constants.getDefaultAddress(context);
							}
							JsonUtil.replaceValue(jsonRst, Sms.ADDRESS, addr);
							JsonUtil.replaceValue(jsonRst, "USER_PH", addr);
							JsonUtil.replaceValue(jsonRst, "USER_REAL_PH", addr);
							JsonUtil.replaceValue(jsonRst, "SMS_CC_COUNT", spAddESS.length - 1);

							jsarry.put(new JSONObject(jsonRst.toString()));
						}
					}

				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}

		return jsonRst;
	}

	/**
	 * Lighter SMS form. Only inbox and sent rows with a single, non-empty, non-unknown address
	 * produce an entry, holding the phone, type and date plus the fixed values CALL_TYPE 0 and
	 * LOG_TYPE 5, which is appended to jsarry. Null is returned for reserved sent rows on the
	 * manufacturer matched by name and for empty or unknown addresses. In all other cases the
	 * object is returned, and it stays empty unless it was appended; rows with several recipients
	 * append nothing.
	 */
	public static JSONObject appendSmsEntries(Cursor sqlite, JSONArray jsarry) {

		JSONObject jsonRst = new JSONObject();

		try {

			/*
			 * sms column
			 */
			String address = sqlite.getString(sqlite.getColumnIndexOrThrow(Sms.ADDRESS));
			Long date = sqlite.getLong(sqlite.getColumnIndexOrThrow(Sms.DATE));
			String type = sqlite.getString(sqlite.getColumnIndexOrThrow(Sms.TYPE));

			if (type.equals(Sms.MESSAGE_TYPE_INBOX + "") || type.equals(Sms.MESSAGE_TYPE_SENT + "")) {

				if (type.equals(Sms.MESSAGE_TYPE_SENT + "")) {
					if ("SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)) {
						// サムスンの場合
						int index = sqlite.getColumnIndex("reserved");
						if (index > 0) {
							if ("1".equals(sqlite.getString(index))) {
								// reserved が１のものをスキップ
								return null;
							}
						}
					}
				}

				String spAddresses = StringUtil.getAddressSeparator(address.toLowerCase().replaceAll("unknown", ""));
				if (spAddresses == null) {
					if (StringUtil.isEmpty(address) || address.equalsIgnoreCase("unknown"))
						return null;

					JsonUtil.putValue(jsonRst, "USER_PH", address);
					JsonUtil.putValue(jsonRst, "USER_REAL_PH", address);

					int CALL_TYPE = 0;
					int CALL_DURATION = 0;

					JsonUtil.putValue(jsonRst, "CALL_TYPE", CALL_TYPE);
					JsonUtil.putValue(jsonRst, "CALL_DURATION", CALL_DURATION);
					JsonUtil.putValue(jsonRst, "SMS_TYPE", type);
					JsonUtil.putValue(jsonRst, "LOG_TYPE", 5);
					JsonUtil.putValue(jsonRst, "DATE", date);

					jsarry.put(jsonRst);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonRst;
	}

	/**
	 * Converts one MMS row by walking its addr rows and, for each new address, its part rows,
	 * appending entries to jsarry. Every path returns null, so callers read the results from
	 * jsarry. A recordIndex above 0 caps jsarry: once its length reaches recordIndex, both loops
	 * stop. For example, recordIndex 10 with 10 entries already present appends nothing.
	 */
	public static JSONObject mmsToJson(Context context, Cursor mmsCursor, JSONArray jsarry, int recordIndex, boolean onlyValidInBox, String Model) {

		// mmsType stays 1 when the main row has no msg_box column.
		String mmsType = "1";

		// mms's address
		String address = "";

		try {

			String keyField = "address";

			// The column scan picks address and msg_box from the main row. The address is cleared
			// below when it is empty or insert-address-token, so such placeholders never reach the
			// output.
			for (int i = 0; i < mmsCursor.getColumnCount(); i++) {
				if (mmsCursor.getColumnName(i).equals(keyField)) {
					address = mmsCursor.getString(i);
				} else if (mmsCursor.getColumnName(i).equals("msg_box")) {
					mmsType = mmsCursor.getString(i);
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}

		try {

			/*
			 * mms column
			 */
			String id = mmsCursor.getString(mmsCursor.getColumnIndex("_id"));
			mmsCursor.getString(mmsCursor.getColumnIndex("thread_id"));
			mmsCursor.getString(mmsCursor.getColumnIndex("sub"));

			String mContactNm = "";
			String mPhNum = address;
			String mDate = mmsCursor.getString(mmsCursor.getColumnIndex("date"));

			String selectionAddr = new String("msg_id = '" + id + "'");

			Uri uriAddr = Uri.parse("content://mms/" + id + "/" + "addr");

			// The message's addr sub-table is queried with no projection, selection or sort, and
			// each of its rows is handled in turn.
			Cursor cursorAddr = context.getContentResolver().query(uriAddr, null, null, null, null);

			// just addr type is enough
			if (!StringUtil.isEmpty(address) && !"insert-address-token".equals(address)) {
			} else {
				address = "";
			}

			ArrayList<String> arrAddeds = new ArrayList<>();

			// count numbers every addr row, including skipped ones. It drives both the own-number
			// skip and the empty-row skip below.
			int count = 0;
			Cursor cursorPart = null;

			String dataPath = "";
			// colTexts is sized from the first part cursor and reused for every later part row and
			// address, so each part query must return at least as many columns as the first.
			String[] colTexts = null;

			while (cursorAddr != null && cursorAddr.moveToNext()) {

				count++;

				JSONObject jsobj = new JSONObject();

				if (recordIndex > 0 && recordIndex <= jsarry.length())
					break;

				cursorAddr.getString(cursorAddr.getColumnIndex("contact_id"));
				String rowAddress = cursorAddr.getString(cursorAddr.getColumnIndex(Mms.Addr.ADDRESS));

				// keep the previous address when this row has none
				if (!StringUtil.isEmpty(rowAddress) && !"insert-address-token".equals(rowAddress)) {
					address = rowAddress;
				}

				// With the HW- model prefix, an addr row whose current address fails
				// StringUtil.isPhoneNumber is skipped. The log line prints mPhNum, which is the
				// main row's address.
				if(!StringUtil.isEmpty(Model) && Model!=null && Model.startsWith("HW-")){
					if (!StringUtil.isPhoneNumber(address)) {
						LogUtil.error(TAG, "Model HW phone number error! number is " + mPhNum);
						continue;
					}
				}

				/*
				 * skip the row holding the own phone number
				 */
				if (count > 1 || CommonUtil.isNexusDevice()) {
					String senderNumber = AppSettings.getInstance().getPhoneNumberTemp(context);
					if (!StringUtil.isEmpty(senderNumber)) {
						String othersNumber = StringUtil.getAlternateNumber(context, senderNumber);
						if ( senderNumber.equals(rowAddress) || (othersNumber != null && othersNumber.equals(rowAddress))) {
							continue;
						}
					}
				}

				/*
				 * if already added the mms content, will not run below query
				 * again.
				 */
				if (arrAddeds.contains(address))
					continue;

				// Recording each processed address makes the part query and entry building run
				// once per distinct address. An empty address is never recorded, so every row left
				// with an empty address is processed again.
				if (!StringUtil.isEmpty(address))
					arrAddeds.add(address);

				// Closes the previous address's part cursor before the variable is reused for a
				// new query.
				if (cursorPart != null && !cursorPart.isClosed())
					cursorPart.close();

				/*
				 * mms's part contains two major part of data, one is for
				 * content, dataPath is for attached data
				 */
				uriAddr = Uri.parse("content://mms/" + id + "/" + "part");
				cursorPart = context.getContentResolver().query(uriAddr, null, null, null, null);

				JSONArray dataPathArr = new JSONArray();
				ArrayList<String> arryAdded = new ArrayList<String>();
				String smsContent = "";
				String textData = "";

				while (cursorPart != null && cursorPart.moveToNext()) {

					if (recordIndex > 0 && recordIndex <= jsarry.length())
						break;

					JSONObject jsobjDataPath = new JSONObject();

					String[] columnNames = cursorPart.getColumnNames();
					if (colTexts == null)
						colTexts = new String[columnNames.length];

					// For each column, the first text value without <head> or <body> becomes
					// smsContent. Each distinct _data value adds an {id, type, SMS_DATA_PATH}
					// object to dataPathArr, taking id and type from the row's first and fourth
					// columns. dataPath keeps the last _data seen.
					for (int i = 0; i < cursorPart.getColumnCount(); i++) {
						colTexts[i] = cursorPart.getString(i);
						// text containing head or body blocks is skipped
						if (cursorPart != null && colTexts != null && colTexts[i] != null && cursorPart.getColumnName(i).equals("text") && StringUtil.isEmpty(smsContent)
								&& !(colTexts[i].contains("<head>") || colTexts[i].contains("<body>"))) {

							smsContent = colTexts[i];

							if (StringUtil.isEmpty(textData))
								textData = smsContent;
							else
								textData = textData + "\n" + smsContent;
						} else if (cursorPart.getColumnName(i).toLowerCase().equals("_data") && !StringUtil.isEmpty(colTexts[i])) {

							if (!arryAdded.contains(colTexts[i])) {
								JsonUtil.putValue(jsobjDataPath, "id", colTexts[0]);
								JsonUtil.putValue(jsobjDataPath, "type", colTexts[3]);
								JsonUtil.putValue(jsobjDataPath, "SMS_DATA_PATH", colTexts[i]);
								dataPathArr.put(jsobjDataPath);
								arryAdded.add(colTexts[i]);
							}
							dataPath = colTexts[i];
						}
					}

				}

				if (cursorPart != null && !cursorPart.isClosed()) {
					cursorPart.close();
				}

				/*
				 * some mms data record line 1 just data without content, line 2
				 * with content
				 */
				if (count > 1 && StringUtil.isEmpty(smsContent) && StringUtil.isEmpty(dataPath)) {
				} else {

					/* after loop, set the values. */
					int CALL_TYPE = 0;
					String SMS_TYPE = mmsType;

					JsonUtil.putValue(jsobj, "id", id);

					JsonUtil.putValue(jsobj, Mms.DATE, mDate);

					// A message without text gets the COMP_sms_notitle resource string as its
					// content.
					if (StringUtil.isEmpty(smsContent))
						smsContent = context.getResources().getString(R.string.COMP_sms_notitle);

					JsonUtil.putValue(jsobj, "CONTACT_IDX", id);
					JsonUtil.putValue(jsobj, "CONTACT_TYPE_ID", "2");

					JsonUtil.putValue(jsobj, "USER_PH", address);
					JsonUtil.putValue(jsobj, "USER_REAL_PH", address);
					JsonUtil.putValue(jsobj, "USER_NM", mContactNm);

					JsonUtil.putValue(jsobj, "CALL_TYPE", CALL_TYPE);
					JsonUtil.putValue(jsobj, "CALL_DURATION", 0);

					// Both branches write smsContent, the first text part, with single quotes
					// removed.
					if (StringUtil.isEmpty(textData))
						JsonUtil.putValue(jsobj, "SMS_CONTENT", (StringUtil.isEmpty(smsContent) ? ""
								: smsContent.replaceAll("'", "")));
					else
						JsonUtil.putValue(jsobj, "SMS_CONTENT", (StringUtil.isEmpty(textData) ? ""
								: smsContent.replaceAll("'", "")));
					JsonUtil.putValue(jsobj, "SMS_TYPE", SMS_TYPE);
					JsonUtil.putValue(jsobj, "LOG_TYPE", 5);

					/*
					 * for more than one data path
					 */
					if (arryAdded.size() > 0) {
						dataPath = dataPathArr.toString();
					}

					JsonUtil.putValue(jsobj, "SMS_DATA_PATH", dataPath);

					/*
					 * normalize the mms date
					 */
					if (!StringUtil.isEmpty(mDate))
						mDate = StringUtil.normalizeDate(mDate);

					JsonUtil.putValue(jsobj, "DATE", NumberParser.parseLong(mDate));
					JsonUtil.putValue(jsobj, "DATES", StringUtil.formatDate(NumberParser.parseLong(mDate), "yyyyMMddHHmmss"));

					// The filters mirror smsToJson but use msg_box values. The reserved and
					// x_extra_boxtype checks read the main MMS row and return null for the whole
					// message, leaving the addr cursor open-ended for that call.
					if (onlyValidInBox) {
						if (mmsType.equals(Mms.MESSAGE_BOX_INBOX + "") || mmsType.equals(Mms.MESSAGE_BOX_SENT + "")) {

							if (mmsType.equals(Sms.MESSAGE_TYPE_SENT + "")) {
								if ("SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)) {
									// サムスンの場合
									int index = mmsCursor.getColumnIndex("reserved");
									if (index > 0) {
										if ("1".equals(mmsCursor.getString(index))) {
											// reserved が１のものをスキップ
											return null;
										}
									}
								} else if (Model != null && Model.startsWith("IM-")) {
									int index = mmsCursor.getColumnIndex("x_extra_boxtype");
									if (index > 0) {
										if (!"2".equals(mmsCursor.getString(index))) {
											// x_extra_boxtype が２でないものをスキップ
											return null;
										}
									}
								}
							}

							String spAddresses = StringUtil.getAddressSeparator(address.toLowerCase().replaceAll("unknown", ""));
							if (spAddresses == null) {
								// For a single recipient, an empty or unknown inbox address
								// becomes the default address. An empty sent address or an unknown
								// address appends nothing.
								if ((StringUtil.isEmpty(address) || address.equalsIgnoreCase("unknown"))
										&& mmsType.equals(Mms.MESSAGE_BOX_INBOX + "")) {
									address = Constants.getDefaultAddress(context);
								}

								if ((StringUtil.isEmpty(address) && mmsType.equals(Mms.MESSAGE_BOX_SENT + "")) || address.equalsIgnoreCase("unknown")) {
								} else {
									jsarry.put(jsobj);
								}

							} else {
								// For several recipients, jsobj gets the current part's address
								// and SMS_CC_COUNT. The append test looks at the whole address
								// string, so when it passes, the first part is appended and the
								// loop ends, giving one entry per addr row.
								String[] spAddESS = address.split(spAddresses);
								for (String addressCc : spAddESS) {

									if ((StringUtil.isEmpty(addressCc) || addressCc.equalsIgnoreCase("unknown"))
											&& mmsType.equals(Mms.MESSAGE_BOX_INBOX + "")) {
										addressCc = Constants.getDefaultAddress(context);
									}

									JsonUtil.replaceValue(jsobj, "USER_PH", addressCc);
									JsonUtil.replaceValue(jsobj, "USER_REAL_PH", addressCc);
									JsonUtil.replaceValue(jsobj, "SMS_CC_COUNT", spAddESS.length - 1);

									if ((StringUtil.isEmpty(address) && mmsType.equals(Mms.MESSAGE_BOX_SENT + ""))
											|| address.equalsIgnoreCase("unknown")) {
									} else {
										jsarry.put(jsobj);
										break;
									}
								}
							}
						}
					} else {
						if (mmsType.equals(Mms.MESSAGE_BOX_SENT + "")) {

							if (Model != null && Model.startsWith("IM-")) {
								int index = mmsCursor.getColumnIndex("x_extra_boxtype");
								if (index > 0) {
									if (!"2".equals(mmsCursor.getString(index))) {
										// x_extra_boxtype が２でないものをスキップ
										return null;
									}
								}
							}

							String spAddresses = StringUtil.getAddressSeparator(address.toLowerCase().replaceAll("unknown", ""));
							if (spAddresses == null) {
								if ((StringUtil.isEmpty(address) || address.equalsIgnoreCase("unknown"))
										&& mmsType.equals(Mms.MESSAGE_BOX_INBOX + "")) {
									address = Constants.getDefaultAddress(context);
								}

								if ((StringUtil.isEmpty(address) && mmsType.equals(Mms.MESSAGE_BOX_SENT + ""))
										|| address.equalsIgnoreCase("unknown")) {
								} else {
									jsarry.put(jsobj);
								}

							} else {
								// Same single-entry rule as the inbox branch: the first split part
								// is appended and the loop stops.
								String[] spAddESS = address.split(spAddresses);
								for (String addr : spAddESS) {

									if ((StringUtil.isEmpty(addr) || addr.equalsIgnoreCase("unknown"))
											&& mmsType.equals(Mms.MESSAGE_BOX_INBOX + "")) {
										addr = Constants.getDefaultAddress(context);
									}

									JsonUtil.replaceValue(jsobj, "USER_PH", addr);
									JsonUtil.replaceValue(jsobj, "USER_REAL_PH", addr);
									JsonUtil.replaceValue(jsobj, "SMS_CC_COUNT", spAddESS.length - 1);

									if ((StringUtil.isEmpty(address) && mmsType.equals(Mms.MESSAGE_BOX_SENT + ""))
											|| address.equalsIgnoreCase("unknown")) {
									} else {
										jsarry.put(jsobj);
										break;
									}
								}
							}
						}
					}
				}
			}

			if (cursorAddr != null && !cursorAddr.isClosed()) {
				cursorAddr.close();
			}

		} catch (Exception e) {
			LogUtil.logException(e);
		}

		return null;
	}

	/**
	 * Lighter MMS form that reads no parts. For each addr row it appends an entry with the phone,
	 * the msg_box type, the normalised date and the fixed values CALL_TYPE 0 and LOG_TYPE 5. Only
	 * inbox and sent messages count, and a reserved sent message on the manufacturer matched by
	 * name returns null. Addresses with several recipients, unknown addresses, and empty sent
	 * addresses append nothing; otherwise jsarry itself is returned.
	 */
	public static JSONArray appendMmsEntries(Context context, Cursor mmsCursor, JSONArray jsarry) {

		String address = "";
		String mmsType = "1";
		try {

			String keyField = "address";

			for (int i = 0; i < mmsCursor.getColumnCount(); i++) {
				if (mmsCursor.getColumnName(i).equals(keyField)) {
					address = mmsCursor.getString(i);
				} else if (mmsCursor.getColumnName(i).equals("msg_box")) {
					mmsType = mmsCursor.getString(i);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			int indexId = mmsCursor.getColumnIndex("_id");
			String id = mmsCursor.getString(indexId);

			int indexDate = mmsCursor.getColumnIndex("date");
			String mDate = mmsCursor.getString(indexDate);

			Uri uriAddr = Uri.parse("content://mms/" + id + "/" + "addr");

			Cursor cursorAddr = context.getContentResolver().query(uriAddr, null, null, null, null);

			// just addr type is enough
			if (!StringUtil.isEmpty(address) && !"insert-address-token".equals(address)) {
			} else {
				address = "";
			}

			while (cursorAddr != null && cursorAddr.moveToNext()) {

				JSONObject jsobj = new JSONObject();

				String rowAddress = cursorAddr.getString(cursorAddr.getColumnIndex(Mms.Addr.ADDRESS));

				// keep the previous address when this row has none
				if (!StringUtil.isEmpty(rowAddress) && !"insert-address-token".equals(rowAddress)) {
					address = rowAddress;
				}

				/**
				 * only inbox and sent messages
				 */
				if (mmsType.equals(Mms.MESSAGE_BOX_INBOX + "") || mmsType.equals(Mms.MESSAGE_BOX_SENT + "")) {

					if (mmsType.equals(Sms.MESSAGE_TYPE_SENT + "")) {
						if ("SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)) {
							// サムスンの場合
							int index = mmsCursor.getColumnIndex("reserved");
							if (index > 0) {
								if ("1".equals(mmsCursor.getString(index))) {
									// reserved が１のものをスキップ
									return null;
								}
							}
						}
					}
					String spAddresses = StringUtil.getAddressSeparator(address.toLowerCase().replaceAll("unknown", ""));
					// Because address carries over from earlier rows, an addr row with no usable
					// address of its own appends another entry for the previous row's address.
					if (spAddresses == null
							&& (!StringUtil.isEmpty(address) || !mmsType.equals(Mms.MESSAGE_BOX_SENT + ""))
							&& !address.equalsIgnoreCase("unknown")) {

						JsonUtil.putValue(jsobj, "USER_PH", address);
						JsonUtil.putValue(jsobj, "USER_REAL_PH", address);
						JsonUtil.putValue(jsobj, "CALL_TYPE", 0);
						JsonUtil.putValue(jsobj, "CALL_DURATION", 0);
						JsonUtil.putValue(jsobj, "SMS_TYPE", mmsType);
						JsonUtil.putValue(jsobj, "LOG_TYPE", 5);

						/*
						 * normalize the mms date
						 */
						if (!StringUtil.isEmpty(mDate))
							mDate = StringUtil.normalizeDate(mDate);

						JsonUtil.putValue(jsobj, "DATE", NumberParser.parseLong(mDate));
						jsarry.put(jsobj);
					}
				}
			}

			if (cursorAddr != null && !cursorAddr.isClosed()) {
				cursorAddr.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsarry;
	}
}
