/*
 * Keeps the app's saved settings in Android SharedPreferences, giving each setting a key constant
 * plus a typed getter and setter with its own default. Nearly every accessor passes the same file
 * name, packageName, to the inherited PrefsHelper get and put methods, so every instance of the
 * class shares one main file. A few GPS methods instead open a second multi-process file through
 * getMultiProcessPrefs, and the two files can hold different values under the same key. Most
 * methods are plain reads and writes, but some derive their result: getRecentSyncTime clamps its
 * time and writes it back, the key-set getters start source detection while their value is empty,
 * getEnableLgType queries the call log once and caches the answer, and isBadgeCountEnable
 * overrides its stored flag by SDK level and device model. setRemoteValue and the generic ...Pref
 * methods write any key into the main file, so a constant here can also be set by name, bypassing
 * its own accessor.
 */
package com.bradator.global.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CallLog;

import com.bradator.global.callreject.MessageProviderDetector;
import com.bradator.global.callreject.RejectSourceChecker;
import com.bradator.global.callreject.RejectSourceManager;

import org.json.JSONObject;

/**
 * Adds only key names, defaults and a few derived rules on top of PrefsHelper. Every read and
 * write goes through the inherited helpers or a SharedPreferences editor, and no setting is cached
 * in a field, so a value written by one instance is what the next read on any instance sees.
 */
public class AppSettings extends PrefsHelper {

