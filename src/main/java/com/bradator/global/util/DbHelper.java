/*
 * Keeps the app's SQLite store behind one shared helper: a block list of normalized numbers with
 * flags, a recent list of calls and messages, contacts, saved caller-ID answers, memos, quick dial
 * slots, downloaded themes and deletion marks. Small query helpers turn cursors into JSON rows,
 * and the list methods wrap those rows into domain objects. Phone data comes in through the
 * content resolver. copyCalls and copySms read the system call log and SMS store, skip entries
 * marked in TBL_DELETED_RECENT, and insert rows whose (LOG_TYPE, MSG_ID) pair makes copying them
 * again harmless. Every number passes through norm before it is stored or compared, so lookups
 * match only when both sides were normalized.
 */
package com.bradator.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.provider.BlockedNumberContract;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.bradator.global.callreject.CallLogSource;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.Block;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.ContactInfoList;
import com.bradator.global.domain.LineInfo;
import com.bradator.global.domain.LineInfoList;
import com.bradator.global.domain.MMSPartData;
import com.bradator.global.domain.Memo;
import com.bradator.global.domain.OEMBlock;
import com.bradator.global.domain.Recent;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.domain.TestRecent;
import com.bradator.global.fragment.dialer.QuickDialList;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's own database: one SQLiteOpenHelper per application. Numbers are stored normalized
 * (digits, '+', '*' and '#' only).
 * <p>
 * Block list flags in TBL_USER_PHONE_BLOCK.USER_FLAG: "N" blocked, "W" safe (white), "Y" blocked
 * ahead (a number prefix), "S" reported as spam. N and W exclude each other: setting one replaces
 * the other, and PRE_FLAG keeps the flag it replaced.
 * <p>
 * TBL_CONTACT_LAST holds the recent entries: LOG_TYPE 1 calls, 2 SMS, 3 MMS. Entries copied from the
 * phone keep the provider's id in MSG_ID; CALL_TYPE 6 marks a blocked call or message (the block
 * history).
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String TAG = "DbHelper";
	private static final String DB_NAME = "whowho.db";
	/**
	 * onCreate runs only when the database file is new, so a schema change for existing installs
	 * needs this raised and onUpgrade to carry it out.
	 */
	private static final int DB_VERSION = 1;

	public static final String TBL_SCH_LINE = "TBL_SCH_LINE";
	public static final String TBL_USER_PHONE_BLOCK = "TBL_USER_PHONE_BLOCK";
	public static final String TBL_USER_FRIEND = "TBL_USER_FRIEND";
	public static final String TBL_CONTACT_LAST = "TBL_CONTACT_LAST";
	public static final String TBL_MEMO_LIST = "TBL_MEMO_LIST";
	public static final String TBL_114_FAVORITE = "TBL_114_FAVORITE";
	public static final String TBL_AUTO_RECORD_NUMBER = "TBL_AUTO_RECORD_NUMBER";
	public static final String TBL_BLOCK_MESSAGE = "TBL_BLOCK_MESSAGE";
	public static final String TBL_CONTACT = "TBL_CONTACT";
	public static final String TBL_QUICK_DIAL = "TBL_QUICK_DIAL";
	public static final String TBL_DOWNLOAD_THEME = "TBL_DOWNLOAD_THEME";
	public static final String TBL_DELETED_RECENT = "TBL_DELETED_RECENT";
	public static final String TBL_TEST_RECENT = "TBL_TEST_RECENT";

	public static final int LOG_CALL = 1;
	public static final int LOG_SMS = 2;
	public static final int LOG_MMS = 3;
	public static final int CALL_TYPE_BLOCKED = 6;
	/**
	 * A long constant, so products such as 365 * DAY or days * DAY are computed in long arithmetic
	 * and do not overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int QUICK_DIAL_SLOTS = 9;

	/**
	 * Run in order by onCreate. The UNIQUE constraints carry logic: O_SCH_PH lets saveNumberInfo
	 * replace a number's answer, and (LOG_TYPE, MSG_ID) makes a phone entry copied again get
	 * ignored. SLOT lets saveQuickDial overwrite a slot, and (SOURCE_TYPE, SOURCE_ID) keeps one
	 * deletion mark per entry.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE TBL_SCH_LINE (_id INTEGER PRIMARY KEY AUTOINCREMENT, O_SCH_PH TEXT UNIQUE, O_PUB_NM TEXT, O_REAL_NM TEXT,"
				+ " O_ADDR_NM TEXT, O_BUSI_NM TEXT, O_MNG_MSG TEXT, O_PH_PUB_NM TEXT, O_SCH_SPAM TEXT, O_MY_SPAM TEXT, O_SCH_SHARE TEXT,"
				+ " O_SHARE_KEYWORD TEXT, O_MY_SHARE TEXT, O_PRFL TEXT, O_FULL_ADDRESS TEXT, O_SAFE_PH TEXT, O_BLOCK_PH TEXT,"
				+ " O_FRIEND_SPAM_CNT TEXT, UPDATE_DATE INTEGER, O_SUB_INFO TEXT, O_STATE_INFO TEXT, IMG_URL TEXT, O_LOGO_URL TEXT,"
				+ " SUB_INFO_ TEXT, WHOWHO_INFO TEXT, INFO_TYPE INTEGER, O_NB_INFO TEXT, O_NB_STATE TEXT, O_FIRST_DISPLAY TEXT)",
		"CREATE TABLE TBL_USER_PHONE_BLOCK (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_PH TEXT, USER_NM TEXT, PRE_FLAG TEXT,"
				+ " USER_FLAG TEXT, COUNTRY_NUMBER INTEGER, DATE INTEGER)",
		"CREATE TABLE TBL_USER_FRIEND (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_PH TEXT, USER_NM TEXT, MESSAGE TEXT,"
				+ " CONTACT_ID TEXT, STATE_CD TEXT, FP_SHARE TEXT, FP_IMAGE_URL TEXT, FP_SNS TEXT, RECENT_NEW INTEGER DEFAULT 0)",
		"CREATE TABLE TBL_CONTACT_LAST (_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTACT_IDX INTEGER, CONTACT_TYPE_ID TEXT,"
				+ " USER_PH TEXT, USER_REAL_PH TEXT, USER_NM TEXT, CALL_TYPE INTEGER, CALL_DURATION INTEGER, SMS_CONTENT TEXT,"
				+ " SMS_DATA_PATH TEXT, SMS_TYPE INTEGER, MSG_ID TEXT, SMS_CC_COUNT INTEGER, DATE INTEGER, DATES TEXT,"
				+ " LOG_TYPE INTEGER, UNIQUE (LOG_TYPE, MSG_ID))",
		"CREATE TABLE TBL_MEMO_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_PH TEXT, _DATE TEXT, DATE INTEGER, DATES TEXT,"
				+ " CONTACT_IDX INTEGER, CONTACT_IDX_TEMP INTEGER, MEMO TEXT, HEADLINE TEXT, HEAD_CODE INTEGER, ISSHOW INTEGER DEFAULT 1,"
				+ " VOICE_PATH TEXT, REC_TIME INTEGER)",
		"CREATE TABLE TBL_114_FAVORITE (_id INTEGER PRIMARY KEY AUTOINCREMENT, IS_USER_INFO TEXT, IS_SERVER_SYNC TEXT, SEQ_IDX TEXT,"
				+ " USER_PH TEXT, USER_NM TEXT, FAVORITE_ADDRESS TEXT, USER_MESSAGE TEXT, LATITUDE REAL, LONGITUDE REAL, REGI_DATE TEXT,"
				+ " IMG_URL1 TEXT, IMG_URL2 TEXT, IMG_URL3 TEXT, IMG_URL4 TEXT, IS_SEARCHABLE TEXT, DISTANCE REAL, API_ID TEXT,"
				+ " API_TYPE TEXT, IS_DISTANCE_NULL TEXT)",
		"CREATE TABLE TBL_AUTO_RECORD_NUMBER (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_PH TEXT, USER_NM TEXT, DATE INTEGER)",
		"CREATE TABLE TBL_BLOCK_MESSAGE (_id INTEGER PRIMARY KEY AUTOINCREMENT, TYPE TEXT, MESSAGE TEXT)",
		"CREATE TABLE TBL_CONTACT (_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTACT_ID INTEGER, USER_NM TEXT, USER_PH TEXT,"
				+ " PHOTO_ID INTEGER)",
		"CREATE TABLE TBL_QUICK_DIAL (_id INTEGER PRIMARY KEY AUTOINCREMENT, SLOT INTEGER UNIQUE, NAME TEXT, NUMBER TEXT,"
				+ " CONTACT_ID INTEGER)",
		"CREATE TABLE TBL_DOWNLOAD_THEME (_id INTEGER PRIMARY KEY AUTOINCREMENT, THEME_ID INTEGER, THEME_CONFIG TEXT, PRICE TEXT,"
				+ " USE_YN TEXT, NEW_DATE TEXT, DISP_START_DATE TEXT, DISP_END_DATE TEXT, CONFIG_VALUE TEXT, VERSION TEXT)",
		"CREATE TABLE TBL_DELETED_RECENT (_id INTEGER PRIMARY KEY AUTOINCREMENT, SOURCE_TYPE TEXT, SOURCE_ID TEXT, USER_PH TEXT,"
				+ " DATE INTEGER, UNIQUE (SOURCE_TYPE, SOURCE_ID))",
		"CREATE TABLE TBL_TEST_RECENT (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
				+ " type INTEGER)",
	};

	/**
	 * The shared helper; getInstance replaces it when it is called with a different application
	 * context.
	 */
	private static DbHelper instance;
	/**
	 * The application context, or the given one when it has none. It is used for content resolver
	 * queries and permission checks and outlives any activity.
	 */
	private final Context context;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/** One helper per application; a new application (a new process or test) gets a new one. */
	public static synchronized DbHelper getInstance(Context context) {
		// The method is synchronized, so two threads cannot both see null and build two helpers,
		// each with its own open database.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new DbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates every table in one pass with no seed data, so quick dial slots exist only after
		// resetDefaults or saveQuickDial.
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getDatabase() {
		// SQLiteOpenHelper keeps the writable database open after the first call, which also
		// creates the file and runs onCreate. Every query in this class goes through it.
		return getWritableDatabase();
	}

	/* ---------------------------------------------------------------- helpers */

	static String norm(String number) {
		// Keeps digits, '+', '*' and '#' and drops everything else, so "+82 (10) 1234-5678"
		// becomes "+821012345678". Null gives an empty string, so a lookup with a null number
		// matches only rows stored with an empty number.
		if (number == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : number.toCharArray()) {
			if ((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String dates(long time) {
		// Formats year, month, day, hour, minute and second with no separators, in the device's
		// time zone. A new formatter is made per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
	}

	private long count(String sql, String... args) {
		Cursor c = getDatabase().rawQuery(sql, args);
		try {
			// Returns the first column of the first row, or 0 when the query returns no row. It
			// serves the COUNT(*), MAX and IFNULL queries.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	private static Object value(Cursor c, int i) {
		// Maps each SQLite storage class to a Java value. NULL and BLOB give null, and org.json's
		// put removes the key for null, so such columns are absent from the JSON row.
		switch (c.getType(i)) {
			case Cursor.FIELD_TYPE_INTEGER: return c.getLong(i);
			case Cursor.FIELD_TYPE_FLOAT: return c.getDouble(i);
			case Cursor.FIELD_TYPE_STRING: return c.getString(i);
			default: return null;
		}
	}

	private static JSONObject toJson(Cursor c) {
		JSONObject o = new JSONObject();
		// Keys are the cursor's column names, so aliases such as _id AS _ID become keys too. When
		// a name repeats, the last column's value wins.
		for (int i = 0; i < c.getColumnCount(); i++) {
			try {
				o.put(c.getColumnName(i), value(c, i));
			} catch (JSONException ignored) {
			}
		}
		return o;
	}

	private JSONArray jsonRows(String sql, String... args) {
		JSONArray rows = new JSONArray();
		Cursor c = getDatabase().rawQuery(sql, args);
		try {
			// Reads every row into memory before the cursor is closed, so callers get a detached
			// array. Large tables are paged through limit.
			while (c.moveToNext()) {
				rows.put(toJson(c));
			}
		} finally {
			c.close();
		}
		return rows;
	}

	private JSONObject jsonRow(String sql, String... args) {
		JSONArray rows = jsonRows(sql, args);
		// Null when the query matched nothing; only the first row is returned even when more
		// matched.
		return rows.length() > 0 ? rows.optJSONObject(0) : null;
	}

	private JSONArray providerRows(Uri uri, String selection, String[] args, String sort) {
		JSONArray rows = new JSONArray();
		Cursor c = null;
		try {
			// A null projection returns every provider column, and toJson copies all of them.
			c = context.getContentResolver().query(uri, null, selection, args, sort);
			while (c != null && c.moveToNext()) {
				rows.put(toJson(c));
			}
		} catch (Exception e) {
			// Any failure, such as a SecurityException without permission, is logged, and the rows
			// read so far are returned instead of an exception.
			LogUtil.error(TAG, "query " + uri + " : " + e);
		} finally {
			if (c != null) c.close();
		}
		return rows;
	}

	private int providerCount(Uri uri, String selection, String[] args) {
		Cursor c = null;
		try {
			// Only _id is projected because only the row count is needed. A null cursor or any
			// failure counts as 0.
			c = context.getContentResolver().query(uri, new String[] { "_id" }, selection, args, null);
			return c == null ? 0 : c.getCount();
		} catch (Exception e) {
			LogUtil.error(TAG, "count " + uri + " : " + e);
			return 0;
		} finally {
			if (c != null) c.close();
		}
	}

	private static String limit(int offset, int limit) {
		// limit(20, 10) gives " LIMIT 10 OFFSET 20". A limit of 0 or below gives no clause,
		// meaning all rows, and a negative offset is clamped to 0.
		return limit > 0 ? " LIMIT " + limit + " OFFSET " + Math.max(0, offset) : "";
	}

	private boolean granted(String permission) {
		// checkCallingOrSelfPermission also passes when the app itself holds the permission. The
		// copy, sync and delete methods return 0 without querying when this is false.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/* ---------------------------------------------------------------- block list */

	/**
	 * Stores the number with the flag. Returns 1 when a row was added or switched from the other of
	 * N/W, 0 when the number already had the flag, -1 for an empty number.
	 */
	public int insertBlockedNumber(Context ctx, String number, String flag, String name) {
		// The context is not consulted; all flag rules live in setNumberFlag.
		return setNumberFlag(number, flag, name, 0);
	}

	/**
	 * Synchronized so that the existence check, the switch and the insert act as one step on this
	 * helper. Two threads adding the same number and flag cannot both insert.
	 */
	private synchronized int setNumberFlag(String number, String flag, String name, int countryNumber) {
		// Normalized first, so "010-1234" and "0101234" share a row.
		String ph = norm(number);
		if (ph.isEmpty() || flag == null) {
			return -1;
		}
		SQLiteDatabase db = getDatabase();
		// The number already has this flag: nothing is written, which keeps one row per number and
		// flag.
		if (count("SELECT COUNT(*) FROM TBL_USER_PHONE_BLOCK WHERE USER_PH=? AND USER_FLAG=?", ph, flag) > 0) {
			return 0;
		}
		ContentValues cv = new ContentValues();
		cv.put("USER_PH", ph);
		cv.put("USER_FLAG", flag);
		cv.put("DATE", System.currentTimeMillis());
		if (name != null) cv.put("USER_NM", name);
		if (countryNumber != 0) cv.put("COUNTRY_NUMBER", countryNumber);
		// Only N and W have a counterpart. If a number with a W row gets N, the W row is rewritten
		// in place to N with PRE_FLAG W, and 1 is returned. With no W row the update touches
		// nothing and a new N row is inserted. Y and S always take the insert path.
		String other = "N".equals(flag) ? "W" : "W".equals(flag) ? "N" : null;
		if (other != null) {
			cv.put("PRE_FLAG", other);
			if (db.update(TBL_USER_PHONE_BLOCK, cv, "USER_PH=? AND USER_FLAG=?", new String[] { ph, other }) > 0) {
				return 1;
			}
			// PRE_FLAG is kept only when a row is switched; a freshly inserted row has none.
			cv.remove("PRE_FLAG");
		}
		// insert returns -1 on failure, and that becomes this method's -1.
		return db.insert(TBL_USER_PHONE_BLOCK, null, cv) > 0 ? 1 : -1;
	}

	/** Called by the server client when a spam report or a block was accepted. */
	public int updateSpamNumber(Context ctx, String number, String flag, int countryNumber) {
		// Follows the same rules as insertBlockedNumber but sets no name. The country number is
		// stored only when it is not 0.
		return setNumberFlag(number, flag, null, countryNumber);
	}

	/**
	 * Stores the server's block list (flag "N") or safe list ("W"): items are numbers or objects with
	 * phoneNumber (and userCountryNumber). Returns the numbers added.
	 */
	public int saveBlockList(Context ctx, JSONArray list, String flag) {
		int n = 0;
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			// A plain string item is the number itself. For an object, phoneNumber is read, with
			// USER_PH as its fallback.
			String number = item == null ? list.optString(i) : item.optString("phoneNumber", item.optString("USER_PH"));
			// Counts only results of 1, so numbers that already held the flag and empty numbers
			// add nothing.
			n += setNumberFlag(number, flag, null, item == null ? 0 : item.optInt("userCountryNumber")) > 0 ? 1 : 0;
		}
		return n;
	}

	/** Removes the number's row with the flag; returns the rows removed. */
	public int deleteBlockedNumber(Context ctx, String number, String flag) {
		// Only the row with exactly this flag goes. After a W-to-N switch no W row is left, so
		// deleting N does not bring W back, even though PRE_FLAG recorded it.
		return getDatabase().delete(TBL_USER_PHONE_BLOCK, "USER_PH=? AND USER_FLAG=?", new String[] { norm(number), flag });
	}

	public int deleteNumbers(Context ctx, List<String> numbers, String flag) {
		// Sums the rows removed per number; a null list removes nothing and returns 0.
		int n = 0;
		if (numbers != null) {
			for (String number : numbers) {
				n += deleteBlockedNumber(ctx, number, flag);
			}
		}
		return n;
	}

	/** deleteNumbers under the name the server client calls when spam reports were withdrawn. */
	public int updateSpamNumbers(Context ctx, List<String> numbers, String flag) {
		return deleteNumbers(ctx, numbers, flag);
	}

	/**
	 * The number's state for a flag: -1 when the number is registered safe ("W"), otherwise the
	 * number of its rows with the flag (0 when none).
	 */
	public int getCountByType(String number, String flag) {
		String ph = norm(number);
		// W wins: a safe number reports -1 for every flag, W included. For example, a number with
		// rows W and S gives -1 for "S", not 1.
		if (count("SELECT COUNT(*) FROM TBL_USER_PHONE_BLOCK WHERE USER_PH=? AND USER_FLAG='W'", ph) > 0) {
			return -1;
		}
		return (int) count("SELECT COUNT(*) FROM TBL_USER_PHONE_BLOCK WHERE USER_PH=? AND USER_FLAG=?", ph, flag);
	}

	/** getCountByType under the name NumberInfoRequestManager calls. */
	public int checkBlockState(String number, String flag) {
		return getCountByType(number, flag);
	}

	/** getCountByType under the name ActionUtil calls. */
	public int getBlockedCount(String number, String flag) {
		return getCountByType(number, flag);
	}

	/** Rows with the flag, all numbers. */
	public int countByType(String flag) {
		// Counts rows regardless of number; a number listed twice under different flags counts
		// once per flag.
		return (int) count("SELECT COUNT(*) FROM TBL_USER_PHONE_BLOCK WHERE USER_FLAG=?", flag);
	}

	/**
	 * How many block entries match the number: its "N" row and each "Y" prefix it starts with. A
	 * safe number ("W") matches none. unit: 0 call, 1 message (both use the same list).
	 */
	public int getBlockCount(String number, int unit) {
		String ph = norm(number);
		// Empty numbers never match, and a safe number returns 0 through getCountByType's -1.
		if (ph.isEmpty() || getCountByType(ph, "N") < 0) {
			return 0;
		}
		// The prefix rule: a Y row "070" matches "0701234567" because the number's first three
		// characters equal it. The non-empty guard stops an empty Y row from matching every
		// number. A number with its own N row and one matching Y prefix counts 2.
		return (int) count("SELECT COUNT(*) FROM TBL_USER_PHONE_BLOCK WHERE (USER_FLAG='N' AND USER_PH=?)"
				+ " OR (USER_FLAG='Y' AND USER_PH<>'' AND substr(?, 1, length(USER_PH))=USER_PH)", ph, ph);
	}

	/**
	 * Pass code for an incoming call or message: 1 lets it through, -1 means it must be blocked.
	 * screening is true on the system call-screening path, which needs no other answer.
	 */
	public int checkBlockedNumber(Context ctx, String number, int unit, boolean screening) {
		// Any match through an N row or a Y prefix blocks; a W row overrides both because
		// getBlockCount returns 0 for it.
		return getBlockCount(number, unit) > 0 ? -1 : 1;
	}

	/** Numbers with the flag, newest first. */
	public ArrayList<String> getBlockNumbers(String flag) {
		ArrayList<String> list = new ArrayList<String>();
		// DATE is set on every flag write and by updateBlockLog, so recently flagged or recently
		// hit numbers come first.
		Cursor c = getDatabase().rawQuery("SELECT USER_PH FROM TBL_USER_PHONE_BLOCK WHERE USER_FLAG=? ORDER BY DATE DESC", new String[] { flag });
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** When the number got the flag, 0 if it has not. */
	public long getSavedDate(Context ctx, String number, String flag) {
		// MAX over the matching rows gives the latest time if several rows share the number and
		// flag.
		return count("SELECT MAX(DATE) FROM TBL_USER_PHONE_BLOCK WHERE USER_PH=? AND USER_FLAG=?", norm(number), flag);
	}

	/** A page of the block list with the flag, filtered by number or name, as Block entries. */
	public BaseList<Recent> getBlockRecentList(Context ctx, String filter, int offset, int limit, String flag) {
		BaseList<Recent> list = new BaseList<Recent>();
		// The filter goes into LIKE as given, so % and _ inside it act as wildcards; a null filter
		// matches every row.
		String like = "%" + (filter == null ? "" : filter) + "%";
		// IFNULL lets a row with no name still be found by its number, since a NULL name would
		// make the LIKE unknown.
		JSONArray rows = jsonRows("SELECT _id AS _ID, USER_PH, USER_NM, PRE_FLAG, USER_FLAG, DATE FROM TBL_USER_PHONE_BLOCK"
				+ " WHERE USER_FLAG=? AND (USER_PH LIKE ? OR IFNULL(USER_NM, '') LIKE ?) ORDER BY DATE DESC" + limit(offset, limit), flag, like, like);
		for (int i = 0; i < rows.length(); i++) {
			list.add(new Block(rows.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * The phone's own block list (API 24+, readable by the default dialer), filtered by number.
	 * excludeApp leaves out the numbers the app itself blocks.
	 */
	public BaseList<OEMBlock> getOEMBlockList(Context ctx, String filter, boolean excludeApp) {
		BaseList<OEMBlock> list = new BaseList<OEMBlock>();
		// The BlockedNumberContract provider exists from API 24, so earlier versions get an empty
		// list.
		if (Build.VERSION.SDK_INT < 24) {
			return list;
		}
		JSONArray rows = providerRows(BlockedNumberContract.BlockedNumbers.CONTENT_URI, null, null, null);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			String ph = norm(row.optString(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER));
			// The filter is matched against the normalized number, so a filter containing a dash
			// or space matches nothing. With excludeApp, numbers that have an app N row are
			// skipped, while safe numbers, which return -1, stay.
			if ((filter != null && !ph.contains(filter)) || (excludeApp && getCountByType(ph, "N") > 0)) {
				continue;
			}
			JSONObject o = new JSONObject();
			try {
				// Rows are reshaped into the column names used for the app's own block rows.
				// PRE_FLAG and BLOCK_TYPE are set to "O", and the provider's _id becomes _ID.
				o.put("_ID", row.optLong("_id")).put("USER_PH", ph).put("PRE_FLAG", "O").put("USER_FLAG", "N")
						.put("BLOCK_TYPE", "O").put("BLOCK_ENABLE", "Y");
			} catch (JSONException ignored) {
			}
			list.add(new OEMBlock(o));
		}
		return list;
	}

	/* ---------------------------------------------------------------- recent entries */

	/** Inserts a recent entry given by column name; returns 1 when stored, 0 when it was there, -1 on error. */
	public int insertCallLog(JSONObject row) {
		// insertRecent returns the new row id, or -1 for a null row, a failed insert, or a
		// duplicate (LOG_TYPE, MSG_ID) pair ignored under CONFLICT_IGNORE. With a non-null row,
		// each of those -1 results becomes 0 here.
		return insertRecent(row) > 0 ? 1 : (row == null ? -1 : 0);
	}

	private long insertRecent(JSONObject row) {
		if (row == null) {
			return -1;
		}
		ContentValues cv = new ContentValues();
		// Only these keys are copied. Other keys are ignored, and an absent or JSON-null key
		// leaves the column at its default.
		String[] cols = { "CONTACT_IDX", "CONTACT_TYPE_ID", "USER_PH", "USER_REAL_PH", "USER_NM", "CALL_TYPE", "CALL_DURATION",
				"SMS_CONTENT", "SMS_DATA_PATH", "SMS_TYPE", "MSG_ID", "SMS_CC_COUNT", "DATE", "DATES", "LOG_TYPE" };
		for (String col : cols) {
			Object v = row.opt(col);
			if (v != null && v != JSONObject.NULL) {
				if ("DATE".equals(col)) {
					// DATE goes through NumberParser, so a number and a numeric string both become
					// a long. Every other value is stored as text, and SQLite's INTEGER affinity
					// turns numeric text back into integers in integer columns.
					cv.put(col, NumberParser.parseLong(String.valueOf(v)));
				} else {
					cv.put(col, String.valueOf(v));
				}
			}
		}
		if (cv.containsKey("USER_PH")) {
			// USER_PH is normalized here, so every caller's number ends up in the stored form;
			// USER_REAL_PH keeps the number as given.
			cv.put("USER_PH", norm(cv.getAsString("USER_PH")));
		}
		// CONFLICT_IGNORE turns a second copy of the same phone entry into a no-op that returns
		// -1. Rows without MSG_ID never collide, because SQLite treats NULLs as distinct under
		// UNIQUE.
		return getDatabase().insertWithOnConflict(TBL_CONTACT_LAST, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Block history of a rejected call to the number. */
	public int insertCallLog(String number, String flag) {
		long now = System.currentTimeMillis();
		// Written as a call: contact type "1" makes LOG_TYPE 1, with CALL_TYPE 6 and the current
		// time. flag only labels the debug log line.
		return insertLog(flag, context, "1", String.valueOf(CALL_TYPE_BLOCKED), number, number, String.valueOf(now), "", null) > 0 ? 1 : -1;
	}

	/** A message entry (callType "6" for a blocked one); returns its row id, -1 on error. */
	public long insertLog(String tag, Context ctx, String contactTypeId, String callType, String number, String realNumber,
			String date, String content, String dataPath) {
		// date is epoch milliseconds as text; it fills both DATE and the DATES stamp.
		long time = NumberParser.parseLong(date);
		JSONObject row = new JSONObject();
		try {
			// LOG_TYPE is chosen as follows: contact type "1" means a call; otherwise any non-null
			// dataPath, even an empty one, means MMS, and null means SMS. No MSG_ID is set, so
			// these rows never meet the unique rule.
			row.put("CONTACT_IDX", 0).put("CONTACT_TYPE_ID", contactTypeId).put("CALL_TYPE", callType).put("USER_PH", number)
					.put("USER_REAL_PH", realNumber).put("DATE", time).put("DATES", dates(time)).put("SMS_CONTENT", content)
					.put("SMS_DATA_PATH", dataPath).put("LOG_TYPE", "1".equals(contactTypeId) ? LOG_CALL : dataPath != null ? LOG_MMS : LOG_SMS);
		} catch (JSONException ignored) {
		}
		LogUtil.debug(TAG, "insertLog " + tag);
		return insertRecent(row);
	}

	/** Marks the number's latest block entry with the current time; true when the number is blocked. */
	public boolean updateBlockLog(String number, int unit) {
		ContentValues cv = new ContentValues();
		cv.put("DATE", System.currentTimeMillis());
		// Only N rows are stamped. A number blocked only through a Y prefix counts as blocked but
		// updates no row, so this returns false for it. && skips the update when the number is not
		// blocked.
		return getBlockCount(number, unit) > 0
				&& getDatabase().update(TBL_USER_PHONE_BLOCK, cv, "USER_PH=? AND USER_FLAG='N'", new String[] { norm(number) }) > 0;
	}

	/** Time of the newest recent entry, 0 when there is none. */
	public long getLatestTime() {
		// IFNULL turns an empty table into 0, which refresh then uses to copy everything.
		return count("SELECT IFNULL(MAX(DATE), 0) FROM TBL_CONTACT_LAST");
	}

	/** getLatestTime under the name ActionUtil calls: the block entry it writes is the newest. */
	public long getLastBlockedTime() {
		// Because a rejected call is written with the current time, the newest DATE is that
		// entry's time right after it is written.
		return getLatestTime();
	}

	/** Newest entries first, as rows of TBL_CONTACT_LAST. */
	public JSONArray getCallLogs(Context ctx, int offset, int limit) {
		// Covers all log types, including block records, in one list ordered by time.
		return jsonRows("SELECT * FROM TBL_CONTACT_LAST ORDER BY DATE DESC" + limit(offset, limit));
	}

	public JSONObject getLatestCallLog(Context ctx, String number) {
		// The number is normalized here as it was in insertRecent, so formatted and plain inputs
		// find the same row.
		return jsonRow("SELECT * FROM TBL_CONTACT_LAST WHERE USER_PH=? ORDER BY DATE DESC LIMIT 1", norm(number));
	}

	/** True when the app holds a recent entry for the number. */
	public boolean isSaved(String number) {
		return count("SELECT COUNT(*) FROM TBL_CONTACT_LAST WHERE USER_PH=?", norm(number)) > 0;
	}

	private static String typeWhere(int type) {
		// Type 9 gives "CALL_TYPE=6", type 2 gives "LOG_TYPE=2", and 0 or below gives "1", a
		// condition true for every row. The value is an int built into the SQL, not bound.
		return type == 9 ? "CALL_TYPE=" + CALL_TYPE_BLOCKED : type > 0 ? "LOG_TYPE=" + type : "1";
	}

	/** type -1/0 all, 9 the block history, else one LOG_TYPE; filter matches number or name. */
	public BaseList<Recent> getRecentList(Context ctx, int type, String filter, int offset, int limit) {
		BaseList<Recent> list = new BaseList<Recent>();
		String like = "%" + (filter == null ? "" : filter) + "%";
		// The id comes out twice, as _ID from the alias and as _id from *.
		JSONArray rows = jsonRows("SELECT _id AS _ID, * FROM TBL_CONTACT_LAST WHERE " + typeWhere(type)
				+ " AND (IFNULL(USER_PH, '') LIKE ? OR IFNULL(USER_NM, '') LIKE ?) ORDER BY DATE DESC" + limit(offset, limit), like, like);
		for (int i = 0; i < rows.length(); i++) {
			list.add(new Recent(rows.optJSONObject(i)));
		}
		return list;
	}

	/** Entries since a time, for one number (null: all) and type as in getRecentList. */
	public int countByCondition(long since, String number, int type) {
		// When number is null, the clause ?='' binds an empty string and is always true, so the
		// argument list keeps the same length either way. since counts entries at or after that
		// time.
		return (int) count("SELECT COUNT(*) FROM TBL_CONTACT_LAST WHERE " + typeWhere(type) + " AND DATE>=?"
				+ (number == null ? " AND ?=''" : " AND USER_PH=?"), String.valueOf(since), number == null ? "" : norm(number));
	}

	/** Removes entries by id (the block history list). */
	public int deleteRecentList(List<Long> ids) {
		int n = 0;
		for (Long id : ids) {
			// One delete per id; ids that no longer exist add 0.
			n += getDatabase().delete(TBL_CONTACT_LAST, "_id=?", new String[] { String.valueOf(id) });
		}
		return n;
	}

	/** keys "id_number": removes the app's entries of the contact type. */
	public int deleteRecentByType(List<String> keys, String contactTypeId) {
		int n = 0;
		for (String key : keys) {
			// Only the part before the first underscore is used: "57_0101234" deletes row 57, and
			// only if the row has this contact type.
			n += getDatabase().delete(TBL_CONTACT_LAST, "_id=? AND CONTACT_TYPE_ID=?", new String[] { key.split("_")[0], contactTypeId });
		}
		return n;
	}

	/** keys "id_number": removes the entries from the phone's call log source. */
	public int deleteRecentBySource(Context ctx, CallLogSource source, List<String> keys) {
		int n = 0;
		// Needs WRITE_CALL_LOG; without it nothing is tried and 0 is returned.
		if (source == null || !granted("android.permission.WRITE_CALL_LOG")) {
			return 0;
		}
		// The source's first id column names the key column, falling back to _id.
		String idColumn = source.getIdColumns() != null && source.getIdColumns().length > 0 ? source.getIdColumns()[0] : "_id";
		for (String key : keys) {
			try {
				// Each key is deleted separately, so a failing key is logged and the others still
				// run.
				n += ctx.getContentResolver().delete(source.getContentUri(), idColumn + "=?", new String[] { key.split("_")[0] });
			} catch (Exception e) {
				LogUtil.error(TAG, "deleteRecentBySource : " + e);
			}
		}
		return n;
	}

	/** Remembers deleted recent entries ("id_number" keys) so a later sync does not show them again. */
	public void markRecentDeleted(List<String> keys, int sourceType, long time) {
		for (String key : keys) {
			// The split is limited to two parts, so an underscore inside the number stays in it; a
			// key without an underscore stores an empty number.
			String[] part = key.split("_", 2);
			ContentValues cv = new ContentValues();
			cv.put("SOURCE_TYPE", String.valueOf(sourceType));
			cv.put("SOURCE_ID", part[0]);
			cv.put("USER_PH", part.length > 1 ? norm(part[1]) : "");
			cv.put("DATE", time);
			// REPLACE on (SOURCE_TYPE, SOURCE_ID) refreshes the mark's time instead of adding a
			// second mark.
			getDatabase().insertWithOnConflict(TBL_DELETED_RECENT, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public Boolean queryDeleted(String sourceId, String sourceType) {
		// Both values are compared as text, matching the String.valueOf used when marking.
		return count("SELECT COUNT(*) FROM TBL_DELETED_RECENT WHERE SOURCE_ID=? AND SOURCE_TYPE=?", sourceId, sourceType) > 0;
	}

	/** "type_id" keys of the newest deletions; limit -1 for all. */
	public List<String> queryDeletedIds(int limit) {
		List<String> keys = new ArrayList<String>();
		// Keys come out type first, so source type 2 with id 15 gives "2_15". markRecentDeleted
		// takes "id_number" keys instead. A limit of -1 adds no clause.
		Cursor c = getDatabase().rawQuery("SELECT SOURCE_TYPE, SOURCE_ID FROM TBL_DELETED_RECENT ORDER BY DATE DESC" + limit(0, limit), null);
		try {
			while (c.moveToNext()) {
				keys.add(c.getString(0) + "_" + c.getString(1));
			}
		} finally {
			c.close();
		}
		return keys;
	}

	/** Drops deletion marks older than a year: the sync reads no entries that old. */
	public int clearStaleEntries(Context ctx) {
		// 365 * DAY is long, so the cutoff is one year of milliseconds before now; marks at or
		// after it stay.
		return getDatabase().delete(TBL_DELETED_RECENT, "DATE<?", new String[] { String.valueOf(System.currentTimeMillis() - 365 * DAY) });
	}

	/** flag: 0 all entries, bit 1 calls, bit 2 messages. */
	public int removeContactLast(int flag) {
		if (flag == 0) {
			return getDatabase().delete(TBL_CONTACT_LAST, null, null);
		}
		// Each bit adds its condition, and a missing bit contributes the false literal 0. Flag 1
		// gives "LOG_TYPE=1 OR 0", and flag 3 deletes both kinds. A flag with neither bit, such as
		// 4, deletes nothing.
		String where = ((flag & 1) > 0 ? "LOG_TYPE=1" : "0") + " OR " + ((flag & 2) > 0 ? "LOG_TYPE IN (2, 3)" : "0");
		return getDatabase().delete(TBL_CONTACT_LAST, where, null);
	}

	/* ---------------------------------------------------------------- copying the phone's logs */

	private static String col(JSONObject row, String name) {
		Object v = row.opt(name);
		// Returns null for a missing key or JSON null, so an absent provider column stays absent
		// in the recent row instead of becoming "null".
		return v == null || v == JSONObject.NULL ? null : String.valueOf(v);
	}

	/** Copies the phone's call log since a time (newest first, at most limit when > 0); returns the new entries. */
	private int copyCalls(long since, int limit) {
		if (!granted("android.permission.READ_CALL_LOG")) {
			return 0;
		}
		// Reads entries strictly newer than since, newest first; since 0 reads the whole log.
		JSONArray rows = providerRows(CallLog.Calls.CONTENT_URI, CallLog.Calls.DATE + ">?", new String[] { String.valueOf(since) },
				CallLog.Calls.DATE + " DESC");
		int n = 0;
		// limit counts provider rows read, including those skipped as deleted, so fewer than limit
		// may be added.
		for (int i = 0; i < rows.length() && (limit < 1 || i < limit); i++) {
			JSONObject r = rows.optJSONObject(i);
			// A call is skipped when its provider id has a deletion mark under source type "0" or
			// "1".
			if (queryDeleted(col(r, "_id"), "0") || queryDeleted(col(r, "_id"), "1")) {
				continue;
			}
			long date = r.optLong(CallLog.Calls.DATE);
			JSONObject row = new JSONObject();
			try {
				// MSG_ID holds the provider id, so with LOG_TYPE 1 a later copy of the same call
				// hits the unique rule.
				row.put("CONTACT_IDX", 0).put("CONTACT_TYPE_ID", "1").put("USER_PH", col(r, CallLog.Calls.NUMBER))
						.put("USER_REAL_PH", col(r, CallLog.Calls.NUMBER)).put("USER_NM", col(r, CallLog.Calls.CACHED_NAME))
						.put("CALL_TYPE", r.optInt(CallLog.Calls.TYPE)).put("CALL_DURATION", r.optLong(CallLog.Calls.DURATION))
						.put("MSG_ID", col(r, "_id")).put("DATE", date).put("DATES", dates(date)).put("LOG_TYPE", LOG_CALL);
			} catch (JSONException ignored) {
			}
			// Only new rows count; an entry copied again returns -1 and adds nothing.
			n += insertRecent(row) > 0 ? 1 : 0;
		}
		return n;
	}

	private int copySms(long since) {
		if (!granted("android.permission.READ_SMS")) {
			return 0;
		}
		// SMS dates are in milliseconds, so since is bound as is, unlike the MMS queries.
		JSONArray rows = providerRows(Uri.parse("content://sms"), "date>?", new String[] { String.valueOf(since) }, "date DESC");
		int n = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.optJSONObject(i);
			// SMS deletion marks are looked up under source type "2" only.
			if (queryDeleted(col(r, "_id"), "2")) {
				continue;
			}
			long date = r.optLong("date");
			JSONObject row = new JSONObject();
			try {
				// Messages get CALL_TYPE 0, and the provider's type goes into SMS_TYPE.
				row.put("CONTACT_IDX", 0).put("CONTACT_TYPE_ID", "2").put("USER_PH", col(r, "address")).put("USER_REAL_PH", col(r, "address"))
						.put("CALL_TYPE", 0).put("SMS_TYPE", r.optInt("type")).put("SMS_CONTENT", col(r, "body"))
						.put("MSG_ID", col(r, "_id")).put("DATE", date).put("DATES", dates(date)).put("LOG_TYPE", LOG_SMS);
			} catch (JSONException ignored) {
			}
			n += insertRecent(row) > 0 ? 1 : 0;
		}
		return n;
	}

	/** Copies the whole call log; returns the new entries. */
	public int syncCallLog(Context ctx) {
		// since 0 and limit -1 read the entire call log; already-copied calls are skipped by the
		// unique rule, so the count covers only new ones.
		return copyCalls(0, -1);
	}

	public int syncSmsLog(Context ctx) {
		// since 0 reads every SMS; duplicates are ignored in the same way as calls.
		return copySms(0);
	}

	/** Copies the newest count calls (all when count < 1). */
	public int syncCallLogCount(Context ctx, int count) {
		// A count below 1 reaches copyCalls as no limit.
		return copyCalls(0, count);
	}

	/** Copies calls and messages of the last days. */
	public int syncMessages(Context ctx, int days) {
		// days * DAY uses long arithmetic; entries strictly newer than the cutoff are copied.
		long since = System.currentTimeMillis() - days * DAY;
		return copyCalls(since, -1) + copySms(since);
	}

	/** Copies calls and messages newer than the newest entry; returns the new entries. */
	public int refresh(Context ctx) {
		long since = getLatestTime();
		// since is the newest DATE in the app, including entries the app wrote itself, such as
		// block records. Only phone entries newer than that are read.
		return copyCalls(since, -1) + copySms(since);
	}

	/** Days to sync for the sync code: since its last sync (1 to 365), which is then set to now. */
	public int getSyncRange(Context ctx, int code) {
		long last = AppSettings.getInstance().getRecentLastSyncCallLogTime(ctx, code);
		long now = System.currentTimeMillis();
		// The new time is stored before the caller syncs, so a second call right away gives 1.
		AppSettings.getInstance().setRecentLastSyncCallLogTime(ctx, now, code);
		// For a last sync 2.5 days ago: 2 whole days + 1 = 3. A time of 0 or less gives 365, and
		// every result stays within 1 to 365.
		return last <= 0 ? 365 : (int) Math.max(1, Math.min(365, (now - last) / DAY + 1));
	}

	/** {calls, SMS, MMS} in the phone since days before now (days negative). */
	public int[] getLastSyncFlags(Context ctx, long days) {
		// days is expected to be negative: -365 puts since one year back.
		String since = String.valueOf(System.currentTimeMillis() + days * DAY);
		// -1 marks a missing permission, so a permission granted later also reads as a change in
		// hasRecords. MMS dates are in seconds, hence the division by 1000.
		return new int[] {
				granted("android.permission.READ_CALL_LOG") ? providerCount(CallLog.Calls.CONTENT_URI, CallLog.Calls.DATE + ">?", new String[] { since }) : -1,
				granted("android.permission.READ_SMS") ? providerCount(Uri.parse("content://sms"), "date>?", new String[] { since }) : -1,
				granted("android.permission.READ_SMS") ? providerCount(Uri.parse("content://mms"), "date>?", new String[] { String.valueOf(Long.parseLong(since) / 1000) }) : -1 };
	}

	/**
	 * True when the phone's call, SMS or MMS counts changed since the last check under the sync code
	 * (50 recent tab, 498 service); the new counts are remembered.
	 */
	public boolean hasRecords(Context ctx, int code) {
		// Always looks one year back, so entries older than that do not affect the counts.
		int[] now = getLastSyncFlags(ctx, -365);
		AppSettings s = AppSettings.getInstance();
		boolean changed = now[0] != s.getRecentLastSyncCallLogCount(ctx, code) || now[1] != s.getRecentLastSyncSmsCount(ctx, code)
				|| now[2] != s.getRecentLastSyncMmsCount(ctx, code);
		// The counts are saved on every call, so a second call with no change on the phone returns
		// false.
		s.setRecentLastSyncCallLogCount(ctx, now[0], code);
		s.setRecentLastSyncSmsCount(ctx, now[1], code);
		s.setRecentLastSyncMmsCount(ctx, now[2], code);
		return changed;
	}

	/** Copies the phone's contacts; removeMissing drops the ones no longer in the phone. Returns the contacts copied. */
	public int syncContacts(Context ctx, boolean removeMissing) {
		if (!granted("android.permission.READ_CONTACTS")) {
			return 0;
		}
		// One row per phone number of every contact, so a contact with two numbers gives two rows.
		JSONArray rows = providerRows(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null);
		SQLiteDatabase db = getDatabase();
		// One transaction: if anything throws, endTransaction without setTransactionSuccessful
		// rolls everything back, including the wipe.
		db.beginTransaction();
		try {
			if (removeMissing) {
				// Clears the table and rebuilds it from the phone, which drops contacts that are
				// gone.
				db.delete(TBL_CONTACT, null, null);
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject r = rows.optJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("CONTACT_ID", r.optLong(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				cv.put("USER_NM", col(r, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				cv.put("USER_PH", norm(col(r, ContactsContract.CommonDataKinds.Phone.NUMBER)));
				cv.put("PHOTO_ID", r.optLong(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
				// Update-or-insert on (USER_PH, CONTACT_ID) keeps one row per contact number when
				// the table was not cleared.
				if (db.update(TBL_CONTACT, cv, "USER_PH=? AND CONTACT_ID=?", new String[] { cv.getAsString("USER_PH"), cv.getAsString("CONTACT_ID") }) < 1) {
					db.insert(TBL_CONTACT, null, cv);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Returns the provider rows read, not the rows inserted or updated.
		return rows.length();
	}

	/** Contacts as {name, number, contact_id}, by name. */
	public JSONArray getContacts() {
		// The aliases give the JSON keys name, number and contact_id.
		return jsonRows("SELECT USER_NM AS name, USER_PH AS number, CONTACT_ID AS contact_id FROM TBL_CONTACT ORDER BY USER_NM");
	}

	/** The contact saved under the number: USER_NM, CONTACT_ID; null when none. */
	public JSONObject getUserInfo(String number) {
		// With several contacts on one number, LIMIT 1 returns whichever row SQLite yields first.
		return jsonRow("SELECT USER_NM, CONTACT_ID FROM TBL_CONTACT WHERE USER_PH=? LIMIT 1", norm(number));
	}

	public ContactInfoList getContactInfoList(Context ctx) {
		ContactInfoList list = new ContactInfoList(ctx);
		Cursor c = getDatabase().rawQuery("SELECT _id, USER_PH, USER_NM, CONTACT_ID, PHOTO_ID FROM TBL_CONTACT", null);
		try {
			while (c.moveToNext()) {
				// Keyed by the stored number, which is already normalized.
				list.add(c.getString(1), new ContactInfo(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/* ---------------------------------------------------------------- number info (caller ID) */

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		// Primitives come out as their text, objects and arrays as JSON text, and an absent or
		// JSON-null member as null.
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Keeps the server's answer for the number: the whole of it, and the columns other apps read. */
	public long saveNumberInfo(RowNumberInfo info) {
		// Gson serializes the whole RowNumberInfo; the full JSON goes into one column, and a few
		// fields are copied into their own columns.
		JsonObject j = new Gson().toJsonTree(info).getAsJsonObject();
		ContentValues cv = new ContentValues();
		cv.put("O_SCH_PH", norm(info.getPhoneNumber()));
		cv.put("O_PUB_NM", str(j, "pubName"));
		cv.put("O_ADDR_NM", str(j, "address"));
		cv.put("O_BUSI_NM", str(j, "businessName"));
		cv.put("O_SCH_SPAM", str(j, "spamTotalCount"));
		cv.put("O_SAFE_PH", str(j, "safeTotalCount"));
		cv.put("O_BLOCK_PH", info.getBlockState());
		cv.put("UPDATE_DATE", info.getUpdateDate());
		cv.put("INFO_TYPE", info.getInfoType());
		cv.put("WHOWHO_INFO", j.toString());
		// REPLACE on the unique O_SCH_PH deletes the number's old row and inserts a new one, so
		// columns not set here are reset and _id changes.
		return getDatabase().insertWithOnConflict(TBL_SCH_LINE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The saved answer for the number, null when none. */
	public JsonObject getNumberInfo(String number) {
		// Returns the stored JSON as saved by saveNumberInfo, not the separate columns.
		JsonArray a = numberInfos("WHERE O_SCH_PH=?", norm(number));
		return a.size() > 0 ? a.get(0).getAsJsonObject() : null;
	}

	/** Saved answers, newest first. */
	public JsonArray getNumberInfoList(int offset, int limit) {
		return numberInfos("ORDER BY UPDATE_DATE DESC" + limit(offset, limit));
	}

	/** getNumberInfoList under the name NumberInfoRepository calls. */
	public JsonArray getNumberInfoArray(int offset, int limit) {
		return getNumberInfoList(offset, limit);
	}

	private JsonArray numberInfos(String where, String... args) {
		JsonArray a = new JsonArray();
		// where is appended after the table name, so callers pass either a WHERE or an ORDER BY
		// fragment together with its bound arguments.
		Cursor c = getDatabase().rawQuery("SELECT WHOWHO_INFO FROM TBL_SCH_LINE " + where, args);
		try {
			while (c.moveToNext()) {
				// Rows without stored JSON are skipped rather than added as null.
				if (c.getString(0) != null) {
					a.add(new JsonParser().parse(c.getString(0)));
				}
			}
		} finally {
			c.close();
		}
		return a;
	}

	public LineInfoList getLineInfoList(Context ctx) {
		LineInfoList list = new LineInfoList(ctx);
		JSONArray rows = jsonRows("SELECT * FROM TBL_SCH_LINE");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			// Keyed by O_SCH_PH, the normalized number, so lookups need a normalized number.
			list.add(row.optString("O_SCH_PH"), new LineInfo(ctx, row));
		}
		return list;
	}

	/* ---------------------------------------------------------------- memos */

	private static ContentValues memoValues(Memo m) {
		ContentValues cv = new ContentValues();
		// The number is normalized here as everywhere else. Every field is written, so an update
		// overwrites all of them from the Memo.
		cv.put("USER_PH", norm(m.getUSER_PH()));
		cv.put("_DATE", m.get_DATE());
		cv.put("DATE", m.getDATE());
		cv.put("DATES", m.getDATES());
		cv.put("CONTACT_IDX", m.getCONTACT_IDX());
		cv.put("CONTACT_IDX_TEMP", m.getCONTACT_IDX_TEMP());
		cv.put("MEMO", m.getMEMO());
		cv.put("HEADLINE", m.getHEADLINE());
		cv.put("HEAD_CODE", m.getHEAD_CODE());
		cv.put("ISSHOW", m.getISSHOW());
		cv.put("VOICE_PATH", m.getVOICE_PATH());
		cv.put("REC_TIME", m.getREC_TIME());
		return cv;
	}

	/** Saves a new memo (id 0) or changes the one with its id; returns the id, -1 on error. */
	public long insertOrUpdateMemo(Memo memo) {
		if (memo.get_ID() > 0) {
			getDatabase().update(TBL_MEMO_LIST, memoValues(memo), "_id=?", new String[] { String.valueOf(memo.get_ID()) });
			// Returns the given id even when no row had it and nothing was updated.
			return memo.get_ID();
		}
		return getDatabase().insert(TBL_MEMO_LIST, null, memoValues(memo));
	}

	/**
	 * _id is renamed _ID, so the JSON rows carry the key _ID.
	 */
	private static final String MEMO_SELECT = "SELECT _id AS _ID, USER_PH, _DATE, DATE, DATES, CONTACT_IDX, CONTACT_IDX_TEMP, MEMO,"
			+ " HEADLINE, HEAD_CODE, ISSHOW, VOICE_PATH, REC_TIME FROM TBL_MEMO_LIST ";

	public JSONObject getMemoJson(int id) {
		return jsonRow(MEMO_SELECT + "WHERE _id=?", String.valueOf(id));
	}

	/** The number's newest memo, null when none. */
	public JSONObject getMemo(String number) {
		// Uses the numeric DATE for ordering, not the text dates.
		return jsonRow(MEMO_SELECT + "WHERE USER_PH=? ORDER BY DATE DESC LIMIT 1", norm(number));
	}

	/** Memos of the number (null: all), newest first. */
	public ArrayList<Memo> getMemos(Context ctx, String number) {
		// A null number selects every memo; otherwise the number is normalized to match stored
		// rows.
		JSONArray rows = number == null ? jsonRows(MEMO_SELECT + "ORDER BY DATE DESC")
				: jsonRows(MEMO_SELECT + "WHERE USER_PH=? ORDER BY DATE DESC", norm(number));
		ArrayList<Memo> memos = new ArrayList<Memo>();
		for (int i = 0; i < rows.length(); i++) {
			memos.add(new Memo(ctx, rows.optJSONObject(i)));
		}
		return memos;
	}

	public int updateShowState(int isShow, int id) {
		ContentValues cv = new ContentValues();
		cv.put("ISSHOW", isShow);
		// Returns the rows changed: 0 for an unknown id, otherwise 1.
		return getDatabase().update(TBL_MEMO_LIST, cv, "_id=?", new String[] { String.valueOf(id) });
	}

	public int deleteMemos(int[] ids) {
		int n = 0;
		for (int id : ids) {
			// One delete per id; unknown ids add 0.
			n += getDatabase().delete(TBL_MEMO_LIST, "_id=?", new String[] { String.valueOf(id) });
		}
		return n;
	}

	/* ---------------------------------------------------------------- quick dial */

	/** The slots by number; an empty name and number mark a free slot. */
	public ArrayList<QuickDialList> getQuickDialList() {
		ArrayList<QuickDialList> list = new ArrayList<QuickDialList>();
		// Ordered by SLOT; slots never saved are simply absent.
		Cursor c = getDatabase().rawQuery("SELECT SLOT, NAME, NUMBER, CONTACT_ID FROM TBL_QUICK_DIAL ORDER BY SLOT", null);
		try {
			while (c.moveToNext()) {
				list.add(new QuickDialList(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public long saveQuickDial(int slot, String name, String number, long contactId) {
		ContentValues cv = new ContentValues();
		cv.put("SLOT", slot);
		cv.put("NAME", name);
		cv.put("NUMBER", number);
		cv.put("CONTACT_ID", contactId);
		// SLOT is UNIQUE, so saving to a taken slot replaces its row and returns the new row id.
		return getDatabase().insertWithOnConflict(TBL_QUICK_DIAL, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public int getRecordCount() {
		return (int) count("SELECT COUNT(*) FROM TBL_QUICK_DIAL");
	}

	/** Gives every quick dial slot (1 to 9) an empty entry. */
	public void resetDefaults() {
		for (int slot = 1; slot <= QUICK_DIAL_SLOTS; slot++) {
			// Replaces each of slots 1 to 9 with an empty name, an empty number and contact id 0,
			// so existing entries are cleared.
			saveQuickDial(slot, "", "", 0);
		}
	}

	/* ---------------------------------------------------------------- downloaded themes */

	public long insertDownloadTheme(int themeId, String themeConfig, String price, String useYn, String newDate,
			String dispStartDate, String dispEndDate, String configValue, String version) {
		ContentValues cv = new ContentValues();
		cv.put("THEME_ID", themeId);
		cv.put("THEME_CONFIG", themeConfig);
		cv.put("PRICE", price);
		cv.put("USE_YN", useYn);
		cv.put("NEW_DATE", newDate);
		cv.put("DISP_START_DATE", dispStartDate);
		cv.put("DISP_END_DATE", dispEndDate);
		cv.put("CONFIG_VALUE", configValue);
		cv.put("VERSION", version);
		// THEME_ID has no uniqueness, so inserting the same theme again adds a second row.
		return getDatabase().insert(TBL_DOWNLOAD_THEME, null, cv);
	}

	public int updateThemeVersion(int themeId, String version) {
		ContentValues cv = new ContentValues();
		cv.put("VERSION", version);
		// Updates every row with this theme id and returns how many changed.
		return getDatabase().update(TBL_DOWNLOAD_THEME, cv, "THEME_ID=?", new String[] { String.valueOf(themeId) });
	}

	public int deleteDownloadTheme(String configValue) {
		// Removes every row with the config value.
		return getDatabase().delete(TBL_DOWNLOAD_THEME, "CONFIG_VALUE=?", new String[] { configValue });
	}

	/** True when the theme is downloaded in a version other than the one offered. */
	public boolean hasNewVersion(String configValue, String version) {
		// IFNULL makes a stored null version compare as empty. Stored "2" with offered "3" gives
		// true, and a theme that is not downloaded gives false.
		return count("SELECT COUNT(*) FROM TBL_DOWNLOAD_THEME WHERE CONFIG_VALUE=? AND IFNULL(VERSION, '')<>?",
				configValue, version == null ? "" : version) > 0;
	}

	/** Downloaded themes. */
	public int countRows(Context ctx) {
		// Counts rows, so a theme inserted twice counts twice.
		return (int) count("SELECT COUNT(*) FROM TBL_DOWNLOAD_THEME");
	}

	/** True when the theme (by id or config value) is downloaded. */
	public boolean existsRow(Context ctx, String theme) {
		// CAST lets one string match either column: "12" finds THEME_ID 12, and a config value
		// matches CONFIG_VALUE.
		return count("SELECT COUNT(*) FROM TBL_DOWNLOAD_THEME WHERE CAST(THEME_ID AS TEXT)=? OR CONFIG_VALUE=?", theme, theme) > 0;
	}

	/* ---------------------------------------------------------------- MMS parts */

	/** The number's stored MMS attachments, newest first. */
	public BaseList<MMSPartData> getMmsParts(Context ctx, String number) {
		BaseList<MMSPartData> parts = new BaseList<MMSPartData>();
		// Only MMS rows with a non-empty path are read, so path is never null below.
		Cursor c = getDatabase().rawQuery("SELECT _id, SMS_DATA_PATH FROM TBL_CONTACT_LAST WHERE USER_PH=? AND LOG_TYPE=3"
				+ " AND IFNULL(SMS_DATA_PATH, '')<>'' ORDER BY DATE DESC", new String[] { norm(number) });
		try {
			while (c.moveToNext()) {
				String path = c.getString(1);
				// The name is the part after the last '/', or the whole path when there is none.
				String name = path.substring(path.lastIndexOf('/') + 1);
				String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
				// The type comes from the extension: "IMG.JPG" gives "image/jpeg", "a.png" gives
				// "image/png", and a name without a dot gives "image/".
				parts.add(new MMSPartData(c.getString(0), "image/" + ("jpg".equals(ext) ? "jpeg" : ext), name, path));
			}
		} finally {
			c.close();
		}
		return parts;
	}

	/* ---------------------------------------------------------------- test screens */

	/** A page of the source's call log since a time, newest first. */
	public Cursor queryCallLogs(Context ctx, int offset, int limit, long since, CallLogSource source) {
		// The cursor is returned open, and the caller must close it. The paging clause is appended
		// to the sort order string passed to the provider.
		return ctx.getContentResolver().query(source.getContentUri(), null, "date>?", new String[] { String.valueOf(since) },
				"date DESC" + limit(offset, limit));
	}

	public JSONArray getOemCallLogs() {
		// The whole call log, newest first, with every provider column; read failures give an
		// empty array.
		return providerRows(CallLog.Calls.CONTENT_URI, null, null, CallLog.Calls.DATE + " DESC");
	}

	/** The phone's SMS since a time; model names the device (its provider is the standard one). */
	public JSONArray getSmsMessages(Context ctx, int offset, int limit, long since, boolean desc, String model) {
		// Sort direction and paging both go into the sort argument; since is compared in
		// milliseconds.
		return providerRows(Uri.parse("content://sms"), "date>?", new String[] { String.valueOf(since) },
				"date " + (desc ? "DESC" : "ASC") + limit(offset, limit));
	}

	public JSONArray getMmsMessages(int offset, int limit, long since, boolean desc) {
		// MMS dates are in seconds, so since, given in milliseconds, is divided by 1000.
		return providerRows(Uri.parse("content://mms"), "date>?", new String[] { String.valueOf(since / 1000) },
				"date " + (desc ? "DESC" : "ASC") + limit(offset, limit));
	}

	public void insertTestRecent(TestRecent recent) {
		ContentValues cv = new ContentValues();
		cv.put("number", recent.getNumber());
		cv.put("date", recent.getDate());
		cv.put("duration", recent.getDuration());
		cv.put("type", recent.getType());
		// Stored as given; the number is not normalized in this table.
		getDatabase().insert(TBL_TEST_RECENT, null, cv);
	}

	public Cursor queryTestRecents() {
		// Returned open; the caller closes it.
		return getDatabase().rawQuery("SELECT * FROM TBL_TEST_RECENT ORDER BY date DESC", null);
	}

	public int deleteTestRecents() {
		// Empties the table and returns the rows removed.
		return getDatabase().delete(TBL_TEST_RECENT, null, null);
	}
}
