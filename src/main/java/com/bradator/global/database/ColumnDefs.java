/*
 * Column-name sets for tables: each nested final class holds its names as string constants and
 * returns them from getColumnNames with BaseColumns._ID first. ColumnSetBase caches that array on
 * the first getColumnMap call and turns it into a name-to-name map through toMap. containsColumns
 * passes the set itself to hasColumns, which checks every requested name against that map, and a
 * null set or null request counts as supported. Most classes keep names in instance fields, so
 * reading them needs an instance, while CallLogColumns and FriendPushColumns use static constants.
 */
package com.bradator.global.database;

import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class ColumnDefs {

	/**
	 * Builds a map whose key and value are the same column name, e.g. {"_ID", "CODE"} gives
	 * {_ID=_ID, CODE=CODE}; a null array gives an empty map and a repeated name keeps one entry.
	 */
	private static Map<String, String> toMap(String[] names) {
		Map<String, String> map = new HashMap<String, String>();
		if (names != null) {
			for (String name : names) {
				map.put(name, name);
			}
		}
		return map;
	}
	
	/**
	 * Returns false at the first requested name missing from the set's map, otherwise true.
	 * Example: CodeColumns asked for {"CODE", "X"} passes CODE and fails on X. An empty request
	 * also returns true because the loop never runs.
	 */
	private static boolean hasColumns(ColumnSet projectionMap, String[] columns) {
		if (projectionMap == null || columns == null) {
			// Assume they support every column
			return true;
		}
		// Hunt through the ColumnSet.
		Map<String, String> columnSet = projectionMap.getColumnMap();
		// The map is rebuilt from the name array by getColumnMap on every check, so each call pays
		// for a full copy.
		for (String column : columns) {
			if (!columnSet.containsKey(column)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Contract shared by every column class: the ordered name array, a name-to-name map of it, and
	 * a check that all given names belong to it.
	 */
	interface ColumnSet {
		Map<String, String> getColumnMap();
		boolean containsColumns(String[] columns);
		String[] getColumnNames();
	}

	/**
	 * Its private constructor is reachable only from classes nested in ColumnDefs, so no outside
	 * class can extend it. Implementing BaseColumns supplies the _ID constant that each subclass
	 * lists first.
	 */
	abstract static class ColumnSetBase implements BaseColumns, ColumnSet {
		/**
		 * Filled on the first getColumnMap call and reused afterwards; getColumnNames itself
		 * builds a new array each time it runs.
		 */
		private String[] columnNames;

		private ColumnSetBase() { }

		/**
		 * Returns a new HashMap on every call, so a caller that changes it does not affect the
		 * cached array or other callers.
		 */
		@Override
		public Map<String, String> getColumnMap() {
			// Column names are resolved lazily on first use
			if (columnNames == null) {
				columnNames = getColumnNames();
			}
			return toMap(columnNames);
		}

		/**
		 * Delegates to hasColumns with this set, so a null columns array counts as contained.
		 */
		@Override
		public boolean containsColumns(String[] columns) {
			return hasColumns(this, columns);
		}
	}
	
	/**
	 * Names are instance fields, so reading userPhone or calling getColumnNames needs a new
	 * UserInfoColumns().
	 */
	public static final class UserInfoColumns extends ColumnSetBase {
		final public String isUserInfo = "IS_USER_INFO";
		final public String isServerSync = "IS_SERVER_SYNC";
		final public String seqIdx = "SEQ_IDX";
		final public String userPhone = "USER_PH";
		final public String userName = "USER_NM";
		final public String favoriteAddress = "FAVORITE_ADDRESS";
		final public String userMessage = "USER_MESSAGE";
		final public String latitude = "LATITUDE";
		final public String longitude = "LONGITUDE";
		final public String regiDate = "REGI_DATE";
		final public String imgUrl1 = "IMG_URL1";
		final public String imgUrl2 = "IMG_URL2";
		final public String imgUrl3 = "IMG_URL3";
		final public String imgUrl4 = "IMG_URL4";
		final public String isSearchable = "IS_SEARCHABLE";
		final public String distance = "DISTANCE";
		final public String apiId = "API_ID";
		final public String apiType;
		final public String isDistanceNull = "IS_DISTANCE_NULL";
		/**
		 * apiType is the one field assigned in the constructor rather than an initializer; both
		 * finish before getColumnNames can be called on the instance.
		 */
		public UserInfoColumns() { apiType = "API_TYPE"; }
		@Override
		public String[] getColumnNames() { return new String[] { _ID, isUserInfo, isServerSync, seqIdx, userPhone, userName, favoriteAddress, userMessage, latitude, longitude, regiDate, imgUrl1, imgUrl2, imgUrl3, imgUrl4, isSearchable, distance, apiId, apiType, isDistanceNull }; }
	}

	public static final class RecordColumns extends ColumnSetBase {
		final public String userPhone = "USER_PH";
		final public String dateSuffix = "_DATE";
		final public String date = "DATE";
		final public String dates = "DATES";
		final public String contactIdx = "CONTACT_IDX";
		final public String contactIdxTemp = "CONTACT_IDX_TEMP";
		final public String memo = "MEMO";
		final public String headline = "HEADLINE";
		final public String isShow = "ISSHOW";
		final public String voicePath = "VOICE_PATH";
		final public String recTime = "REC_TIME";
		public RecordColumns() { }
		@Override
		public String[] getColumnNames() { return new String[] { _ID, userPhone, dateSuffix, date, dates, contactIdx, contactIdxTemp, memo, headline, isShow, voicePath, recTime }; }
	}

	public static final class WhoWhoInfoColumns extends ColumnSetBase {
		final public String oSchPh = "O_SCH_PH";
		final public String oPubNm = "O_PUB_NM";
		final public String oRealNm = "O_REAL_NM";
		final public String oAddrNm = "O_ADDR_NM";
		final public String oBusiNm = "O_BUSI_NM";
		final public String oMngMsg = "O_MNG_MSG";
		final public String oPhPubNm = "O_PH_PUB_NM";
		final public String oSchSpam = "O_SCH_SPAM";
		final public String oMySpam = "O_MY_SPAM";
		final public String oSchShare = "O_SCH_SHARE";
		final public String oShareKeyword = "O_SHARE_KEYWORD";
		final public String oMyShare = "O_MY_SHARE";
		final public String oPrfl = "O_PRFL";
		final public String oFullAddress = "O_FULL_ADDRESS";
		final public String oSafePh = "O_SAFE_PH";
		final public String oBlockPh = "O_BLOCK_PH";
		final public String oFriendSpamCnt = "O_FRIEND_SPAM_CNT";
		final public String updateDate = "UPDATE_DATE";
		final public String oSubInfo = "O_SUB_INFO";
		final public String oStateInfo = "O_STATE_INFO";
		final public String imgUrl = "IMG_URL";
		final public String oLogoUrl = "O_LOGO_URL";
		final public String subInfoPrefix = "SUB_INFO_";
		final public String whoWhoInfo = "WHOWHO_INFO";
		final public String infoType = "INFO_TYPE";
		final public String oNbInfo = "O_NB_INFO";
		final public String oNbState = "O_NB_STATE";
		final public String oFirstDisplay = "O_FIRST_DISPLAY";
		public WhoWhoInfoColumns() { }
		@Override
		public String[] getColumnNames() { return new String[] { _ID, oSchPh, oPubNm, oRealNm, oAddrNm, oBusiNm, oMngMsg, oPhPubNm, oSchSpam, oMySpam, oSchShare, oShareKeyword, oMyShare, oPrfl, oFullAddress, oSafePh, oBlockPh, oFriendSpamCnt, updateDate, oSubInfo, oStateInfo, imgUrl, oLogoUrl, subInfoPrefix, whoWhoInfo, infoType, oNbInfo, oNbState, oFirstDisplay }; }
	}

	public static final class CodeColumns extends ColumnSetBase {
		final public String codeColumn = "CODE";
		final public String nameColumn = "NAME";
		final public String seqColumn = "SEQ";
		public CodeColumns() { }
		@Override
		public String[] getColumnNames() { return new String[] { _ID, codeColumn, nameColumn, seqColumn }; }
	}

	public static final class MessageColumns extends ColumnSetBase {
		final public String typeColumn = "TYPE";
		final public String messageColumn = "MESSAGE";
		public MessageColumns() { }
		@Override
		public String[] getColumnNames() { return new String[] { _ID, typeColumn, messageColumn }; }
	}

	/**
	 * These names are static, so code can read CallLogColumns.numberColumn without an instance;
	 * getColumnMap and containsColumns still need one.
	 */
	public static final class CallLogColumns extends ColumnSetBase {
		public static final String typeColumn = "TYPE";
		public static final String numberColumn = "NUMBER";
		public static final String regiDateColumn = "REGI_DATE";
		public static final String contactIdColumn = "CONTACT_ID";
		public static final String contactNameColumn = "CONTACT_NAME";
		public CallLogColumns() { }
		@Override
		public String[] getColumnNames() { return new String[] { _ID, typeColumn, numberColumn, regiDateColumn, contactIdColumn, contactNameColumn }; }
	}

	/**
	 * Static constants like CallLogColumns, so the names are readable without constructing the
	 * class.
	 */
	public static final class FriendPushColumns extends ColumnSetBase {
		public static final String userPhone = "USER_PH";
		public static final String userName = "USER_NM";
		public static final String message = "MESSAGE";
		public static final String contactId = "CONTACT_ID";
		public static final String stateCode = "STATE_CD";
		public static final String fpShare = "FP_SHARE";
		public static final String fpImageUrl = "FP_IMAGE_URL";
		public static final String fpSns = "FP_SNS";
		public static final String recentNew = "RECENT_NEW";
		public FriendPushColumns() { }
		@Override
		public String[] getColumnNames() { return new String[] { _ID, userPhone, userName, message, contactId, stateCode, fpShare, fpImageUrl, fpSns, recentNew }; }
	}

	public static final class PreFlagColumns extends ColumnSetBase {
		final public String userPhone = "USER_PH";
		final public String preFlag = "PRE_FLAG";
		final public String userFlag = "USER_FLAG";
		final public String date = "DATE";
		public PreFlagColumns() { }
		@Override
		public String[] getColumnNames() { return new String[] { _ID, userPhone, preFlag, userFlag, date }; }
	}

	public static final class ContactLogColumns extends ColumnSetBase {
		final public String contactIdx = "CONTACT_IDX";
		final public String contactTypeId = "CONTACT_TYPE_ID";
		final public String userPhone = "USER_PH";
		final public String userRealPhone = "USER_REAL_PH";
		final public String callType = "CALL_TYPE";
		final public String callDuration = "CALL_DURATION";
		final public String smsContent = "SMS_CONTENT";
		final public String smsDataPath = "SMS_DATA_PATH";
		final public String smsType = "SMS_TYPE";
		final public String msgId = "MSG_ID";
		final public String smsCcCount = "SMS_CC_COUNT";
		final public String date = "DATE";
		final public String dates = "DATES";
		final public String logType = "LOG_TYPE";
		public ContactLogColumns() { }
		@Override
		public String[] getColumnNames() { return new String[] { _ID, contactIdx, contactTypeId, userPhone, userRealPhone, callType, callDuration, smsContent, smsDataPath, smsType }; }
	}
}