	/**
	 * Each literal is the stored key name. Renaming a literal leaves existing values under the old
	 * key, and they read as defaults afterwards.
	 */
	public static final String SPU_K_RENEWAL_RECENT_LEVEL = "SPU_K_RENEWAL_RECENT_LEVEL";
	/**
	 * Read by isAppFirstSyncMmsCache, which returns true while nothing is stored under this key.
	 */
	public static final String SPU_K_IS_APP_FIRST_SYNC_MMS_CACHE = "SPU_K_IS_APP_FIRST_SYNC_MMS_CACHE";
	public static final String SPU_K_NOTICE_ISNEW = "SPU_K_NOTICE_ISNEW";
	public static final String SPU_K_GUIDE_ISNEW = "SPU_K_GUIDE_ISNEW";
	public static final String SPU_K_QNA_ISNEW = "SPU_K_QNA_ISNEW";
	public static final String SPU_K_EMGNC_NOTICE_STRING = "SPU_K_EMGNC_NOTICE_STRING";
	public static final String SPU_K_NOTICE_LINK = "SPU_K_NOTICE_LINK";
	public static final String SPU_K_GUIDE_LINK = "SPU_K_GUIDE_LINK";
	public static final String SPU_NOTICE_LAST_DATE = "SPU_NOTICE_LAST_DATE";
	public static final String SPU_GUIDE_LAST_DATE = "SPU_GUIDE_LAST_DATE";
	public static final String SPU_K_NEW_APPVERSION = "SPU_K_NEW_APPVERSION";
	public static final String SPU_K_TERM_SERVICE_AGREE = "SPU_K_TERM_SERVICE_AGREE";
	public static final String SPU_K_PRELOADING_INFO = "SPU_K_PRELOADING_INFO";
	public static final String SPU_K_FIRSTCALL_INFO = "SPU_K_FIRSTCALL_INFO";
	public static final String SPU_K_SHOW_SMS = "SPU_K_SHOW_SMS";
	public static final String SPU_K_ENABLE_VOICE_GUIDE = "SPU_K_ENABLE_VOICE_GUIDE";
	public static final String SPU_K_VOICE_GUIDE_TARGET = "SPU_K_VOICE_GUIDE_TARGET";
	public static final String SPU_K_VOICE_GUIDE_REPEAT = "SPU_K_VOICE_GUIDE_REPEAT";
	public static final String SPU_K_WHOWHO_APP_THEME = "SPU_K_WHOWHO_APP_THEME";
	public static final String SPU_K_WHOWHO_THEME = "SPU_K_WHOWHO_THEME";
	public static final String SPU_K_WHOWHO_DOWN_THEME = "SPU_K_WHOWHO_DOWN_THEME";
	public static final String SPU_K_WHOWHO_DOWN_THEME_FOLDER = "SPU_K_WHOWHO_DOWN_THEME_FOLDER";
	public static final String SPU_K_WHOWHO_DOWN_THEME_ISNEW = "SPU_K_WHOWHO_DOWN_THEME_ISNEW";
	public static final String SPU_K_CALL_THEME_RUN = "SPU_K_CALL_THEME_RUN";
	public static final String SPU_K_WHOWHO_CLOSE_IN_CONTACT = "SPU_K_WHOWHO_CLOSE_IN_CONTACT";
	public static final String SPU_K_WHOWHO_EXEC_NOTIN_CONTACT = "SPU_K_WHOWHO_EXEC_NOTIN_CONTACT";
	/**
	 * setCallLogDeleteEnableUse writes this key and then refreshes DbHelper. Writing the same key
	 * through setBooleanPref or setRemoteValue stores the flag without that refresh.
	 */
	public static final String SPU_K_CALL_LOG_DELETE_ENABEL_USE = "SPU_K_CALL_LOG_DELETE_ENABEL_USE";
	/**
	 * Read only inside getCallLogKeySet, which may start source detection while this key is empty
	 * or missing.
	 */
	public static final String SPU_K_CALL_LOG_KEY_SET = "SPU_K_CALL_LOG_KEY_SET";
	public static final String SPU_K_CALL_LOG_ETC_KEY_SET = "\tSPU_K_CALL_LOG_ETC_KEY_SET";
	/**
	 * getMsgKeySet runs MessageProviderDetector each time this key reads empty, so an empty value
	 * here costs a detection on every read.
	 */
	public static final String SPU_K_MSG_KEY_SET = "SPU_K_MSG_KEY_SET";
	/**
	 * getBlockKeySet runs RejectSourceChecker each time this key reads empty, the same way
	 * getMsgKeySet treats its key.
	 */
	public static final String SPU_K_BLOCK_KEY_SET = "SPU_K_BLOCK_KEY_SET";
	public static final String SPU_K_MMS_LAST_ID = "SPU_K_MMS_LAST_ID";
	public static final String SPU_K_QUICK_COVER = "SPU_K_QUICK_COVER";
	public static final String SPU_K_RECENT_SUPPORT_COVER = "SPU_K_RECENT_SUPPORT_COVER";
	public static final String SPU_K_REPT_KEY = "SPU_K_REPT_KEY";
	public static final String SPU_K_APP_PASSWORD = "SPU_K_APP_PASSWORD";
	public static final String SPU_K_APP_PASSWORD_CHECK = "SPU_K_APP_PASSWORD_CHECK";
	public static final String SPU_K_APP_THEME_CLICK = "SPU_K_APP_THEME_CLICK";
	public static final String SPU_K_APP_THEME_SETTING = "SPU_K_APP_THEME_SETTING";
	public static final String SPU_K_WHO114_NOTICE = "SPU_K_WHO114_NOTICE";
	public static final String SPU_K_PHONE_NUMBER_CHANGE = "SPU_K_PHONE_NUMBER_CHANGE";
	public static final String SPU_K_MARKET_READ = "SPU_K_MARKET_READ";
	public static final String SPU_K_SET_MEMO_NOTY = "SPU_K_SET_MEMO_NOTY";
	public static final String SPU_K_SET_MEMO_WRITE = "SPU_K_SET_MEMO_WRITE";
	public static final String SPU_K_SET_MEMO_FIRST_NOTY = "SPU_K_SET_MEMO_FIRST_NOTY";
	public static final String SPU_K_SET_PANTECH_SECRET = "SPU_K_SET_PANTECH_SECRET";
	public static final String SPU_K_SET_MAIN_TAB = "SPU_K_SET_MAIN_TAB";
	public static final String SPU_K_SEASON2_FIRST_RUNNUNG = "SPU_K_SEASON2_FIRST_RUNNUNG";
	public static final String SPU_K_GPS_AGREE = "SPU_K_GPS_AGREE";
	public static final String SPU_K_GPS_LONGITUDE = "SPU_K_GPS_LONGITUDE";
	public static final String SPU_K_GPS_LATITUDE = "SPU_K_GPS_LATITUDE";
	public static final String SPU_K_AUTOCOMPLETE_SYNC = "SPU_K_AUTOCOMPLETE_SYNC";
	public static final String SPU_K_WHOWHO_EXEC_SMS = "SPU_K_WHOWHO_EXEC_SMS";
	public static final String SPU_K_WHOWHO_EXEC_SMS_INT = "SPU_K_WHOWHO_EXEC_SMS_INT";
	public static final String SPU_K_WHOWHO_CLOSE_NON_RECEIVE = "SPU_K_WHOWHO_CLOSE_NON_RECEIVE";
	public static final String SPU_K_WHOWHO_CLOSE_NON_RECEIVE_NON_CONTACT = "SPU_K_WHOWHO_CLOSE_NON_RECEIVE_NON_CONTACT";
	public static final String SPU_K_NOTI_BLOCK_CALL = "SPU_K_NOTI_BLOCK_CALL";
	public static final String SPU_K_NOTI_BLOCK_SMS = "SPU_K_NOTI_BLOCK_SMS";
	public static final String SPU_K_NOTI_CONTACT_CALL = "SPU_K_NOTI_CONTACT_CALL";
	public static final String SPU_K_CONTACT_TAB = "SPU_K_CONTACT_TAB";
	public static final String SPU_K_SPAM_ALL_REPORT = "SPU_K_SPAM_ALL_REPORT";
	public static final String SPU_K_SPAM_COUNT_BLOCK = "SPU_K_SPAM_COUNT_BLOCK";
	public static final String SPU_K_SPAM_INDEX_BLOCK = "SPU_K_SPAM_INDEX_BLOCK";
	public static final String SPU_K_INTERNATIONAL_ALL_BLOCK = "SPU_K_INTERNATIONAL_ALL_BLOCK";
	public static final String SPU_K_CLIR_ALL_BLOCK = "SPU_K_CLIR_ALL_BLOCK";
	public static final String SPU_K_UNKNOWN_ALL_BLOCK = "SPU_K_UNKNOWN_ALL_BLOCK";
	/**
	 * getRecentSyncTime can rewrite this key while reading it, so a value stored here may not be
	 * the value read back.
	 */
	public static final String SPU_K_RECENT_SYNC_TIME = "SPU_K_RECENT_SYNC_TIME";
	public static final String SPU_K_RECENT_LAST_SYNC_TIME = "SPU_K_RECENT_LAST_SYNC_TIME";
	/**
	 * The per-code accessors always append an int code, so no method in this class ever stores a
	 * value under this bare name. The same holds for the other SMS, MMS and time base names beside
	 * it.
	 */
	public static final String SPU_K_RECENT_LAST_SYNC_CALL_LOG_COUNT = "SPU_K_RECENT_LAST_SYNC_CALL_LOG_COUNT";
	public static final String SPU_K_RECENT_LAST_SYNC_SMS_COUNT = "SPU_K_RECENT_LAST_SYNC_SMS_COUNT";
	public static final String SPU_K_RECENT_LAST_SYNC_MMS_COUNT = "SPU_K_RECENT_LAST_SYNC_MMS_COUNT";
	public static final String SPU_K_RECENT_LAST_SYNC_CALL_LOG_TIME = "SPU_K_RECENT_LAST_SYNC_CALL_LOG_TIME";
	public static final String SPU_K_RECENT_LAST_SYNC_SMS_TIME = "SPU_K_RECENT_LAST_SYNC_SMS_TIME";
	public static final String SPU_K_RECENT_LAST_SYNC_MMS_TIME = "SPU_K_RECENT_LAST_SYNC_MMS_TIME";
	public static final String SPU_K_SPAM_WEAHER_INDEX = "SPU_K_SPAM_WEAHER_INDEX";
	public static final String SPU_K_SPAM_WEAHER_TEXT = "SPU_K_SPAM_WEAHER_TEXT";
	public static final String SPU_K_CALL_API_TIME = "SPU_K_CALL_API_TIME";
	/**
	 * setCallLogDeleteEnable writes this key and then refreshes DbHelper; getCallLogKeySet returns
	 * "BASIC" while it reads false. A write through a generic setter changes the flag without the
	 * refresh.
	 */
	public static final String SPU_K_CALL_LOG_DELETE_ENABEL = "SPU_K_CALL_LOG_DELETE_ENABEL";
	public static final String SPU_K_USER_ID = "SPU_K_USER_ID";
	public static final String SPU_K_RINGING_NUMBER = "SPU_K_RINGING_NUMBER";
	public static final String SPU_K_END_OPTION_RESTORE = "SPU_K_END_OPTION_RESTORE";
	public static final String SPU_K_ALYAC_SETTING_VALUE = "SPU_K_ALYAC_SETTING_VALUE";
	public static final String SPU_K_KEYPAD_PREFIX = "SPU_K_KEYPAD_PREFIX";
	public static final String SPU_K_KEYPAD_ONEHAND = "SPU_K_KEYPAD_ONEHAND";
	public static final String SPU_K_G4_MULTI_USER = "SPU_K_G4_MULTI_USER";
	public static final String SPU_K_SETTING_MAIN_TAB = "SPU_K_SETTING_MAIN_TAB";
	public static final String SPU_K_FIRST_SAVEMEMO = "SPU_K_FIRST_SAVEMEMO";
	public static final String SPU_K_LGQCIRCLE_SETTING = "SPU_K_LGQCIRCLE_SETTING";
	public static final String SPU_K_CHANGE_CALL_NUM = "SPU_K_CHANGE_CALL_NUM";
	public static final String SPU_K_O_QNA_REPL = "SPU_K_O_QNA_REPL";
	public static final String SPU_KEY_KEYPAD_SOUND = "SPU_KEY_KEYPAD_SOUND";
	public static final String SPU_K_KEYPAD_STYLE = "SPU_K_KEYPAD_STYLE";
	public static final String SPU_K_TUTORIAL_ALARM = "SPU_K_TUTORIAL_ALARM";
	public static final String SPU_K_NOTIFICATION_MODE = "SPU_K_NOTIFICATION_MODE";
	public static final String SPU_K_NOTIFICATION_EXCUTE = "SPU_K_NOTIFICATION_EXCUTE";
	/**
	 * Read only inside isBadgeCountEnable, which returns false whatever this key holds on SDK 26
	 * and above, and on devices outside its model checks.
	 */
	public static final String SPU_K_BADGE_CNT_ENABLE = "SPU_K_BADGE_CNT_ENABLE";
	/**
	 * A missing value reads -1, and only the value 1 sends isBadgeCountEnable down its first
	 * stored-flag branch.
	 */
	public static final String SPU_K_BADGE_MODEL = "SPU_K_BADGE_MODEL";
	public static final String SPU_K_DIALER_PACKAGE_NAME = "SPU_K_DIALER_PACKAGE_NAME";
	public static final String SPU_K_DIALER_CLASS_NAME = "SPU_K_DIALER_CLASS_NAME";
	public static final String SPU_K_OEM_MANUFACTURE_CODE = "SPU_K_OEM_MANUFACTURE_CODE";
	public static final String SPU_K_NOTIFICATION_REJECTED_CALL = "SPU_K_NOTIFICATION_REJECTED_CALL";
	public static final String SPU_K_RECENT_CALLS_DELETE_LIST = "SPU_K_RECENT_CALLS_DELETE_LIST";
	public static final String SPU_K_FLOATING_TUTORIAL_COMPLETE = "SPU_K_FLOATING_TUTORIAL_COMPLETE";
	public static final String SPU_K_INCALLUI_TUTORIAL_COMPLETE = "SPU_K_INCALLUI_TUTORIAL_COMPLETE";
	public static final String SPU_K_ALERT_PERMISSION_FIRST_CHECK = "SPU_K_ALERT_PERMISSION_FIRST_CHECK";
	public static final String SPU_K_COUNTRY_TEST_MODE = "SPU_K_COUNTRY_TEST_MODE";
	public static final String SPU_K_COUNTRY_CD = "SPU_K_COUNTRY_CD";
	public static final String SPU_K_COUNTRY = "SPU_K_COUNTRY";
	public static final String SPU_K_CALL_THEME_NOT_USE = "SPU_K_CALL_THEME_NOT_USE";
	public static final String SPU_K_CALL_THEME_TIME = "SPU_K_CALL_THEME_TIME";
	public static final String SPU_K_MSG_THEME_TIME = "SPU_K_MSG_THEME_TIME";
	public static final String SPU_K_CALL_THEME_OUT_NOT_USE = "SPU_K_CALL_THEME_OUT_NOT_USE";
	public static final String SPU_K_OUTGOING_CALL_USE = "SPU_K_OUTGOING_CALL_USE";
	public static final String SPU_K_THEME_POSITION = "SPU_K_THEME_POSITION";
	public static final String SPU_K_THEME_LANDSCAPE_POSITION = "SPU_K_THEME_LANDSCAPE_POSITION";
	public static final String SPU_K_LAST_CALLING_NUMBER = "SPU_K_LAST_CALLING_NUMBER";
	public static final String SPU_K_BASE_LETTERING = "SPU_K_BASE_LETTERING";
	public static final String SPU_K_GPS_ADDRESS = "SPU_K_GPS_ADDRESS";
	public static final String SPU_K_OEM_BLOCK_SYNC = "SPU_K_OEM_BLOCK_SYNC";
	public static final String SPU_K_JOIN_APP_VERSIOIN_CODE = "SPU_K_JOIN_APP_VERSIOIN_CODE";
	public static final String SPU_K_APP_VERSIOIN_CODE = "SPU_K_APP_VERSIOIN_CODE";
	public static final String SPU_K_PROPERTY_REG_ID = "SPU_K_PROPERTY_REG_ID";
	public static final String SPU_K_IS_GCM_REG_ID_REGISTERED = "SPU_K_IS_GCM_REG_ID_REGISTERED";
	public static final String SPU_K_IS_GCM_NOTI_PUSH_ENABLED = "SPU_K_IS_GCM_NOTI_PUSH_ENABLED";
	public static final String SPU_K_RECEIVE_CALL_REJECT = "SPU_K_RECEIVE_CALL_REJECT";
	public static final String SPU_K_RECEIVE_CALL_REJECT_CALLSCREENING_ON = "SPU_K_RECEIVE_CALL_REJECT_CALLSCREENING_ON";
	public static final String SPU_K_TIOTYLIB_EXECUTE_PARAM = "SPU_K_TIOTYLIB_EXECUTE_PARAM";
	public static final String SPU_K_MAP_EXECUTE_PARAM = "SPU_K_MAP_EXECUTE_PARAM";
	public static final String SPU_K_LOADVIEW_EXECUTE_PARAM = "SPU_K_LOADVIEW_EXECUTE_PARAM";
	public static final String SPU_K_NAVI_EXECUTE_PARAM = "SPU_K_NAVI_EXECUTE_PARAM";
	public static final String SPU_K_DEVICE_WIDTH = "SPU_K_DEVICE_WIDTH";
	public static final String SPU_PROFILE_FILE_PATH = "SPU_PROFILE_FILE_PATH";
	/**
	 * No method in this class names the SPU_S_ keys that follow. They are reached only by passing
	 * the constant to a key-taking method such as incrementCount, getCount, resetCount or the
	 * generic ...Pref methods.
	 */
	public static final String SPU_S_SIDEBAR_SECURITY_NEWS = "SPU_S_SIDEBAR_SECURITY_NEWS";
	public static final String SPU_S_SIDEBAR_QUESTION = "SPU_S_SIDEBAR_QUESTION";
	public static final String SPU_S_SIDEBAR_WAY = "SPU_S_SIDEBAR_WAY";
	public static final String SPU_S_SIDEBAR_SETTING = "SPU_S_SIDEBAR_SETTING";
	public static final String SPU_S_CONTACT_TOP9_COUNT = "SPU_S_CONTACT_TOP9_COUNT";
	public static final String SPU_S_CONTACT_ADD_HONE = "SPU_S_CONTACT_ADD_HONE";
	public static final String SPU_S_CONTACT_FIND_FRIEND = "SPU_S_CONTACT_FIND_FRIEND";
	public static final String SPU_S_CONTACT_GO_CALL = "SPU_S_CONTACT_GO_CALL";
	public static final String SPU_S_STAT_PATTERN_SHARE = "SPU_S_STAT_PATTERN_SHARE";
	public static final String SPU_S_STORY_SHARE = "SPU_S_STORY_SHARE";
	public static final String SPU_S_STORY_PATTERN_SHARE = "SPU_S_STORY_PATTERN_SHARE";
	public static final String SPU_S_STORY_RANKING_SHARE = "SPU_S_STORY_RANKING_SHARE";
	public static final String SPU_S_SEARCH_CALL114 = "SPU_S_SEARCH_CALL114";
	public static final String SPU_S_SEARCH_PRE_LOCAL_LIST = "SPU_S_SEARCH_PRE_LOCAL_LIST";
	public static final String SPU_S_SEARCH_LISTITEM = "SPU_S_SEARCH_LISTITEM";
	public static final String SPU_S_ATVMAIN_TAB_TOUCH_SEARCH = "SPU_S_ATVMAIN_TAB_TOUCH_SEARCH";
	public static final String SPU_S_SEARCH_ACCURACY = "SPU_S_SEARCH_ACCURACY";
	public static final String SPU_S_SEARCH_EDITTEXT = "SPU_S_SEARCH_EDITTEXT";
	public static final String SPU_S_SEARCH_DISTANCE = "SPU_S_SEARCH_DISTANCE";
	public static final String SPU_S_STAT_FRIENDSHIP_COUNT = "SPU_S_STAT_FRIENDSHIP_COUNT";
	public static final String SPU_S_RECENT_DETAIL_GO_CALL = "SPU_S_RECENT_DETAIL_GO_CALL";
	public static final String SPU_S_RECENT_DETAIL_GO_INVITE = "SPU_S_RECENT_DETAIL_GO_INVITE";
	public static final String SPU_S_MEMO_WHOWHO_SAVE = "SPU_S_MEMO_WHOWHO_SAVE";
	public static final String SPU_S_DIALER_CALL = "SPU_S_DIALER_CALL";
	public static final String SPU_S_CONTACT_GO_RECENT_DETAIL = "SPU_S_CONTACT_GO_RECENT_DETAIL";
	public static final String SPU_S_RECENT_GO_RECENT_DETAIL_FOR_FRIEND = "SPU_S_RECENT_GO_RECENT_DETAIL_FOR_FRIEND";
	public static final String SPU_K_SPEAKER_WHEN_VIDEO_CALL = "SPU_K_SPEAKER_WHEN_VIDEO_CALL";
	public static final String SPU_K_VIDEO_CALL_ALTERNATE_IMAGE_SELECTED = "SPU_K_VIDEO_CALL_ALTERNATE_IMAGE_SELECTED";
	public static final String SPU_K_VIDEO_CALL_OLD_ALTERNATE_IMAGE_SELECTED = "SPU_K_VIDEO_CALL_OLD_ALTERNATE_IMAGE_SELECTED";
	public static final String SPU_K_ENABLE_CALLSCREENING = "SPU_K_ENABLE_CALLSCREENING";
	public static final String SPU_K_POPUP_ENABLE_CALLSCREENING = "SPU_K_POPUP_ENABLE_CALLSCREENING";
	public static final String SPU_K_ENABLE_LG_TYPE = "SPU_K_ENABLE_LG_TYPE";
	public static final String SPU_K_KEYPAD_BANNER_SEQ = "SPU_K_KEYPAD_BANNER_SEQ";
	/**
	 * Read and written by getAdId and setAdId; a missing value reads "".
	 */
	public static final String SPU_ADID = "SPU_ADID";
	/**
	 * getGoogleToken and getGoogleRefreshToken read these two keys with a null default, unlike
	 * most string getters here, which default to "".
	 */
	public static final String SPU_G_TOKEN = "SPU_G_TOKEN";
	public static final String SPU_G_REFRESH_TOKEN = "SPU_G_REFRESH_TOKEN";
	public static final String SPU_K_DUAL_SIM_POS = "SPU_K_DUAL_SIM_POS";
	public static final String SPU_K_DUAL_SIM_SLOT_IDX = "SPU_K_DUAL_SIM_SLOT_IDX";
	public static final String SPU_K_DUAL_SIM_ACTIVIE_SLOT_IDX = "SPU_K_DUAL_SIM_ACTIVIE_SLOT_IDX";
	public static final String SPU_K_WHOWHO_UUID = "SPU_K_WHOWHO_UUID";
	public static final String SPU_K_MYWHOWHO_TUTORIAL_SHOWN = "SPU_K_MYWHOWHO_TUTORIAL_SHOWN";
	/**
	 * Holds the string read by getDeletedFrequentNumbers, whose missing value is "".
	 */
	public static final String SPU_K_DELETED_FREQUENT_NUMBERS = "SPU_K_DELETED_FREQUENT_NUMBERS";
	public static final String SPU_S_RECENT_DETAIL_GO_SPAM = "SPU_S_RECENT_DETAIL_GO_SPAM";
	public static final String SPU_S_MEMO_VOICE = "SPU_S_MEMO_VOICE";
	public static final String SPU_K_SVIEW_SETTING = "SPU_K_SVIEW_SETTING";
	public static final String SPU_S_APP_START_COUNT = "SPU_S_APP_START_COUNT";
	public static final String SPU_S_CONTACT_QUICKCONTACT_INVITE = "SPU_S_CONTACT_QUICKCONTACT_INVITE ";
	public static final String SPU_S_SIDEBAR_INTO_COUNT = "SPU_S_SIDEBAR_INTO_COUNT";
	public static final String SPU_S_SIDEBAR_REALTIME_SPAM = "SPU_S_SIDEBAR_REALTIME_SPAM";
	public static final String SPU_S_SIDEBAR_PHONE_STORY = "SPU_S_SIDEBAR_PHONE_STORY";
	public static final String SPU_S_SIDEBAR_BLOCK_CONFIG = "SPU_S_SIDEBAR_BLOCK_CONFIG";
	public static final String SPU_S_SIDEBAR_REG_PHONENUM = "SPU_S_SIDEBAR_REG_PHONENUM";
	public static final String SPU_S_SIDEBAR_ALL_MEMO = "SPU_S_SIDEBAR_ALL_MEMO";
	public static final String SPU_S_SIDEBAR_MAIN_NOTICE = "SPU_S_SIDEBAR_MAIN_NOTICE";
	public static final String SPU_PROFILE_NAME = "SPU_PROFILE_NAME";
	public static final String SPU_S_RECENT_GO_CALL = "SPU_S_RECENT_GO_CALL";
	public static final String SPU_S_RECENT_GO_SPAM_WEATHER = "SPU_S_RECENT_GO_SPAM_WEATHER";
	public static final String SPU_S_ACCOUNT_ADD_RECOMMEND1 = "SPU_S_ACCOUNT_ADD_RECOMMEND1";
	public static final String SPU_S_ACCOUNT_ADD_RECOMMEND2 = "SPU_S_ACCOUNT_ADD_RECOMMEND2";
	public static final String SPU_S_ACCOUNT_ADD_RECOMMEND3 = "SPU_S_ACCOUNT_ADD_RECOMMEND3";
	public static final String SPU_S_ACCOUNT_ADD_RECOMMEND4 = "SPU_S_ACCOUNT_ADD_RECOMMEND4";
	public static final String SPU_S_ACCOUNT_ADD_RECOMMEND5 = "SPU_S_ACCOUNT_ADD_RECOMMEND5";
	public static final String SPU_S_ACCOUNT_ADD_RECOMMEND6 = "SPU_S_ACCOUNT_ADD_RECOMMEND6";
	public static final String SPU_K_OEM_END_THEME = "SPU_K_OEM_END_THEME";
	public static final String SPU_K_BATTERY_OPTIMIZATION_QUESTION = "SPU_K_BATTERY_OPTIMIZATION_QUESTION";
	public static final String SPU_K_INCALL_THEME = "SPU_K_INCALL_THEME";
	public static final String SPU_K_DEFAULT_CALLER_POPUP_FUNCTION = "SPU_K_DEFAULT_CALLER_POPUP_FUNCTION";
	/**
	 * Private keys, reached only through the accessors in this class.
	 */
	private static final String SPU_K_BLOCK_SYNC = "SPU_K_BLOCK_SYNC";
	/**
	 * Reached only through isSafeSync and setSafeSync in this class, unless a caller repeats the
	 * literal in a generic setter.
	 */
	private static final String SPU_K_SAFE_SYNC = "SPU_K_SAFE_SYNC";
	/**
	 * Read with an empty default by getImageServerUrl; no value is computed for it here.
	 */
	private static final String SPU_K_IMAGE_SERVER_URL = "SPU_K_IMAGE_SERVER_URL";
	private static final String SPU_K_DELETE_RECENT_POPUP = "SPU_K_DELETE_RECENT_POPUP";
	private static final String SPU_K_DELETE_NUMBER_CONFIG_POPUP = "SPU_K_DELETE_NUMBER_CONFIG_POPUP";
	private static final String SPU_K_DELETE_MY_WHO_POPUP = "SPU_K_DELETE_MY_WHO_POPUP";
	/**
	 * getEventBannerUrl reads this key with getString, which takes no default, so a missing key
	 * gives whatever PrefsHelper.getString returns.
	 */
	private static final String SPU_K_EVENT_BANNER_URL = "SPU_K_EVENT_BANNER_URL";
	private static final String SPU_K_CURR_APP2_CHECK = "SPU_K_CURR_APP2_CHECK";
	public static final String SPU_PROFILE_EMAIL = "SPU_PROFILE_EMAIL";
	public static final String SPU_SNS_NAME = "SPU_SNS_NAME";
	public static final String SPU_SNS_ACCOUNT = "SPU_SNS_ACCOUNT";
	public static final String SPU_SNS_TOKEN = "SPU_SNS_TOKEN";
	public static final String SPU_ACCOUNT_ID = "SPU_ACCOUNT_ID";
	public static final String SPU_COUNTRY_NUMBER = "SPU_COUNTRY_NUMBER";
	public static final String SPU_IS_SETTING_DIALER = "SPU_IS_SETTING_DIALER";
	public static final String SPU_IS_CLICK_GUIDE = "SPU_IS_CLICK_GUIDE";
	public static final String SPU_K_DEVICE_HEIGHT = "SPU_K_DEVICE_HEIGHT";
	public static final String SPU_K_PHONE_NUMBER_TEMP = "SPU_K_PHONE_NUMBER_TEMP";
	public static final String SPU_K_PHONE_NUMBER_NEW = "SPU_K_PHONE_NUMBER_NEW";
	public static final String SPU_K_PHONE_NUMBER_OLD = "SPU_K_PHONE_NUMBER_OLD";
	public static final String SPU_K_MODEL_TEMP = "SPU_K_MODEL_TEMP";
	public static final String SPU_K_INT_VERSION_TEMP_NEW = "SPU_K_INT_VERSION_TEMP_NEW";
	public static final String SPU_K_MARKET_URL = "SPU_K_MARKET_URL";
	public static final String SPU_K_IS_DEBUG_ENABLE = "SPU_K_IS_DEBUG_ENABLE";
	public static final String SPU_K_IS_LGE_ENABLE = "SPU_K_IS_LGE_ENABLE";
	public static final String SPU_K_IS_TOAST_ENABLE = "SPU_K_IS_TOAST_ENABLE";
	public static final String SPU_K_IS_SHOW_BLOCK_FAIL_DIALOG = "SPU_K_IS_SHOW_BLOCK_FAIL_DIALOG";
	public static final String SPU_K_IS_APP_FIRST = "SPU_K_IS_APP_FIRST";
	public static final String SPU_K_IS_APP_FIRST_SYNC_RECENT = "SPU_K_IS_APP_FIRST_SYNC_RECENT";
	public static final String SPU_K_NEED_RECENT_SYNC = "SPU_K_NEED_RECENT_SYNC";

	/**
	 * Created when the class loads, so the accessor below returns it without building a new one.
	 * The constructor is public, so other instances can exist; all of them read and write the same
	 * preference files.
	 */
	static private AppSettings instance = new AppSettings();

	/**
	 * Returns the shared instance, creating one only if the field is null.
	 */
	public static AppSettings getInstance(){
		// The field is private and this class never assigns null to it, so the check matters only
		// if this method runs before the static initializer has set the field.
		if (instance == null) instance = new AppSettings();
		return instance;
	}

	/**
	 * Returns the same shared object as getInstance; it reads no setting and checks no mode.
	 */
	public static AppSettings isProviderMode(){
		return getInstance();
	}

	/**
	 * Removes the flag from the main file only. The "_m" copy written by setGpsAgree stays, so
	 * isGpsAgreeLocal can still return true.
	 */
	public void clearGpsAgree(Context context)
	{
		// Uses the inherited remove on the main file, so isGpsAgree falls back to its false
		// default afterwards while hasLocalKey for the same key can still be true.
		remove(context, packageName, SPU_K_GPS_AGREE);
	}

	/**
	 * Name of the main preference file, passed to every helper call. Changing it leaves all stored
	 * values behind under the old name.
	 */
	public static final String packageName = "com.bradator.global";
	/**
	 * Second file, opened through getMultiProcessPrefs. Only the GPS "Local" methods, the GPS
	 * setters and hasLocalKey use it.
	 */
	private final String prefsName = packageName + "_m";

	/**
	 * Adds nothing to PrefsHelper's constructor. The only instance field, prefsName, is derived
	 * from the constant packageName, so every instance builds the same two file names.
	 */
	public AppSettings() {
		super();
	}

	/**
	 * Counter stored as an int in the main file. A missing key starts at 0, so the first call
	 * stores 1. A null context or an empty key is ignored.
	 */
	public void incrementCount(Context context, String key) {
		// Reads the current int, adds one and writes it back in one call: a stored 4 becomes 5,
		// and a missing key becomes 1. An int at Integer.MAX_VALUE wraps to Integer.MIN_VALUE, as
		// Java int addition does.
		if (context == null || StringUtil.isEmpty(key))
			return;
		else 
			putInt(context, packageName, key, getIntOrDefault(context, packageName, key, 0) + 1);
	}

	/**
	 * Returns -100 for an empty key so callers can tell it apart from a counter that reads 0. A
	 * missing key reads 0.
	 */
	public int getCount(Context context, String key) {
		// Unlike incrementCount and resetCount, this method does not check the context for null;
		// it passes the context straight to the helper.
		if (StringUtil.isEmpty(key))
			return -100;
		else
			return getIntOrDefault(context, packageName, key, 0);
	}

	/**
	 * Writes 0 instead of removing the key, so hasAppKey still returns true afterwards.
	 */
	public void resetCount(Context context, String key) {
		// Writing 0 keeps the key present, so a later incrementCount stores 1, the same as it
		// would for a missing key.
		if (context == null || StringUtil.isEmpty(key))
			return;
		else 
			putInt(context, packageName, key, 0);
	}

	/**
	 * Values handled by the part methods have the form "first;second". A missing key reads as "",
	 * and splitting "" gives a single empty element, so this returns "" rather than throwing.
	 */
	public String getFirstPart(Context context, String key){
		// Splitting on ';' and taking element 0: "A;B" gives "A", and "A" gives "A". Only the text
		// before the first ';' is ever returned.
		String[] tmp = getStringOrDefault(context, packageName, key, "").split(";");
		return tmp[0];
	}

	/**
	 * String.split drops trailing empty strings, so both "A;" and "A" give "" here. Only the text
	 * up to a further ';' is returned: "A;B;C" gives "B".
	 */
	public String getSecondPart(Context context, String key){
		// The split is redone on every call; nothing from getFirstPart is reused.
		String[] tmp = getStringOrDefault(context, packageName, key, "").split(";");
		String result = "";
		// The length test handles values that hold no ';'. For example "A" splits into one
		// element, so "" is returned instead of indexing past the end.
		if (tmp != null && tmp.length > 1) {
			result = tmp[1];
		}
		return result;
	}

	/**
	 * Replaces the whole value with value + ";", which drops any second part: "A;B" becomes "C;".
	 * A null context or an empty value writes nothing, so this cannot clear the entry.
	 */
	public void setFirstPart(Context context, String key, String value){
		// Example: value "A" stores "A;", after which getFirstPart returns "A" and getSecondPart
		// returns "" because split drops the trailing empty string.
		if (context == null || StringUtil.isEmpty(value)) 
			return;
		else 
			putString(context, packageName, key, value+";");
	}

	/**
	 * Keeps the stored first part and replaces everything after it: "A;B" with "D" becomes "A;D".
	 * Nothing is written while no value is stored yet, so setFirstPart has to run first. A value
	 * that itself contains ';' will be split further on read.
	 */
	public void setSecondPart(Context context, String key, String value){
		// Both conditions must hold before anything is read: a null context or empty value returns
		// without reading the stored string.
		if (context != null && !StringUtil.isEmpty(value)) {
			String v = getStringOrDefault(context, packageName, key, "");
			if (!StringUtil.isEmpty(v)) {
				putString(context, packageName, key, v.split(";")[0]+";"+ value);
			}
		}
	}

	/**
	 * The phone-number and model accessors pass strings through unchanged. They do not validate,
	 * trim or format, and they store null or empty exactly as given.
	 */
	public String getPhoneNumberTemp(Context context){
		return getStringOrDefault(context, packageName, SPU_K_PHONE_NUMBER_TEMP, "");
	}
	public void setPhoneNumberTemp(Context context, String phoneNumberTemp){
		putString(context, packageName, SPU_K_PHONE_NUMBER_TEMP, phoneNumberTemp);
	}

	/**
	 * "-300" is returned when nothing is stored, which is different from an empty string a caller
	 * may have stored.
	 */
	public String getPhoneNumberNew(Context context){
		return getStringOrDefault(context, packageName, SPU_K_PHONE_NUMBER_NEW, "-300");
	}
	public void setPhoneNumberNew(Context context, String phoneNumberNew){
		putString(context, packageName, SPU_K_PHONE_NUMBER_NEW, phoneNumberNew);
	}

	/**
	 * A missing value reads "" here, unlike getPhoneNumberNew, which returns its own sentinel.
	 */
	public String getPhoneNumberOld(Context context){
		return getStringOrDefault(context, packageName, SPU_K_PHONE_NUMBER_OLD, "");
	}
	public void setPhoneNumberOld(Context context, String phoneNumberOld){
		putString(context, packageName, SPU_K_PHONE_NUMBER_OLD, phoneNumberOld);
	}

	/**
	 * Reads "" while no model string has been stored.
	 */
	public String getModelTemp(Context context){
		return getStringOrDefault(context, packageName, SPU_K_MODEL_TEMP, "");
	}
	public void setModelTemp(Context context, String modelTemp){
		putString(context, packageName, SPU_K_MODEL_TEMP, modelTemp);
	}

	/**
	 * Returns -1 when nothing is stored.
	 */
	public int getIntVersionTempNew(Context context){
		return getIntOrDefault(context, packageName, SPU_K_INT_VERSION_TEMP_NEW, -1);
	}
	public void setIntVersionTempNew(Context context, int intVersionTempNew){
		putInt(context, packageName, SPU_K_INT_VERSION_TEMP_NEW, intVersionTempNew);
	}

	/**
	 * The profile and SNS accessors below all use the main file with an empty-string default and
	 * no validation on write.
	 */
	public String getProfileFilePath(Context context) {
		return getStringOrDefault(context, packageName, SPU_PROFILE_FILE_PATH, "");
	}
	public void setProfileFilePath(Context context, String profileFilePath) {
		putString(context, packageName, SPU_PROFILE_FILE_PATH, profileFilePath);
	}

	public String getProfileName(Context context) {
		return getStringOrDefault(context, packageName, SPU_PROFILE_NAME, "");
	}
	public void setProfileName(Context context, String profileName) {
		putString(context, packageName, SPU_PROFILE_NAME, profileName);
	}

	public String getProfileEmail(Context context) {
		return getStringOrDefault(context, packageName, SPU_PROFILE_EMAIL, "");
	}
	public void setProfileEmail(Context context, String profileEmail) {
		putString(context, packageName, SPU_PROFILE_EMAIL, profileEmail);
	}

	public String getSnsName(Context context) {
		return getStringOrDefault(context, packageName, SPU_SNS_NAME, "");
	}
	public void setSnsName(Context context, String snsName) {
		putString(context, packageName, SPU_SNS_NAME, snsName);
	}

	public String getSnsAccount(Context context) {
		return getStringOrDefault(context, packageName, SPU_SNS_ACCOUNT, "");
	}
	public void setSnsAccount(Context context, String snsAccount) {
		putString(context, packageName, SPU_SNS_ACCOUNT, snsAccount);
	}

	public String getSnsToken(Context context) {
		return getStringOrDefault(context, packageName, SPU_SNS_TOKEN, "");
	}
	public void setSnsToken(Context context, String snsToken) {
		putString(context, packageName, SPU_SNS_TOKEN, snsToken);
	}

	/**
	 * Stored as a long; a missing account id reads 0L.
	 */
	public long getAccountId(Context context){
		return getLongOrDefault(context, packageName, SPU_ACCOUNT_ID, 0L);
	}
	public void setAccountId(Context context, long accountId){
		putLong(context, packageName, SPU_ACCOUNT_ID, accountId);
	}

	/**
	 * A missing key reads 66. Stored values are returned without any range check.
	 */
	public int getCountryNumber(Context context){
		return getIntOrDefault(context, packageName, SPU_COUNTRY_NUMBER, 66);
	}
	public void setCountryNumber(Context context, int countryNumber) {
		putInt(context, packageName, SPU_COUNTRY_NUMBER, countryNumber);
	}

	/**
	 * Defaults to false until setSettingDialer stores a value.
	 */
	public boolean isSettingDialer(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_IS_SETTING_DIALER, false);
	}

	public void setSettingDialer(Context context, boolean isSettingDialer) {
		putBoolean(context, packageName, SPU_IS_SETTING_DIALER, isSettingDialer);
	}

	/**
	 * Defaults to false until setClickGuide stores a value.
	 */
	public boolean isClickGuide(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_IS_CLICK_GUIDE, false);
	}

	public void setClickGuide(Context context, boolean isClickGuide) {
		putBoolean(context, packageName, SPU_IS_CLICK_GUIDE, isClickGuide);
	}





	/**
	 * Returns "" while nothing is stored; the setter writes the string as given.
	 */
	public String getBaseLettering(Context context) {
		return getStringOrDefault(context, packageName, SPU_K_BASE_LETTERING, "");
	}
	public void setBaseLettering(Context context, String baseLettering){
		putString(context, packageName, SPU_K_BASE_LETTERING, baseLettering);
	}

	/**
	 * No method in this class writes SPU_K_PRELOADING_INFO; only key-taking writers such as
	 * setStringPref or setRemoteValue can fill it. What a missing or unparsable value returns is
	 * decided by PrefsHelper.getJsonObject.
	 */
	public JSONObject getPreloadingInfo(Context context){
		return getJsonObject(context, packageName, SPU_K_PRELOADING_INFO);
	}

	/**
	 * A missing key reads true, so the flag stays on until setFirstCallInfo stores false.
	 */
	public boolean isFirstCallInfo(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_FIRSTCALL_INFO, true);
	}
	public void setFirstCallInfo(Context context, Boolean isFirstCallInfo) {
		putBoolean(context, packageName, SPU_K_FIRSTCALL_INFO, isFirstCallInfo);
	}

	/**
	 * Returns the built-in literal only while nothing is stored; setMarketUrl replaces it for
	 * every later read.
	 */
	public String getMarketUrl(Context context) {
		return getStringOrDefault(context, packageName, SPU_K_MARKET_URL, "market://details?id=com.bradator.global");
	}
	public void setMarketUrl(Context context, String marketUrl) {
		putString(context, packageName, SPU_K_MARKET_URL, marketUrl);
	}

	/**
	 * The debug, toast and block-fail-dialog flags all default to false and are stored with no
	 * side effect.
	 */
	public boolean isDebugEnable(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_IS_DEBUG_ENABLE, false);
	}
	public void setDebugEnable(Context context, boolean isDebugEnable) {
		putBoolean(context, packageName, SPU_K_IS_DEBUG_ENABLE, isDebugEnable);
	}


	/**
	 * Defaults to false; no other method here reads this flag.
	 */
	public boolean isLgeEnable(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_IS_LGE_ENABLE, false);
	}
	public void setLgeEnable(Context context, boolean isLgeEnable) {
		putBoolean(context, packageName, SPU_K_IS_LGE_ENABLE, isLgeEnable);
	}

	/**
	 * Defaults to false until setShowBlockFailDialog stores true.
	 */
	public boolean isShowBlockFailDialog(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_IS_SHOW_BLOCK_FAIL_DIALOG, false);
	}
	public void setShowBlockFailDialog(Context context, boolean isShowBlockFailDialog) {
		putBoolean(context, packageName, SPU_K_IS_SHOW_BLOCK_FAIL_DIALOG, isShowBlockFailDialog);
	}

	/**
	 * Defaults to false until setToastEnable stores true.
	 */
	public boolean isToastEnable(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_IS_TOAST_ENABLE, false);
	}
	public void setToastEnable(Context context, boolean isToastEnable) {
		putBoolean(context, packageName, SPU_K_IS_TOAST_ENABLE, isToastEnable);
	}


	/**
	 * The stored flag means "has run before", so the result is inverted. A missing key reads as
	 * false here, which means first run.
	 */
	public boolean isFirstRun(Context context){
		return !getBooleanOrDefault(context, packageName, SPU_K_IS_APP_FIRST, false);
	}

	/**
	 * Stores the inverse of the argument: setFirstRun(false) writes true.
	 */
	public void setFirstRun(Context context, boolean isFirstRun){
		putBoolean(context, packageName, SPU_K_IS_APP_FIRST, !isFirstRun);
	}

	/**
	 * Defaults to false; the setter stores the argument without inverting it, unlike setFirstRun.
	 */
	public boolean isAppFirstSyncRecent(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_IS_APP_FIRST_SYNC_RECENT, false);
	}
	public void setAppFirstSyncRecent(Context context, boolean isAppFirstSyncRecent){
		putBoolean(context, packageName, SPU_K_IS_APP_FIRST_SYNC_RECENT, isAppFirstSyncRecent);
	}

	/**
	 * Defaults to false until setNeedRecentSync stores true.
	 */
	public boolean isNeedRecentSync(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_NEED_RECENT_SYNC, false);
	}
	public void setNeedRecentSync(Context context, boolean isNeedRecentSync){
		putBoolean(context, packageName, SPU_K_NEED_RECENT_SYNC, isNeedRecentSync);
	}

	/**
	 * A missing level reads 0; any int can be stored.
	 */
	public int getRenewalRecentLevel(Context context){
		return getIntOrDefault(context, packageName, SPU_K_RENEWAL_RECENT_LEVEL, 0);
	}
	public void setRenewalRecentLevel(Context context, int level){
		putInt(context, packageName, SPU_K_RENEWAL_RECENT_LEVEL, level);
	}


	/**
	 * A missing key reads true, so the flag stays true until setAppFirstSyncMmsCache stores false.
	 */
	public boolean isAppFirstSyncMmsCache(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_IS_APP_FIRST_SYNC_MMS_CACHE, true);
	}
	public void setAppFirstSyncMmsCache(Context context, boolean isFirst){
		putBoolean(context, packageName, SPU_K_IS_APP_FIRST_SYNC_MMS_CACHE, isFirst);
	}

	/**
	 * The notice, guide and question "new" flags all default to false and are independent of one
	 * another.
	 */
	public boolean isNoticeNew(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_NOTICE_ISNEW, false);
	}

	public void setNoticeNew(Context context, boolean isNoticeNew){
		putBoolean(context, packageName, SPU_K_NOTICE_ISNEW, isNoticeNew);
	}

	public boolean isGuideNew(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_GUIDE_ISNEW, false);
	}

	public void setGuideNew(Context context, boolean isGuideNew){
		putBoolean(context, packageName, SPU_K_GUIDE_ISNEW, isGuideNew);
	}

	public boolean isQnaNew(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_QNA_ISNEW, false);
	}

	public void setQnaNew(Context context, boolean isQnaNew){
		putBoolean(context, packageName, SPU_K_QNA_ISNEW, isQnaNew);
	}

	/**
	 * Returns "" while nothing is stored; the text is kept exactly as set.
	 */
	public String getEmergencyNoticeString(Context context){
		return getStringOrDefault(context, packageName, SPU_K_EMGNC_NOTICE_STRING, "");
	}

	public void setEmergencyNoticeString(Context context, String emergencyNoticeString){
		putString(context, packageName, SPU_K_EMGNC_NOTICE_STRING, emergencyNoticeString);
	}

	/**
	 * Returns the built-in literal only while nothing is stored under SPU_K_NOTICE_LINK.
	 */
	public String getNoticeLink(Context context){
		return getStringOrDefault(context, packageName, SPU_K_NOTICE_LINK, "https://board.example/product/api/view/Board/1/NOT/14000123/en");
	}

	public void setNoticeLink(Context context, String noticeLink){
		putString(context, packageName, SPU_K_NOTICE_LINK, noticeLink);
	}

	/**
	 * Returns the built-in literal only while nothing is stored under SPU_K_GUIDE_LINK.
	 */
	public String getGuideLink(Context context){
		return getStringOrDefault(context, packageName, SPU_K_GUIDE_LINK, "https://board.example/product/api/view/Board/1/FAQ/14000123/en");
	}

	public void setGuideLink(Context context, String guideLink){
		putString(context, packageName, SPU_K_GUIDE_LINK, guideLink);
	}

	/**
	 * Defaults to null, so callers must handle null.
	 */
	public String getNoticeLastDate(Context context){
		return getStringOrDefault(context, packageName, SPU_NOTICE_LAST_DATE, null);
	}

	public void setNoticeLastDate(Context context, String noticeLastDate){
		putString(context, packageName, SPU_NOTICE_LAST_DATE, noticeLastDate);
	}

	/**
	 * Defaults to null, so callers must handle null.
	 */
	public String getGuideLastDate(Context context){
		return getStringOrDefault(context, packageName, SPU_GUIDE_LAST_DATE, null);
	}

	public void setGuideLastDate(Context context, String guideLastDate){
		putString(context, packageName, SPU_GUIDE_LAST_DATE, guideLastDate);
	}

	/**
	 * Returns the built-in version string while nothing is stored; this method does no version
	 * comparison.
	 */
	public String getNewAppVersion(Context context){
		return getStringOrDefault(context, packageName, SPU_K_NEW_APPVERSION, "G2.1.1");
	}

	public void setNewAppVersion(Context context, String newAppVersion){
		putString(context, packageName, SPU_K_NEW_APPVERSION, newAppVersion);
	}

	/**
	 * A missing key reads false, so the agreement must be stored explicitly.
	 */
	public boolean isTermServiceAgree(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_TERM_SERVICE_AGREE, false);
	}

	public void setTermServiceAgree(Context context, boolean isAgree){
		putBoolean(context, packageName, SPU_K_TERM_SERVICE_AGREE, isAgree);
	}

	/**
	 * A missing key reads true, so the flag stays on until setShowSms stores false.
	 */
	public boolean isShowSms(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_SHOW_SMS, true);
	}

	public void setShowSms(Context context, boolean isShowSms){
		putBoolean(context, packageName, SPU_K_SHOW_SMS, isShowSms);
	}

	/**
	 * Defaults to false until setEnableVoiceGuide stores true.
	 */
	public boolean isEnableVoiceGuide(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_ENABLE_VOICE_GUIDE, false);
	}

	public void setEnableVoiceGuide(Context context, boolean enableVoiceGuide) {
		putBoolean(context, packageName, SPU_K_ENABLE_VOICE_GUIDE, enableVoiceGuide);
	}

	/**
	 * A missing target reads 0; any int can be stored.
	 */
	public int getVoiceGuideTarget(Context context){
		return getIntOrDefault(context, packageName, SPU_K_VOICE_GUIDE_TARGET, 0);
	}
	public void setVoiceGuideTarget(Context context, int voiceGuideTarget) {
		putInt(context, packageName, SPU_K_VOICE_GUIDE_TARGET, voiceGuideTarget);
	}

	/**
	 * A missing repeat value reads 2, not 0 like most int getters here.
	 */
	public int getVoiceGuideRepeat(Context context){
		return getIntOrDefault(context, packageName, SPU_K_VOICE_GUIDE_REPEAT, 2);
	}
	public void setVoiceGuideRepeat(Context context, int voiceGuideRepeat) {
		putInt(context, packageName, SPU_K_VOICE_GUIDE_REPEAT, voiceGuideRepeat);
	}

	/**
	 * The spam and block ints in this group all default to 0 and store any int without a range
	 * check.
	 */
	public int getSpamAllReport(Context context){
		return getIntOrDefault(context, packageName, SPU_K_SPAM_ALL_REPORT, 0);
	}
	public void setSpamAllReport(Context context, int spamAllReport) {
		putInt(context, packageName, SPU_K_SPAM_ALL_REPORT, spamAllReport);
	}

	public int getSpamCountBlock(Context context){
		return getIntOrDefault(context, packageName, SPU_K_SPAM_COUNT_BLOCK, 0);
	}
	public void setSpamCountBlock(Context context, int spamCountBlock) {
		putInt(context, packageName, SPU_K_SPAM_COUNT_BLOCK, spamCountBlock);
	}

	public int getSpamIndexBlock(Context context){
		return getIntOrDefault(context, packageName, SPU_K_SPAM_INDEX_BLOCK, 0);
	}
	public void setSpamIndexBlock(Context context, int spamIndexBlock) {
		putInt(context, packageName, SPU_K_SPAM_INDEX_BLOCK, spamIndexBlock);
	}

	/**
	 * Stored as an int, not a boolean, so values other than 0 and 1 are kept as given.
	 */
	public int getInternationalAllBlock(Context context){
		return getIntOrDefault(context, packageName, SPU_K_INTERNATIONAL_ALL_BLOCK, 0);
	}
	public void setInternationalAllBlock(Context context, int internationalAllBlock) {
		putInt(context, packageName, SPU_K_INTERNATIONAL_ALL_BLOCK, internationalAllBlock);
	}

	public int getClirAllBlock(Context context){
		return getIntOrDefault(context, packageName, SPU_K_CLIR_ALL_BLOCK, 0);
	}
	public void setClirAllBlock(Context context, int clirAllBlock) {
		putInt(context, packageName, SPU_K_CLIR_ALL_BLOCK, clirAllBlock);
	}

	public int getUnknownAllBlock(Context context){
		return getIntOrDefault(context, packageName, SPU_K_UNKNOWN_ALL_BLOCK, 0);
	}
	public void setUnknownAllBlock(Context context, int unknownAllBlock) {
		putInt(context, packageName, SPU_K_UNKNOWN_ALL_BLOCK, unknownAllBlock);
	}


	/**
	 * Defaults to false until setPhoneNumberChange stores true.
	 */
	public boolean isPhoneNumberChange(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_PHONE_NUMBER_CHANGE, false);
	}

	public void setPhoneNumberChange(Context context, boolean phoneNumberChange){
		putBoolean(context, packageName, SPU_K_PHONE_NUMBER_CHANGE, phoneNumberChange);
	}


	/**
	 * The whowho close and exec flags default to true, so each stays on until its setter stores
	 * false.
	 */
	public boolean isWhowhoCloseInContact(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_WHOWHO_CLOSE_IN_CONTACT, true);
	}
	public void setWhowhoCloseInContact(Context context, boolean whowhoCloseInContact){
		putBoolean(context, packageName, SPU_K_WHOWHO_CLOSE_IN_CONTACT, whowhoCloseInContact);
	}

	public boolean isWhowhoExecNotInContact(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_WHOWHO_EXEC_NOTIN_CONTACT, true);
	}
	public void setWhowhoExecNotInContact(Context context, boolean whowhoExecNotInContact){
		putBoolean(context, packageName, SPU_K_WHOWHO_EXEC_NOTIN_CONTACT, whowhoExecNotInContact);
	}

	/**
	 * Unlike the flags around it, this is an int with a default of 0.
	 */
	public int getWhowhoExecSmsInt(Context context){
		return getIntOrDefault(context, packageName, SPU_K_WHOWHO_EXEC_SMS_INT, 0);
	}
	public void setWhowhoExecSmsInt(Context context, int whowhoExecSmsInt){
		putInt(context, packageName, SPU_K_WHOWHO_EXEC_SMS_INT, whowhoExecSmsInt);
	}

	public boolean isWhowhoCloseNonReceive(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_WHOWHO_CLOSE_NON_RECEIVE, true);
	}
	public void setWhowhoCloseNonReceive(Context context, boolean whowhoCloseNonReceive){
		putBoolean(context, packageName, SPU_K_WHOWHO_CLOSE_NON_RECEIVE, whowhoCloseNonReceive);
	}

	public boolean isWhowhoCloseNonReceiveNonContact(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_WHOWHO_CLOSE_NON_RECEIVE_NON_CONTACT, true);
	}
	public void setWhowhoCloseNonReceiveNonContact(Context context, boolean whowhoCloseNonReceiveNonContact){
		putBoolean(context, packageName, SPU_K_WHOWHO_CLOSE_NON_RECEIVE_NON_CONTACT, whowhoCloseNonReceiveNonContact);
	}

	/**
	 * isNotiBlockCall defaults to true, while the SMS and contact notification flags default to
	 * false.
	 */
	public boolean isNotiBlockCall(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_NOTI_BLOCK_CALL, true);
	}
	/**
	 * The getters and setters in this group are interleaved; each reads and writes only its own
	 * key.
	 */
	public boolean isNotiContactCall(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_NOTI_CONTACT_CALL, false);
	}
	public void setNotiBlockCall(Context context, boolean notiBlockCall){
		putBoolean(context, packageName, SPU_K_NOTI_BLOCK_CALL, notiBlockCall);
	}
	public boolean isNotiBlockSms(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_NOTI_BLOCK_SMS, false);
	}
	public void setNotiBlockSms(Context context, boolean notiBlockSms){
		putBoolean(context, packageName, SPU_K_NOTI_BLOCK_SMS, notiBlockSms);
	}
	public void setNotiContactCall(Context context, boolean notiContactCall){
		putBoolean(context, packageName, SPU_K_NOTI_CONTACT_CALL, notiContactCall);
	}

	/**
	 * Returns the start point for the next recent sync. The result is clamped into a window, and
	 * when it has to move it is written back, so the next read returns the same value. The lower
	 * bound comes from StringUtil.daysAgo(-365) and the upper bound is the current time.
	 */
	public long getRecentSyncTime(Context context) {
		long ret = getLong(context, packageName, SPU_K_RECENT_SYNC_TIME);
		// The bound is recomputed on every call, so it moves forward with the clock, and a stored
		// value that was inside the window can later fall below it and be rewritten.
		long oneYearAgo = StringUtil.daysAgo(-365);
		// A missing or non-positive value (ret < 1) is handled like a value older than the lower
		// bound. Both are replaced by the lower bound and persisted.
		if (ret < 1 || ret < oneYearAgo) {
			ret = oneYearAgo;
			setRecentSyncTime(context, ret);
		}
		// A stored time later than now is pulled back to 30 s before now. It is then moved further
		// back to the newest time DbHelper reports, if that time is positive and earlier. Example:
		// now = 1,000,000 ms gives 970,000. With dbLast = 900,000 the result is 900,000; with
		// dbLast = 0 it stays 970,000.
		if (ret > System.currentTimeMillis()) {
			ret = System.currentTimeMillis() - (30 * 1000);
			long dbLast = DbHelper.getInstance(context).getLatestTime();
			if (dbLast > 0 && ret > dbLast) {
				ret = dbLast;
			}
			// Persisted so the corrected value is used on later reads instead of being recomputed.
			setRecentSyncTime(context, ret);
		}
		// A value already inside the window is returned untouched and is not written again.
		return ret;
	}

	/**
	 * Stores the value as given. Clamping happens only when getRecentSyncTime reads it.
	 */
	public void setRecentSyncTime(Context context, long recentSyncTime){
		putLong(context, packageName, SPU_K_RECENT_SYNC_TIME, recentSyncTime);
	}

	/**
	 * Same lower bound getRecentSyncTime clamps to, computed fresh on each call.
	 */
	public long getDefaultRecentSyncTime(Context context) {
		return StringUtil.daysAgo(-365);
	}

	/**
	 * Read with getLong and no default; nothing clamps or rewrites this value, unlike
	 * getRecentSyncTime.
	 */
	public long getRecentLastSyncTime(Context context) {
		return getLong(context, packageName, SPU_K_RECENT_LAST_SYNC_TIME);
	}

	/**
	 * Stored as given; setRecentSyncTime is a separate key and is not updated here.
	 */
	public void setRecentLastSyncTime(Context context, long lastSyncTime){
		putLong(context, packageName, SPU_K_RECENT_LAST_SYNC_TIME, lastSyncTime);
	}

	/**
	 * Keys combine the base name with the code; code 50 reads
	 * "SPU_K_RECENT_LAST_SYNC_CALL_LOG_COUNT50". Any code can be read, and a key that was never
	 * written reads 0.
	 */
	public int getRecentLastSyncCallLogCount(Context context, int code){
		return getIntOrDefault(context, packageName, SPU_K_RECENT_LAST_SYNC_CALL_LOG_COUNT + code, 0);
	}
	public void setRecentLastSyncCallLogCount(Context context, int callLogCount, int code){
		// Only codes 50 and 498 are stored. Any other code is dropped silently, so its getter
		// keeps returning the default. The SMS, MMS and time setters below follow the same rule.
		if (code == 50 || code == 498) {
			putInt(context, packageName, SPU_K_RECENT_LAST_SYNC_CALL_LOG_COUNT + code, callLogCount);
		}
	}

	/**
	 * Example: code 498 reads the key with 498 appended. A code that was never stored reads 0,
	 * even one the setter would refuse.
	 */
	public int getRecentLastSyncSmsCount(Context context, int code){
		return getIntOrDefault(context, packageName, SPU_K_RECENT_LAST_SYNC_SMS_COUNT + code, 0);
	}
	public void setRecentLastSyncSmsCount(Context context, int smsCount, int code){
		if (code == 50 || code == 498) {
			putInt(context, packageName, SPU_K_RECENT_LAST_SYNC_SMS_COUNT + code, smsCount);
		}
	}

	public int getRecentLastSyncMmsCount(Context context, int code){
		return getIntOrDefault(context, packageName, SPU_K_RECENT_LAST_SYNC_MMS_COUNT + code, 0);
	}
	public void setRecentLastSyncMmsCount(Context context, int mmsCount, int code){
		if (code == 50 || code == 498) {
			putInt(context, packageName, SPU_K_RECENT_LAST_SYNC_MMS_COUNT + code, mmsCount);
		}
	}

	/**
	 * Same key scheme as the counts, with the code appended to the base name. Only codes 50 and
	 * 498 ever get written.
	 */
	public long getRecentLastSyncCallLogTime(Context context, int code){
		return getLong(context, packageName, SPU_K_RECENT_LAST_SYNC_CALL_LOG_TIME + code);
	}
	public void setRecentLastSyncCallLogTime(Context context, long callLogTime, int code){
		if (code == 50 || code == 498) {
			putLong(context, packageName, SPU_K_RECENT_LAST_SYNC_CALL_LOG_TIME + code, callLogTime);
		}
	}

	/**
	 * Read with getLong and no default, so a code that was never stored gives
	 * PrefsHelper.getLong's missing-key result.
	 */
	public long getRecentLastSyncSmsTime(Context context, int code){
		return getLong(context, packageName, SPU_K_RECENT_LAST_SYNC_SMS_TIME + code);
	}
	public void setRecentLastSyncSmsTime(Context context, long smsTime, int code){
		if (code == 50 || code == 498) {
			putLong(context, packageName, SPU_K_RECENT_LAST_SYNC_SMS_TIME + code, smsTime);
		}
	}

	public long getRecentLastSyncMmsTime(Context context, int code){
		return getLong(context, packageName, SPU_K_RECENT_LAST_SYNC_MMS_TIME + code);
	}
	public void setRecentLastSyncMmsTime(Context context, long mmsTime, int code){
		if (code == 50 || code == 498) {
			putLong(context, packageName, SPU_K_RECENT_LAST_SYNC_MMS_TIME + code, mmsTime);
		}
	}

	/**
	 * The index is stored as a string, so any text is kept, not only digits.
	 */
	public void setSpamWeatherIndex(Context context, String index){
		putString(context, packageName, SPU_K_SPAM_WEAHER_INDEX, index);
	}

	/**
	 * Uses getString with no default argument, unlike most getters here, so the result for a
	 * missing key is whatever PrefsHelper.getString returns.
	 */
	public String getSpamWeatherIndex(Context context){
		return getString(context, packageName, SPU_K_SPAM_WEAHER_INDEX);
	}


	/**
	 * Stored as given; getSpamWeatherText reads it back with getString and no default.
	 */
	public void setSpamWeatherText(Context context, String text){
		putString(context, packageName, SPU_K_SPAM_WEAHER_TEXT, text);
	}
	public String getSpamWeatherText(Context context){
		return getString(context, packageName, SPU_K_SPAM_WEAHER_TEXT);
	}

	/**
	 * Defaults to false; while false, getCallLogKeySet returns "BASIC" without any detection.
	 */
	public boolean isCallLogDeleteEnable(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_CALL_LOG_DELETE_ENABEL, false);
	}
	/**
	 * The flag is written before DbHelper refreshes, so the refresh sees the new value.
	 */
	public void setCallLogDeleteEnable(Context context, boolean enable) {
		putBoolean(context, packageName, SPU_K_CALL_LOG_DELETE_ENABEL, enable);
		DbHelper.getInstance(context).refresh(context);
	}

	/**
	 * Unlike isCallLogDeleteEnable, a missing key reads true.
	 */
	public boolean isCallLogDeleteEnableUse(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_CALL_LOG_DELETE_ENABEL_USE, true);
	}
	/**
	 * Written before the DbHelper refresh, the same as setCallLogDeleteEnable.
	 */
	public void setCallLogDeleteEnableUse(Context context, boolean enableUse){
		putBoolean(context, packageName, SPU_K_CALL_LOG_DELETE_ENABEL_USE, enableUse);
		DbHelper.getInstance(context).refresh(context);
	}

	/**
	 * With call log deletion disabled, this returns "BASIC" without reading the stored key set.
	 * Otherwise it returns the stored string, which may still be empty.
	 */
	public String getCallLogKeySet(Context context){
		if (!isCallLogDeleteEnable(context)) return "BASIC";

		// Empty and missing both read "", and both lead to detection below.
		String keySet = getStringOrDefault(context, packageName, SPU_K_CALL_LOG_KEY_SET, "");

		// Detection runs only while no key set is stored. If RejectSourceManager reports "BASIC",
		// both delete flags are switched off, and each of those writes refreshes DbHelper. This
		// call still returns the stored value, not "BASIC"; later calls take the early return
		// above.
		if (StringUtil.isEmpty(keySet)) {
			if ("BASIC".equals(RejectSourceManager.getInstance().detectSource(context))) {
				setCallLogDeleteEnable(context, false);
				setCallLogDeleteEnableUse(context, false);
			}
		}

		// Read again so that a key set stored during detection is returned. If none was stored,
		// the result is "".
		keySet = getStringOrDefault(context, packageName, SPU_K_CALL_LOG_KEY_SET, "");

		// Can still be "" when detection stored nothing, so callers must accept an empty key set.
		return keySet;
	}

	/**
	 * Unlike setCallLogEtcKeySet, this does not refresh DbHelper.
	 */
	public void setCallLogKeySet(Context context, String keySet){
		putString(context, packageName, SPU_K_CALL_LOG_KEY_SET, keySet);
	}

	/**
	 * Defaults to null, so callers must handle null.
	 */
	public String getCallLogEtcKeySet(Context context){
		return getStringOrDefault(context, packageName, SPU_K_CALL_LOG_ETC_KEY_SET, null);
	}
	/**
	 * Written before the DbHelper refresh so the refresh picks up the new key set.
	 */
	public void setCallLogEtcKeySet(Context context, String keySet){
		putString(context, packageName, SPU_K_CALL_LOG_ETC_KEY_SET, keySet);
		DbHelper.getInstance(context).refresh(context);
	}

	/**
	 * MessageProviderDetector runs only while the stored key set is empty. The value is then read
	 * again, so anything stored during detection is returned. If nothing gets stored, the result
	 * is "" and detection repeats on every call.
	 */
	public String getMsgKeySet(Context context){
		// Empty and missing both read "", so either one starts detection.
		String keySet = getStringOrDefault(context, packageName, SPU_K_MSG_KEY_SET, "");

		if (StringUtil.isEmpty(keySet)) {
			MessageProviderDetector.detectCarrier(context);
		}

		// Read again because detection may have stored the key set; the earlier local value is
		// discarded.
		keySet = getStringOrDefault(context, packageName, SPU_K_MSG_KEY_SET, "");

		return keySet;

	}
	/**
	 * Storing "" here makes the next getMsgKeySet run detection again.
	 */
	public void setMsgKeySet(Context context, String keySet){
		putString(context, packageName, SPU_K_MSG_KEY_SET, keySet);
	}

	/**
	 * Same pattern as getMsgKeySet. RejectSourceChecker runs only while the key set is empty, the
	 * value is re-read afterwards, and an empty result makes the next call detect again.
	 */
	public String getBlockKeySet(Context context){
		// Empty and missing both read "", so either one starts RejectSourceChecker.
		String keySet = getStringOrDefault(context, packageName, SPU_K_BLOCK_KEY_SET, "");
		if (StringUtil.isEmpty(keySet)) {
			RejectSourceChecker.detectSource(context);
		}

		keySet = getStringOrDefault(context, packageName, SPU_K_BLOCK_KEY_SET, "");
		return keySet;
	}
	/**
	 * Storing "" here makes the next getBlockKeySet run detection again.
	 */
	public void setBlockKeySet(Context context, String keySet){
		putString(context, packageName, SPU_K_BLOCK_KEY_SET, keySet);
	}

	/**
	 * Stored as an int; a missing value reads 0. The setter sits further down, beside the theme
	 * accessors.
	 */
	public int getMmsLastId(Context context){
		return getIntOrDefault(context, packageName, SPU_K_MMS_LAST_ID, 0);
	}
	/**
	 * A missing value reads 0; any int can be stored.
	 */
	public int getQuickCover(Context context){
		return getIntOrDefault(context, packageName, SPU_K_QUICK_COVER, 0);
	}
	public void setQuickCover(Context context, int quickCover){
		putInt(context, packageName, SPU_K_QUICK_COVER, quickCover);
	}

	/**
	 * A missing value reads -1, which differs from the 0 default of getQuickCover.
	 */
	public int getRecentSupportCover(Context context){
		return getIntOrDefault(context, packageName, SPU_K_RECENT_SUPPORT_COVER, -1);
	}
	public void setRecentSupportCover(Context context, int classNum){
		putInt(context, packageName, SPU_K_RECENT_SUPPORT_COVER, classNum);
	}

	/**
	 * Stored and returned as a plain int in the main file; a missing key reads 0.
	 */
	public int getAppPassword(Context context){
		return getIntOrDefault(context, packageName, SPU_K_APP_PASSWORD, 0);
	}
	public void setAppPassword(Context context, int value){
		putInt(context, packageName, SPU_K_APP_PASSWORD, value);
	}

	/**
	 * Uses getBoolean with no default, so the missing-key result comes from
	 * PrefsHelper.getBoolean.
	 */
	public boolean isAppPasswordCheck(Context context){
		return getBoolean(context, packageName, SPU_K_APP_PASSWORD_CHECK);
	}
	public void setAppPasswordCheck(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_APP_PASSWORD_CHECK, value);
	}

	/**
	 * Defaults to false until setAppThemeSetting stores true.
	 */
	public boolean isAppThemeSetting(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_APP_THEME_SETTING, false);
	}
	public void setAppThemeSetting(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_APP_THEME_SETTING, value);
	}

	/**
	 * Pairs with getMmsLastId; the value is stored as given with no check against the previous
	 * one.
	 */
	public void setMmsLastId(Context context, int mmsLastId){
		putInt(context, packageName, SPU_K_MMS_LAST_ID, mmsLastId);
	}
	/**
	 * A missing value reads 0; this key is separate from SPU_K_WHOWHO_THEME.
	 */
	public int getWhowhoAppTheme(Context context){
		return getIntOrDefault(context, packageName, SPU_K_WHOWHO_APP_THEME, 0);
	}
	public void setWhowhoAppTheme(Context context, int value){
		putInt(context, packageName, SPU_K_WHOWHO_APP_THEME, value);
	}

	/**
	 * Depends only on the stored down-theme name. "BIG" gives 46; any other value, including the
	 * default "BAS", gives 41.
	 */
	public int getWhowhoThemeSize(Context context){
		if ("BIG".equals(getWhowhoDownTheme(context))) {
			return 46;
		} else {
			return 41;
		}
	}
	/**
	 * Writes the key that getThemeType reads; no getter in this class is named after this setter.
	 */
	public void setWhowhoTheme(Context context, int value){
		putInt(context, packageName, SPU_K_WHOWHO_THEME, value);
	}

	/**
	 * Returns "BAS" while nothing is stored, which getWhowhoThemeSize turns into 41.
	 */
	public String getWhowhoDownTheme(Context context) {
		return getStringOrDefault(context, packageName, SPU_K_WHOWHO_DOWN_THEME, "BAS");
	}
	/**
	 * A null or empty input is stored as "BAS", so this setter never leaves an empty name for the
	 * getter.
	 */
	public void setWhowhoDownTheme(Context context, String value){
		putString(context, packageName, SPU_K_WHOWHO_DOWN_THEME, StringUtil.isEmpty(value) ? "BAS" : value);
	}

	/**
	 * Returns "BAS" while nothing is stored, the same default as getWhowhoDownTheme.
	 */
	public String getWhowhoDownThemeFolder(Context context) {
		return getStringOrDefault(context, packageName, SPU_K_WHOWHO_DOWN_THEME_FOLDER, "BAS");
	}
	/**
	 * Unlike setWhowhoDownTheme, this stores null or empty values as given.
	 */
	public void setWhowhoDownThemeFolder(Context context, String value){
		putString(context, packageName, SPU_K_WHOWHO_DOWN_THEME_FOLDER, value);
	}

	/**
	 * A missing key reads true, so the flag stays on until setWhowhoDownThemeIsNew stores false.
	 */
	public boolean isWhowhoDownThemeIsNew(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_WHOWHO_DOWN_THEME_ISNEW, true);
	}
	public void setWhowhoDownThemeIsNew(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_WHOWHO_DOWN_THEME_ISNEW, value);
	}

	/**
	 * Stored as a long; getCallApiTime reads it back with getLong and no default.
	 */
	public void setCallApiTime(Context context, long time){
		putLong(context, packageName, SPU_K_CALL_API_TIME, time);
	}

	/**
	 * No default is given, so a missing time gives PrefsHelper.getLong's missing-key result.
	 */
	public long getCallApiTime(Context context){
		return getLong(context, packageName, SPU_K_CALL_API_TIME);
	}

	/**
	 * Returns "" while nothing is stored; the key string is kept as given.
	 */
	public String getReptKey(Context context){
		return getStringOrDefault(context, packageName, SPU_K_REPT_KEY, "");
	}
	public void setReptKey(Context context, String key){
		putString(context, packageName, SPU_K_REPT_KEY, key);
	}

	/**
	 * Stored as given; the getter below reads it with getBoolean and no default.
	 */
	public void setMarketRead(Context context, boolean value) {
		putBoolean(context, packageName, SPU_K_MARKET_READ, value);
	}
	/**
	 * Uses getBoolean with no default, so the missing-key result comes from
	 * PrefsHelper.getBoolean.
	 */
	public boolean isMarketRead(Context context) {
		return getBoolean(context, packageName, SPU_K_MARKET_READ);
	}

	/**
	 * The memo setters take a boxed Boolean and pass it to putBoolean unchanged.
	 */
	public void setSetMemoNoty(Context context, Boolean value) {
		putBoolean(context, packageName, SPU_K_SET_MEMO_NOTY, value);
	}
	/**
	 * Returns a boxed Boolean; a missing key gives true.
	 */
	public Boolean getSetMemoNoty(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_SET_MEMO_NOTY, true);
	}

	public void setSetMemoWrite(Context context, Boolean value) {
		putBoolean(context, packageName, SPU_K_SET_MEMO_WRITE, value);
	}
	/**
	 * Returns a boxed Boolean; a missing key gives false, so callers never receive null from this
	 * getter.
	 */
	public Boolean getSetMemoWrite(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_SET_MEMO_WRITE, false);
	}

	public void setSetMemoFirstNoty(Context context, Boolean value) {
		putBoolean(context, packageName, SPU_K_SET_MEMO_FIRST_NOTY, value);
	}
	/**
	 * Returns a boxed Boolean; a missing key gives false.
	 */
	public Boolean getSetMemoFirstNoty(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_SET_MEMO_FIRST_NOTY, false);
	}

	public void setSetPantechSecret(Context context, Boolean value) {
		putBoolean(context, packageName, SPU_K_SET_PANTECH_SECRET, value);
	}
	public Boolean getSetPantechSecret(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_SET_PANTECH_SECRET, false);
	}

	/**
	 * Stores any int; getSetMainTab returns -1 while nothing is stored.
	 */
	public void setSetMainTab(Context context, int value) {
		putInt(context, packageName, SPU_K_SET_MAIN_TAB, value);
	}
	/**
	 * A missing value reads -1, so 0 can be told apart from an unset tab.
	 */
	public int getSetMainTab(Context context) {
		return getIntOrDefault(context, packageName, SPU_K_SET_MAIN_TAB, -1);
	}

	/**
	 * Stored as given; isSeason2FirstRunning reads true until this stores false.
	 */
	public void setSeason2FirstRunning(Context context, boolean bool) {
		putBoolean(context, packageName, SPU_K_SEASON2_FIRST_RUNNUNG, bool);
	}
	/**
	 * A missing key reads true.
	 */
	public boolean isSeason2FirstRunning(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_SEASON2_FIRST_RUNNUNG, true);
	}

	/**
	 * Defaults to false until setCountryTestMode stores true.
	 */
	public boolean isCountryTestMode(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_COUNTRY_TEST_MODE, false);
	}
	public void setCountryTestMode(Context context, boolean bool) {
		putBoolean(context, packageName, SPU_K_COUNTRY_TEST_MODE, bool);
	}

	/**
	 * Returns "" while nothing is stored; stored codes are upper case because setCountryCode
	 * converts them.
	 */
	public String getCountryCode(Context context) {
		return getStringOrDefault(context, packageName, SPU_K_COUNTRY_CD, "");
	}

	/**
	 * countryCd must not be null. It is upper-cased with the default locale before storing, so
	 * "ab" is stored as "AB".
	 */
	public void setCountryCode(Context context, String countryCd) {
		putString(context, packageName, SPU_K_COUNTRY_CD, countryCd.toUpperCase());
	}

	/**
	 * This string key is separate from getCountryNumber's int key. Each defaults to 66, and
	 * neither setter updates the other.
	 */
	public String getCountry(Context context) {
		return getStringOrDefault(context, packageName, SPU_K_COUNTRY, "66");
	}

	/**
	 * Stored exactly as given, with no upper-casing, unlike setCountryCode.
	 */
	public void setCountry(Context context, String country) {
		putString(context, packageName, SPU_K_COUNTRY, country);
	}

	/**
	 * Reads the main file through the helper. The "Local" variant reads the "_m" file, and the two
	 * files can hold different values.
	 */
	public double getGpsLongitude(Context context) {
		// getFloat returns a float that is widened to double. Widening keeps the float's value
		// exactly and cannot restore digits lost when a value was narrowed on the way in.
		return (double) getFloat(context, packageName, SPU_K_GPS_LONGITUDE);
	}
	/**
	 * Reads the "_m" file; a missing key gives 0.
	 */
	public double getGpsLongitudeLocal(Context context) {
		SharedPreferences prefs = getMultiProcessPrefs(context, prefsName);
		return (double) prefs.getFloat(SPU_K_GPS_LONGITUDE, 0f);
	}
	/**
	 * Writes only the packageName + "_m" file, using commit() so the write is finished on return.
	 * getGpsLongitudeLocal reads that file; getGpsLongitude reads the main file. The double is
	 * narrowed to float, which keeps about 7 significant digits: 127.0276543 is stored as about
	 * 127.02766.
	 */
	public void setGpsLongitude(Context context, double longitude) {
		SharedPreferences.Editor prefs = getMultiProcessPrefs(context, prefsName).edit();
		prefs.putFloat(SPU_K_GPS_LONGITUDE, (float) longitude);
		prefs.commit();
	}

	/**
	 * Neither GPS setter writes the main file, so this returns a value placed there by a
	 * key-taking setter such as setFloatPref or setRemoteValue, or the helper's missing-key
	 * result.
	 */
	public double getGpsLatitude(Context context) {
		return (double) getFloat(context, packageName, SPU_K_GPS_LATITUDE);
	}
	/**
	 * Reads the "_m" file that setGpsLatitude writes; a missing key gives 0.
	 */
	public double getGpsLatitudeLocal(Context context) {
		SharedPreferences prefs = getMultiProcessPrefs(context, prefsName);
		return (double) prefs.getFloat(SPU_K_GPS_LATITUDE, 0f);
	}
	/**
	 * Same rules as setGpsLongitude. Only the "_m" file is written, and the value is narrowed to
	 * float.
	 */
	public void setGpsLatitude(Context context, double latitude) {
		SharedPreferences.Editor prefs = getMultiProcessPrefs(context, prefsName).edit();
		prefs.putFloat(SPU_K_GPS_LATITUDE, (float) latitude);
		prefs.commit();
	}

	/**
	 * Main-file flag: setGpsAgree writes it and clearGpsAgree removes it, so it can read false
	 * while isGpsAgreeLocal still reads true.
	 */
	public boolean isGpsAgree(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_GPS_AGREE, false);
	}
	/**
	 * Reads the "_m" file directly with a false default; clearGpsAgree does not touch this file.
	 */
	public boolean isGpsAgreeLocal(Context context) {
		SharedPreferences prefs = getMultiProcessPrefs(context, prefsName);
		return prefs.getBoolean(SPU_K_GPS_AGREE, false);
	}
	/**
	 * Writes both files: first "_m" with commit(), then the main file. After that, isGpsAgree and
	 * isGpsAgreeLocal agree. bool must not be null, because Editor.putBoolean takes a primitive
	 * and unboxing null throws.
	 */
	public void setGpsAgree(Context context, Boolean bool) {
		SharedPreferences.Editor prefs = getMultiProcessPrefs(context, prefsName).edit();
		prefs.putBoolean(SPU_K_GPS_AGREE, bool);
		// commit() finishes the "_m" write before the main file is written.
		prefs.commit();
		putBoolean(context, packageName, SPU_K_GPS_AGREE, bool);
	}

	/**
	 * Defaults to false until setOutgoingCallUse stores true.
	 */
	public boolean isOutgoingCallUse(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_OUTGOING_CALL_USE, false);
	}
	public void setOutgoingCallUse(Context context, boolean bool) {
		putBoolean(context, packageName, SPU_K_OUTGOING_CALL_USE, bool);
	}

	/**
	 * A missing key reads true.
	 */
	public boolean isCallThemeNotUse(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_CALL_THEME_NOT_USE, true);
	}
	public void setCallThemeNotUse(Context context, boolean bool) {
		putBoolean(context, packageName, SPU_K_CALL_THEME_NOT_USE, bool);
	}

	/**
	 * A missing value reads 999; stored values are returned without a range check.
	 */
	public int getCallThemeTime(Context context) {
		return getIntOrDefault(context, packageName, SPU_K_CALL_THEME_TIME, 999);
	}
	public void setCallThemeTime(Context context, int seconds) {
		putInt(context, packageName, SPU_K_CALL_THEME_TIME, seconds);
	}

	/**
	 * Same 999 default as getCallThemeTime, kept under a separate key.
	 */
	public int getMsgThemeTime(Context context) {
		return getIntOrDefault(context, packageName, SPU_K_MSG_THEME_TIME, 999);
	}
	public void setMsgThemeTime(Context context, int seconds) {
		putInt(context, packageName, SPU_K_MSG_THEME_TIME, seconds);
	}

	/**
	 * The default is computed on every read from ImageUtil.dpToPx(context, 170). It follows the
	 * current display until a value is stored.
	 */
	public int getThemePosition(Context context) {
		return getIntOrDefault(context, packageName, SPU_K_THEME_POSITION, ImageUtil.dpToPx(context, 170));
	}
	public void setThemePosition(Context context, int position) {
		putInt(context, packageName, SPU_K_THEME_POSITION, position);
	}

	/**
	 * A missing value reads -1, unlike getThemePosition, whose default comes from the display.
	 */
	public int getThemeLandscapePosition(Context context) {
		return getIntOrDefault(context, packageName, SPU_K_THEME_LANDSCAPE_POSITION, -1);
	}
	public void setThemeLandscapePosition(Context context, int position) {
		putInt(context, packageName, SPU_K_THEME_LANDSCAPE_POSITION, position);
	}

	/**
	 * Returns "" while nothing is stored; the number is kept exactly as given.
	 */
	public String getLastCallingNumber(Context context) {
		return getStringOrDefault(context, packageName, SPU_K_LAST_CALLING_NUMBER, "");
	}
	public void setLastCallingNumber(Context context, String lastCallingNumber) {
		putString(context, packageName, SPU_K_LAST_CALLING_NUMBER, lastCallingNumber);
	}

	/**
	 * Checks the main file only. A key stored only in the "_m" file gives false here.
	 */
	public boolean hasAppKey(Context context, String key) {
		SharedPreferences prefs = getPrefs(context, packageName);
		return prefs.contains(key);
	}

	/**
	 * Checks the "_m" file only. The same key name can exist in either file, or in both.
	 */
	public boolean hasLocalKey(Context context, String key) {
		SharedPreferences prefs = getMultiProcessPrefs(context, prefsName);
		return prefs.contains(key);
	}

	/**
	 * Main-file address with an empty default. setGpsAddressLocal writes only the "_m" file, so
	 * this can differ from getGpsAddressLocal, and it removes no prefix.
	 */
	public String getGpsAddress(Context context) {
		return getStringOrDefault(context, packageName, SPU_K_GPS_ADDRESS, "");
	}
	/**
	 * Reads the "_m" file only. The first occurrence of the literal prefix, including its trailing
	 * space, is removed; an empty value is returned unchanged.
	 */
	public String getGpsAddressLocal(Context context) {
		SharedPreferences prefs = getMultiProcessPrefs(context, prefsName);
		String ret = prefs.getString(SPU_K_GPS_ADDRESS, "");
		// replaceFirst treats its first argument as a regular expression; the literal holds no
		// regex metacharacters, so it matches as plain text.
		return !StringUtil.isEmpty(ret) ? ret.replaceFirst("대한민국 ", "") : ret;
	}
	/**
	 * Writes only the "_m" file. getGpsAddress reads a key of the same name from the main file.
	 */
	public void setGpsAddressLocal(Context context, String gpsAddress) {
		SharedPreferences.Editor prefs = getMultiProcessPrefs(context, prefsName).edit();
		prefs.putString(SPU_K_GPS_ADDRESS, gpsAddress);
		// commit() finishes the write before return, as the other "_m" setters do.
		prefs.commit();
	}

	/**
	 * The block, safe and OEM sync flags all default to false and are stored with no side effect.
	 */
	public boolean isBlockSync(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_BLOCK_SYNC, false);
	}
	public void setBlockSync(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_BLOCK_SYNC, value);
	}

	public boolean isSafeSync(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_SAFE_SYNC, false);
	}
	public void setSafeSync(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_SAFE_SYNC, value);
	}

	/**
	 * Defaults to false; independent of isBlockSync.
	 */
	public boolean isOemBlockSync(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_OEM_BLOCK_SYNC, false);
	}
	public void setOemBlockSync(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_OEM_BLOCK_SYNC, value);
	}

	/**
	 * Returns "" while nothing is stored; the value is not checked as a URL.
	 */
	public String getImageServerUrl(Context context){
		return getStringOrDefault(context, packageName, SPU_K_IMAGE_SERVER_URL, "");
	}
	public void setImageServerUrl(Context context, String value){
		putString(context, packageName, SPU_K_IMAGE_SERVER_URL, value);
	}

	/**
	 * The three delete-popup flags default to true, so each stays on until its setter stores
	 * false.
	 */
	public boolean isDeleteRecentPopup(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_DELETE_RECENT_POPUP, true);
	}
	public void setDeleteRecentPopup(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_DELETE_RECENT_POPUP, value);
	}

	public boolean isDeleteNumberConfigPopup(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_DELETE_NUMBER_CONFIG_POPUP, true);
	}
	public void setDeleteNumberConfigPopup(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_DELETE_NUMBER_CONFIG_POPUP, value);
	}

	public boolean isDeleteMyWhoPopup(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_DELETE_MY_WHO_POPUP, true);
	}
	public void setDeleteMyWhoPopup(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_DELETE_MY_WHO_POPUP, value);
	}

	/**
	 * Uses getString with no default, so the missing-key result comes from PrefsHelper.getString.
	 */
	public String getEventBannerUrl(Context context){
		return getString(context, packageName, SPU_K_EVENT_BANNER_URL);
	}
	public void setEventBannerUrl(Context context, String value){
		putString(context, packageName, SPU_K_EVENT_BANNER_URL, value);
	}

	/**
	 * Returns the built-in 1901320 until a value is stored.
	 */
	public int getJoinAppVersionCode(Context context){
		return getIntOrDefault(context, packageName, SPU_K_JOIN_APP_VERSIOIN_CODE, 1901320);
	}
	public void setJoinAppVersionCode(Context context, int value){
		putInt(context, packageName, SPU_K_JOIN_APP_VERSIOIN_CODE, value);
	}

	/**
	 * A missing version code reads 0, unlike getJoinAppVersionCode.
	 */
	public int getAppVersionCode(Context context){
		return getIntOrDefault(context, packageName, SPU_K_APP_VERSIOIN_CODE, 0);
	}
	public void setAppVersionCode(Context context, int value){
		putInt(context, packageName, SPU_K_APP_VERSIOIN_CODE, value);
	}

	/**
	 * Returns "" while nothing is stored.
	 */
	public String getPropertyRegId(Context context){
		return getStringOrDefault(context, packageName, SPU_K_PROPERTY_REG_ID, "");
	}
	public void setPropertyRegId(Context context, String value){
		putString(context, packageName, SPU_K_PROPERTY_REG_ID, value);
	}

	/**
	 * Defaults to false until setGcmRegIdRegistered stores true.
	 */
	public boolean isGcmRegIdRegistered(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_IS_GCM_REG_ID_REGISTERED, false);
	}
	public void setGcmRegIdRegistered(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_IS_GCM_REG_ID_REGISTERED, value);
	}

	/**
	 * A missing key reads true.
	 */
	public boolean isGcmNotiPushEnabled(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_IS_GCM_NOTI_PUSH_ENABLED, true);
	}
	public void setGcmNotiPushEnabled(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_IS_GCM_NOTI_PUSH_ENABLED, value);
	}

	/**
	 * Defaults to false until setOemEndTheme stores true.
	 */
	public boolean isOemEndTheme(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_OEM_END_THEME, false);
	}
	public void setOemEndTheme(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_OEM_END_THEME, value);
	}

	/**
	 * Stored as an int with a default of 1; values other than 0 and 1 are kept as given.
	 */
	public int getCallThemeOutNotUse(Context context){
		return getIntOrDefault(context, packageName, SPU_K_CALL_THEME_OUT_NOT_USE, 1);
	}
	public void setCallThemeOutNotUse(Context context, int value){
		putInt(context, packageName, SPU_K_CALL_THEME_OUT_NOT_USE, value);
	}

	/**
	 * Defaults to false until setReceiveCallReject stores true.
	 */
	public boolean isReceiveCallReject(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_RECEIVE_CALL_REJECT, false);
	}
	public void setReceiveCallReject(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_RECEIVE_CALL_REJECT, value);
	}

	/**
	 * Returns "N" while nothing is stored; the other execute-param getters default to "".
	 */
	public String getTiotyLibExecuteParam(Context context){
		return getStringOrDefault(context, packageName, SPU_K_TIOTYLIB_EXECUTE_PARAM, "N");
	}
	public void setTiotyLibExecuteParam(Context context, String value){
		putString(context, packageName, SPU_K_TIOTYLIB_EXECUTE_PARAM, value);
	}

	/**
	 * The map, load-view and navi parameters default to "" and are stored as given.
	 */
	public String getMapExecuteParam(Context context){
		return getStringOrDefault(context, packageName, SPU_K_MAP_EXECUTE_PARAM, "");
	}
	public void setMapExecuteParam(Context context, String value){
		putString(context, packageName, SPU_K_MAP_EXECUTE_PARAM, value);
	}

	public String getLoadViewExecuteParam(Context context){
		return getStringOrDefault(context, packageName, SPU_K_LOADVIEW_EXECUTE_PARAM, "");
	}
	public void setLoadViewExecuteParam(Context context, String value){
		putString(context, packageName, SPU_K_LOADVIEW_EXECUTE_PARAM, value);
	}

	public String getNaviExecuteParam(Context context){
		return getStringOrDefault(context, packageName, SPU_K_NAVI_EXECUTE_PARAM, "");
	}
	public void setNaviExecuteParam(Context context, String value){
		putString(context, packageName, SPU_K_NAVI_EXECUTE_PARAM, value);
	}

	@Deprecated
	public int getDeviceWidth(Context context){
		// When nothing is stored, the default comes from CommonUtil.getDisplayMinSide. The result,
		// stored or default, is never below ImageUtil.dpToPx(context, 360).
		int dw = getIntOrDefault(context, packageName, SPU_K_DEVICE_WIDTH, CommonUtil.getDisplayMinSide(context));
		// Example: if dpToPx(context, 360) gives 1080 and the stored width is 720, 1080 is
		// returned; a stored 1440 is returned unchanged.
		if (dw < ImageUtil.dpToPx(context, 360))
			dw = ImageUtil.dpToPx(context, 360);
		return dw;
	}
	@Deprecated
	public void setDeviceWidth(Context context, int value){
		// Stored raw; the floor applies only when getDeviceWidth reads it, so the stored value
		// itself can be below it.
		putInt(context, packageName, SPU_K_DEVICE_WIDTH, value);
	}

	/**
	 * Uses getString with no default, so the missing-key result comes from PrefsHelper.getString.
	 */
	public String getRingingNumber(Context context){
		return getString(context, packageName, SPU_K_RINGING_NUMBER);
	}
	public void setRingingNumber(Context context, String value){
		putString(context, packageName, SPU_K_RINGING_NUMBER, value);
	}

	/**
	 * Defaults to false until setEndOptionRestore stores true.
	 */
	public boolean isEndOptionRestore(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_END_OPTION_RESTORE, false);
	}
	public void setEndOptionRestore(Context context, boolean i){
		putBoolean(context, packageName, SPU_K_END_OPTION_RESTORE, i);
	}

	/**
	 * Returns "" while nothing is stored.
	 */
	public String getKeypadPrefix(Context context){
		return getStringOrDefault(context, packageName, SPU_K_KEYPAD_PREFIX, "");
	}
	public void setKeypadPrefix(Context context, String s){
		putString(context, packageName, SPU_K_KEYPAD_PREFIX, s);
	}

	/**
	 * A missing value reads 0; any int can be stored.
	 */
	public int getKeypadOneHand(Context context){
		return getIntOrDefault(context, packageName, SPU_K_KEYPAD_ONEHAND, 0);
	}
	public void setKeypadOneHand(Context context, int i){
		putInt(context, packageName, SPU_K_KEYPAD_ONEHAND, i);
	}

	/**
	 * A missing key reads true.
	 */
	public boolean isAlyacSettingValue(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_ALYAC_SETTING_VALUE, true);
	}
	public void setAlyacSettingValue(Context context, boolean b){
		putBoolean(context, packageName, SPU_K_ALYAC_SETTING_VALUE, b);
	}

	/**
	 * Defaults to false until setG4MultiUser stores true.
	 */
	public boolean isG4MultiUser(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_G4_MULTI_USER, false);
	}
	public void setG4MultiUser(Context context, boolean b){
		putBoolean(context, packageName, SPU_K_G4_MULTI_USER, b);
	}

	/**
	 * A missing key reads true.
	 */
	public boolean isSviewSetting(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_SVIEW_SETTING, true);
	}

	public void setSviewSetting(Context context, boolean b){
		putBoolean(context, packageName, SPU_K_SVIEW_SETTING, b);
	}

	/**
	 * Defaults to false until setSettingMainTab stores true.
	 */
	public boolean isSettingMainTab(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_SETTING_MAIN_TAB, false);
	}

	public void setSettingMainTab(Context context, boolean b){
		putBoolean(context, packageName, SPU_K_SETTING_MAIN_TAB, b);
	}

	/**
	 * A missing key reads true, so the flag stays on until setFirstSaveMemo stores false.
	 */
	public boolean isFirstSaveMemo(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_FIRST_SAVEMEMO, true);
	}

	public void setFirstSaveMemo(Context context, boolean b){
		putBoolean(context, packageName, SPU_K_FIRST_SAVEMEMO, b);
	}

	/**
	 * A missing key reads true.
	 */
	public boolean isLgQCircleSetting(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_LGQCIRCLE_SETTING, true);
	}

	public void setLgQCircleSetting(Context context, boolean b){
		putBoolean(context, packageName, SPU_K_LGQCIRCLE_SETTING, b);
	}

	/**
	 * Returns "" while nothing is stored.
	 */
	public String getChangeCallNum(Context context) {
		return getStringOrDefault(context, packageName, SPU_K_CHANGE_CALL_NUM, "");
	}

	public void setChangeCallNum(Context context, String i){
		putString(context, packageName, SPU_K_CHANGE_CALL_NUM, i);
	}

	/**
	 * A missing value reads 0.
	 */
	public int getOQnaRepl(Context context){
		return getIntOrDefault(context, packageName, SPU_K_O_QNA_REPL, 0);
	}

	public void setOQnaRepl(Context context, int i){
		putInt(context, packageName, SPU_K_O_QNA_REPL, i);
	}

	/**
	 * Defaults to false until setTutorialAlarm stores true.
	 */
	public boolean isTutorialAlarm(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_TUTORIAL_ALARM, false);
	}

	public void setTutorialAlarm(Context context, boolean i){
		putBoolean(context, packageName, SPU_K_TUTORIAL_ALARM, i);
	}


	/**
	 * A missing key reads true.
	 */
	public boolean isKeypadSound(Context context){
		return getBooleanOrDefault(context, packageName, SPU_KEY_KEYPAD_SOUND, true);
	}

	public void setKeypadSound(Context context, boolean i){
		putBoolean(context, packageName, SPU_KEY_KEYPAD_SOUND, i);
	}

	/**
	 * A missing style reads 0; any int can be stored.
	 */
	public int getKeypadStyle(Context context){
		return getIntOrDefault(context, packageName, SPU_K_KEYPAD_STYLE, 0);
	}

	public void setKeypadStyle(Context context, int i){
		putInt(context, packageName, SPU_K_KEYPAD_STYLE, i);
	}

	/**
	 * A missing mode reads -1, so 0 can be told apart from an unset mode.
	 */
	public int getNotificationMode(Context context){
		return getIntOrDefault(context, packageName, SPU_K_NOTIFICATION_MODE, -1);
	}

	public void setNotificationMode(Context context, int i){
		putInt(context, packageName, SPU_K_NOTIFICATION_MODE, i);
	}

	/**
	 * Defaults to false until setNotificationExecute stores true.
	 */
	public boolean isNotificationExecute(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_NOTIFICATION_EXCUTE, false);
	}

	public void setNotificationExecute(Context context, boolean i){
		putBoolean(context, packageName, SPU_K_NOTIFICATION_EXCUTE, i);
	}

	/**
	 * Stored as an int, not a boolean, so values other than 0 and 1 are kept.
	 */
	public void setEnableCallScreening(Context context, int i){
		putInt(context, packageName, SPU_K_ENABLE_CALLSCREENING, i);
	}

	/**
	 * A missing value reads 0.
	 */
	public int getEnableCallScreening(Context context){
		return getIntOrDefault(context, packageName, SPU_K_ENABLE_CALLSCREENING, 0);
	}

	/**
	 * Stored as a boolean, separate from the int key written by setEnableCallScreening.
	 */
	public void setPopupEnableCallScreening(Context context, boolean i){
		putBoolean(context, packageName, SPU_K_POPUP_ENABLE_CALLSCREENING, i);
	}

	public boolean isPopupEnableCallScreening(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_POPUP_ENABLE_CALLSCREENING, false);
	}

	// Stores a remotely pushed setting under its own key, typed by the setting's type name
	public void setRemoteValue(Context context, ConfigUtil.RemoteSetting remoteSetting) {
		// Null input returns before anything is read or logged.
		if (context == null || remoteSetting == null) return;
		try {
			// The remote name is used as the preference key exactly as given. A setting whose name
			// matches one of the constants above replaces that accessor's stored value.
			String key = remoteSetting.getName();
			String type = remoteSetting.getType();
			String value = remoteSetting.getValue();
			// The whole setting is logged at debug level before the type is checked, so rejected
			// settings are logged too.
			LogUtil.debug("SPUtil", "setRemoteValue "+remoteSetting.toString());

			// A null type throws NullPointerException in this switch and ends in the catch below,
			// so nothing is written.
			switch (type) {
				case "int":
					// What non-numeric text becomes is decided by NumberParser.parseInt; any
					// exception it throws ends in the catch below.
					putInt(context, packageName, key, NumberParser.parseInt(value));
					break;
				case "long":
					// Long.valueOf throws NumberFormatException on non-numeric text. The catch
					// below logs it and nothing is stored.
					putLong(context, packageName, key, Long.valueOf(value));
					break;
				case "String":
					// The value is passed on unchanged, including null.
					putString(context, packageName, key, value);
					break;
				case "boolean":
					// Boolean.valueOf gives true only for "true", ignoring case. Any other text,
					// including null, stores false.
					putBoolean(context, packageName, key, Boolean.valueOf(value));
					break;
				// Unknown type names are logged and nothing is stored. Matching is case-sensitive,
				// so "Int" or "string" are rejected.
				default:
					LogUtil.error("SPUtil", "setRemoteValue type error!! type : "+type);
					break;
			}

		} catch (Exception e) {
			// Every Exception is caught here and only logged, so callers get no signal that
			// nothing was stored.
			LogUtil.error("SPUtil", "setRemoteValue e "+e);
		}
	}

	/**
	 * Uses getString with no default, so the missing-key result comes from PrefsHelper.getString.
	 */
	public String getCurrApp2Check(Context context) {
		return getString(context, packageName, SPU_K_CURR_APP2_CHECK);
	}

	public void setCurrApp2Check(Context context, String value){
		putString(context, packageName, SPU_K_CURR_APP2_CHECK, value);
	}

	/**
	 * The caller supplies the default used when nothing is stored.
	 */
	public int getContactTab(Context context, int defaultValue) {
		return getIntOrDefault(context, packageName, SPU_K_CONTACT_TAB, defaultValue);
	}

	/**
	 * Stored as given; getContactTab returns the caller's default only while nothing is stored.
	 */
	public void setContactTab(Context context, int value) {
		putInt(context, packageName, SPU_K_CONTACT_TAB, value);
	}

	/**
	 * A missing key reads true.
	 */
	public boolean isSpeakerWhenVideoCall(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_SPEAKER_WHEN_VIDEO_CALL, true);
	}

	public void setSpeakerWhenVideoCall(Context context, boolean bool) {
		putBoolean(context, packageName, SPU_K_SPEAKER_WHEN_VIDEO_CALL, bool);
	}


	/**
	 * The new and old alternate-image flags are separate keys, each defaulting to false.
	 */
	public boolean isVideoCallAlternateImageSelected(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_VIDEO_CALL_ALTERNATE_IMAGE_SELECTED, false);
	}

	public void setVideoCallAlternateImageSelected(Context context, boolean bool) {
		putBoolean(context, packageName, SPU_K_VIDEO_CALL_ALTERNATE_IMAGE_SELECTED, bool);
	}

	/**
	 * Independent of isVideoCallAlternateImageSelected; setting one does not change the other.
	 */
	public boolean isVideoCallOldAlternateImageSelected(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_VIDEO_CALL_OLD_ALTERNATE_IMAGE_SELECTED, false);
	}

	public void setVideoCallOldAlternateImageSelected(Context context, boolean bool) {
		putBoolean(context, packageName, SPU_K_VIDEO_CALL_OLD_ALTERNATE_IMAGE_SELECTED, bool);
	}

	/**
	 * A missing key reads true, so the check stays on until setAlertPermissionFirstCheck stores
	 * false.
	 */
	public boolean isAlertPermissionFirstCheck(Context context) {
		return getBooleanOrDefault(context, packageName, SPU_K_ALERT_PERMISSION_FIRST_CHECK, true);
	}

	public void setAlertPermissionFirstCheck(Context context, boolean bool) {
		putBoolean(context, packageName, SPU_K_ALERT_PERMISSION_FIRST_CHECK, bool);
	}

	/**
	 * -1 means not yet detected. After one successful query the result is cached as 1 or 0, and
	 * the call log is not queried again.
	 */
	public int getEnableLgType(Context context) {
		// Any negative stored value, not only the -1 default, sends the code below into a new
		// query; 0 and positive values are returned as stored.
		int lgType = getIntOrDefault(context, packageName, SPU_K_ENABLE_LG_TYPE, -1);
		// With a null context, or when the query throws, -1 is returned and nothing is cached, so
		// the next call tries again.
		if (lgType < 0 && context != null) {
			try {
				// The call log has an "lg_type" column only on LG devices
				Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
				// The query passes a null projection, so all columns come back and the column
				// check sees the whole schema. If query returns a null cursor, this line throws
				// and the catch handles it.
				if (cursor.getColumnIndex("lg_type") > -1) {
					setEnableLgType(context, 1);
					return 1;
				} else {
					setEnableLgType(context, 0);
					return 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lgType;
	}
	/**
	 * Public, so a caller can store 0 or 1 to skip detection, or a negative value to force
	 * getEnableLgType to query again.
	 */
	public void setEnableLgType(Context context, int value) {
		putInt(context, packageName, SPU_K_ENABLE_LG_TYPE, value);
	}



	/**
	 * Stored as given; the getter reads it with getInt and no default.
	 */
	public void setKeypadBannerSeq(Context context, int seq) {
		putInt(context, packageName, SPU_K_KEYPAD_BANNER_SEQ, seq);
	}

	/**
	 * Uses getInt with no default, so the missing-key result comes from PrefsHelper.getInt.
	 */
	public int getKeypadBannerSeq(Context context){
		return getInt(context, packageName, SPU_K_KEYPAD_BANNER_SEQ);
	}

	/**
	 * Stored as given; getAdId returns "" while nothing is stored.
	 */
	public void setAdId(Context context, String adId) {
		putString(context, packageName, SPU_ADID, adId);
	}

	public String getAdId(Context context) {
		return getStringOrDefault(context, packageName, SPU_ADID, "");
	}

	/**
	 * Defaults to null, so callers must handle null.
	 */
	public String getGoogleToken(Context context){
		return getStringOrDefault(context, packageName, SPU_G_TOKEN, null);
	}

	public void setGoogleToken(Context context, String token){
		putString(context, packageName, SPU_G_TOKEN, token);
	}

	/**
	 * Defaults to null, so callers must handle null.
	 */
	public String getGoogleRefreshToken(Context context){
		return getStringOrDefault(context, packageName, SPU_G_REFRESH_TOKEN, null);
	}

	public void setGoogleRefreshToken(Context context, String token){
		putString(context, packageName, SPU_G_REFRESH_TOKEN, token);
	}

	/**
	 * The dual-SIM position and slot index are separate int keys.
	 */
	public void setDualSimPos(Context context, int dualSimPos) {
		putInt(context, packageName, SPU_K_DUAL_SIM_POS, dualSimPos);
	}

	/**
	 * Uses getInt with no default, so the missing-key result comes from PrefsHelper.getInt.
	 */
	public int getDualSimPos(Context context) {
		return getInt(context, packageName, SPU_K_DUAL_SIM_POS);
	}

	/**
	 * Stored as given with no range check.
	 */
	public void setDualSimSlotIdx(Context context, int slotIdx) {
		putInt(context, packageName, SPU_K_DUAL_SIM_SLOT_IDX, slotIdx);
	}

	public int getDualSimSlotIdx(Context context) {
		return getInt(context, packageName, SPU_K_DUAL_SIM_SLOT_IDX);
	}

	/**
	 * Stored as given; the getter reads it with getString and no default.
	 */
	public void setWhowhoUuid(Context context, String uuid) {
		putString(context, packageName, SPU_K_WHOWHO_UUID, uuid);
	}

	/**
	 * Uses getString with no default, so the missing-key result comes from PrefsHelper.getString.
	 */
	public String getWhowhoUuid(Context context) {
		return getString(context, packageName, SPU_K_WHOWHO_UUID);
	}

	/**
	 * Delegates with "" as the default. All generic getters read the main file only, never the
	 * "_m" file.
	 */
	public String getStringPref(Context context, String str){
		return getStringPref(context, str, "");
	}

	/**
	 * The caller's default is returned while the key is missing, so null can be passed to get null
	 * back.
	 */
	public String getStringPref(Context context, String str, String aDefault){
		return getStringOrDefault(context, packageName, str, aDefault);
	}

	/**
	 * The int literal 0 widens to 0L for the two-argument overload.
	 */
	public long getLongPref(Context context, String str){
		return getLongPref(context, str, 0);
	}

	public long getLongPref(Context context, String str, long aDefault){
		return getLongOrDefault(context, packageName, str, aDefault);
	}

	/**
	 * The int literal 0 widens to 0f for the two-argument overload.
	 */
	public float getFloatPref(Context context, String str){
		return getFloatPref(context, str, 0);
	}

	public float getFloatPref(Context context, String str, float aDefault){
		return getFloatOrDefault(context, packageName, str, aDefault);
	}

	/**
	 * Delegates with 0 as the default.
	 */
	public int getIntPref(Context context, String str){
		return getIntPref(context, str, 0);
	}

	public int getIntPref(Context context, String str, int aDefault){
		return getIntOrDefault(context, packageName, str, aDefault);
	}

	/**
	 * Delegates with false as the default.
	 */
	public boolean getBooleanPref(Context context, String str){
		return getBooleanPref(context, str, false);
	}

	public boolean getBooleanPref(Context context, String str, boolean aDefault){
		return getBooleanOrDefault(context, packageName, str, aDefault);
	}

	/**
	 * Generic setters write any key into the main file without checking it against the constants
	 * above.
	 */
	public void setStringPref(Context context, String str, String value){
		putString(context, packageName, str, value);
	}

	/**
	 * Writes a long into the main file for any key; a key that another accessor reads with a
	 * different type is not checked here.
	 */
	public void setLongPref(Context context, String str, long value){
		putLong(context, packageName, str, value);
	}

	public void setFloatPref(Context context, String str, float value){
		putFloat(context, packageName, str, value);
	}

	public void setIntPref(Context context, String str, int value){
		putInt(context, packageName, str, value);
	}

	public void setBooleanPref(Context context, String str, boolean value){
		putBoolean(context, packageName, str, value);
	}


	/**
	 * A missing value reads 0; any int can be stored.
	 */
	public int getNotificationRejectedCall(Context context){
		return getIntOrDefault(context, packageName, SPU_K_NOTIFICATION_REJECTED_CALL, 0);
	}

	public void setNotificationRejectedCall(Context context, int i){
		putInt(context, packageName, SPU_K_NOTIFICATION_REJECTED_CALL, i);
	}


	/**
	 * On SDK 26 and above this always returns false, whatever is stored.
	 */
	public boolean isBadgeCountEnable(Context context)
	{
		if (CommonUtil.getSdkVersion() >= 26) {
			return false;
		}
		else if(getBadgeModel(context) == 1) {
			// Badge model 1 reads the stored flag, which defaults to true.
			return getBooleanOrDefault(context, packageName, SPU_K_BADGE_CNT_ENABLE, true);
		}
		else if (CommonUtil.isOldSamsungOrLgModel(CommonUtil.getDeviceModel(context))) {
			// Otherwise the stored flag counts only for devices matched by CommonUtil's model
			// check; all other devices get false.
			return getBooleanOrDefault(context, packageName, SPU_K_BADGE_CNT_ENABLE, true);
		}
		else {
			// Reached when the badge model is not 1 and the device fails CommonUtil's model check,
			// whatever the stored flag says.
			return false;
		}
	}

	/**
	 * isBadgeCountEnable ignores the stored flag on SDK 26+ and on devices that fail its model
	 * checks.
	 */
	public void setBadgeCountEnable(Context context, boolean value)
	{
		putBoolean(context, packageName, SPU_K_BADGE_CNT_ENABLE, value);
	}

	public int getBadgeModel(Context context)
	{
		// A missing value reads -1; only 1 changes which branch isBadgeCountEnable takes.
		return getIntOrDefault(context, packageName, SPU_K_BADGE_MODEL, -1);
	}

	public void setBadgeModel(Context context, int i)
	{
		// Stored as given; isBadgeCountEnable compares it only with 1.
		putInt(context, packageName, SPU_K_BADGE_MODEL, i);
	}





	/**
	 * Uses getString with no default, so the missing-key result comes from PrefsHelper.getString.
	 */
	public String getDialerPackageName(Context context){
		return getString(context, packageName, SPU_K_DIALER_PACKAGE_NAME);
	}
	public void setDialerPackageName(Context context, String dialerPackageName){
		putString(context, packageName, SPU_K_DIALER_PACKAGE_NAME, dialerPackageName);
	}

	/**
	 * Uses getString with no default, like getDialerPackageName.
	 */
	public String getDialerClassName(Context context){
		return getString(context, packageName, SPU_K_DIALER_CLASS_NAME);
	}
	public void setDialerClassName(Context context, String dialerClassName){
		putString(context, packageName, SPU_K_DIALER_CLASS_NAME, dialerClassName);
	}

	/**
	 * A missing code reads -1, so 0 can be told apart from an unset code.
	 */
	public int getOemManufactureCode(Context context){
		return getIntOrDefault(context, packageName, SPU_K_OEM_MANUFACTURE_CODE, -1);
	}
	public void setOemManufactureCode(Context context, int oemManufactureCode){
		putInt(context, packageName, SPU_K_OEM_MANUFACTURE_CODE, oemManufactureCode);
	}






	/**
	 * Returns "" while nothing is stored; the string's format is whatever callers store.
	 */
	public String getRecentCallsDeleteList(Context context){
		return getStringOrDefault(context, packageName, SPU_K_RECENT_CALLS_DELETE_LIST, "");
	}
	public void setRecentCallsDeleteList(Context context, String value){
		putString(context, packageName, SPU_K_RECENT_CALLS_DELETE_LIST, value);
	}

	/**
	 * Defaults to false until setFloatingTutorialComplete stores true.
	 */
	public boolean isFloatingTutorialComplete(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_FLOATING_TUTORIAL_COMPLETE, false);
	}
	public void setFloatingTutorialComplete(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_FLOATING_TUTORIAL_COMPLETE, value);
	}

	/**
	 * Stored as an int with a default of 1, not as a boolean.
	 */
	public int getIncallUiTutorialComplete(Context context){
		return getIntOrDefault(context, packageName, SPU_K_INCALLUI_TUTORIAL_COMPLETE, 1);
	}
	public void setIncallUiTutorialComplete(Context context, int value){
		putInt(context, packageName, SPU_K_INCALLUI_TUTORIAL_COMPLETE, value);
	}

	/**
	 * A missing key reads true.
	 */
	public boolean isBatteryOptimizationQuestion(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_BATTERY_OPTIMIZATION_QUESTION, true);
	}
	public void setBatteryOptimizationQuestion(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_BATTERY_OPTIMIZATION_QUESTION, value);
	}

	/**
	 * A missing value reads 1.
	 */
	public int getIncallTheme(Context context){
		return getIntOrDefault(context, packageName, SPU_K_INCALL_THEME, 1);
	}
	public void setIncallTheme(Context context, int value){
		putInt(context, packageName, SPU_K_INCALL_THEME, value);
	}

	/**
	 * Defaults to false until setDefaultCallerPopupFunction stores true.
	 */
	public boolean isDefaultCallerPopupFunction(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_DEFAULT_CALLER_POPUP_FUNCTION, false);
	}
	public void setDefaultCallerPopupFunction(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_DEFAULT_CALLER_POPUP_FUNCTION, value);
	}

	/**
	 * Defaults to false; independent of the SPU_K_RECEIVE_CALL_REJECT flag.
	 */
	public boolean isReceiveCallRejectCallScreeningOn(Context context){
		return getBooleanOrDefault(context, packageName, SPU_K_RECEIVE_CALL_REJECT_CALLSCREENING_ON, false);
	}
	public void setReceiveCallRejectCallScreeningOn(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_RECEIVE_CALL_REJECT_CALLSCREENING_ON, value);
	}

	/** The value set by setWhowhoTheme; unset, it follows the downloaded theme's size. */
	public int getThemeType(Context context){
		// The default is computed by getWhowhoThemeSize on every read. For example, with down
		// theme "BIG" and nothing stored, this returns 46; after setWhowhoDownTheme stores "BAS"
		// it returns 41.
		return getIntOrDefault(context, packageName, SPU_K_WHOWHO_THEME, getWhowhoThemeSize(context));
	}

	/**
	 * No getter in this class reads this key; getBooleanPref with SPU_K_MYWHOWHO_TUTORIAL_SHOWN
	 * reads it, and returns false while nothing is stored.
	 */
	public void setMyWhoWhoTutorialShown(Context context, boolean value){
		putBoolean(context, packageName, SPU_K_MYWHOWHO_TUTORIAL_SHOWN, value);
	}

	/** Numbers removed from the frequent list, each followed by ';'. */
	public String getDeletedFrequentNumbers(Context context){
		return getStringOrDefault(context, packageName, SPU_K_DELETED_FREQUENT_NUMBERS, "");
	}
	/**
	 * Stored as given, with no separator added: callers must supply the trailing ';' themselves,
	 * for example "A;B;".
	 */
	public void setDeletedFrequentNumbers(Context context, String value){
		putString(context, packageName, SPU_K_DELETED_FREQUENT_NUMBERS, value);
	}

}
