/*
 * Stores the app's private tables in the shared DbHelper database and exposes them through a
 * ContentProvider, plus static helpers that go back through the ContentResolver. Every query,
 * insert, update and delete maps a one-segment URI to one table through the static UriMatcher,
 * runs the SQL and sends a change notification on that URI so open cursors refresh. The friend
 * helpers cross-check TBL_USER_FRIEND against the device phone book and then write through
 * upsertUserFriend. The favorite helpers key TBL_114_FAVORITE rows on SEQ_IDX. queryTable turns a
 * JSON request into a provider query and returns the rows as JSON.
 */
package com.bradator.global.database;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WhoWhoPrivateContentProvider extends ContentProvider{
	public final static String TAG = "WhoWhoContentProvider_P";

	/* Prefix */
	public final static String PREFIX = "whowho";

	/* authority is the symbolic name for your provider */
	public final static String AUTHORITY = "com.bradator.global.private"; 

	/* table definitions : uris and table names via which your content can be accessed */
	public final static String TABLE_SCH_LINE = "TBL_SCH_LINE";
	public final static String TABLE_USER_FRIEND = "TBL_USER_FRIEND";
	public final static String TABLE_CONTACT_LAST = "TBL_CONTACT_LAST";
	public final static String TABLE_USER_PHONE_BLOCK = "TBL_USER_PHONE_BLOCK";
	public final static String TABLE_MEMO_LIST = "TBL_MEMO_LIST";
	public final static String TABLE_114_FAVORITE = "TBL_114_FAVORITE";
	public final static String TABLE_AUTO_RECORD_NUMBER = "TBL_AUTO_RECORD_NUMBER";
	public final static String TABLE_BLOCK_MESSAGE = "TBL_BLOCK_MESSAGE";

	public final static int MATCH_SCH_LINE = 0;
	public final static int MATCH_CONTACT_LAST = 1;
	public final static int MATCH_USER_PHONE_BLOCK = 2;
	public final static int MATCH_USER_FRIEND = 3;
	public final static int MATCH_MEMO_LIST = 4;
	public final static int MATCH_114_FAVORITE = 5;
	public final static int MATCH_AUTO_RECORD_NUMBER = 6;
	public final static int MATCH_BLOCK_MESSAGE = 7;

	public static final Uri SCH_LINE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SCH_LINE);
	public static final Uri CONTACT_LAST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CONTACT_LAST);
	public static final Uri USER_PHONE_BLOCK_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_USER_PHONE_BLOCK);
	public static final Uri USER_FRIEND_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_USER_FRIEND);
	public static final Uri MEMO_LIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_MEMO_LIST);
	public static final Uri FAVORITE_114_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_114_FAVORITE);
	public static final Uri AUTO_RECORD_NUMBER_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_AUTO_RECORD_NUMBER);
	public final static Uri BLOCK_MESSAGE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_BLOCK_MESSAGE);

	/* Uri Matcher */
	private static UriMatcher uriMatcher;
	/**
	 * The matcher is static, so it is built once per process and every provider instance in that
	 * process shares it; returning true tells the framework the provider loaded.
	 */
	@Override
	public boolean onCreate() {
		//우선 uri 를 맵핑 시켜 놓는다.
		if (uriMatcher == null) {
			buildUriMatcher();
		}

		return true;
	}

	/**
	 * Each table is registered as a single path segment with no wildcard, so only the bare table
	 * URI matches. For example TBL_USER_FRIEND/12, the kind of URI insert returns, gets NO_MATCH
	 * and the switch in every operation throws IllegalArgumentException.
	 */
	private static void buildUriMatcher() {
		/* make our UriMatcher ready to return code values for content URIs. */
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, TABLE_SCH_LINE, MATCH_SCH_LINE);
		uriMatcher.addURI(AUTHORITY, TABLE_USER_FRIEND, MATCH_USER_FRIEND);
		uriMatcher.addURI(AUTHORITY, TABLE_CONTACT_LAST, MATCH_CONTACT_LAST);
		uriMatcher.addURI(AUTHORITY, TABLE_USER_PHONE_BLOCK, MATCH_USER_PHONE_BLOCK);
		uriMatcher.addURI(AUTHORITY, TABLE_MEMO_LIST, MATCH_MEMO_LIST);
		uriMatcher.addURI(AUTHORITY, TABLE_114_FAVORITE, MATCH_114_FAVORITE);
		uriMatcher.addURI(AUTHORITY, TABLE_AUTO_RECORD_NUMBER, MATCH_AUTO_RECORD_NUMBER);
		uriMatcher.addURI(AUTHORITY, TABLE_BLOCK_MESSAGE, MATCH_BLOCK_MESSAGE);
	}
	
	/* 컨텐츠 삭제 Delete */
	@Override
	public int delete(Uri url, String where, String[] selectionArgs) {
		int count = 0;
		// match returns UriMatcher.NO_MATCH for any path not registered, and that value reaches
		// the default branch below.
		int match = uriMatcher.match(url); // returns match code
		String table;

		SQLiteDatabase db = DbHelper.getInstance(getContext()).getDatabase();

		switch (match) {
			case MATCH_SCH_LINE: table = TABLE_SCH_LINE; break;
			case MATCH_CONTACT_LAST: table = TABLE_CONTACT_LAST; break;
			case MATCH_USER_PHONE_BLOCK: table = TABLE_USER_PHONE_BLOCK; break;
			case MATCH_USER_FRIEND: table = TABLE_USER_FRIEND; break;

			case MATCH_MEMO_LIST: table = TABLE_MEMO_LIST; break;
			case MATCH_114_FAVORITE: table = TABLE_114_FAVORITE; break;
			case MATCH_AUTO_RECORD_NUMBER: table = TABLE_AUTO_RECORD_NUMBER; break;
			case MATCH_BLOCK_MESSAGE: table = TABLE_BLOCK_MESSAGE; break;
			default: throw new IllegalArgumentException("Unknown URL " + url);
		}

		// count is the number of rows removed by the where clause and its bound arguments; the
		// table name comes only from the switch, never from the URI text.
		count = db.delete(table, where, selectionArgs); 

		// Cursors opened by query watch this same table URI, so this call makes them refresh after
		// the delete.
		getContext().getContentResolver().notifyChange(url, null); 

		return count;
	}
	
	/* 컨텐츠 상세페이지 GetType */
	@Override
	public String getType(Uri uri) {
		// The same item MIME type is returned for every URI, whether or not it matches a table.
		return "vnd.android.cursor.item/com.bradator.global.private"; 
	}
	
	/* 컨텐츠 저장 Insert */
	@Override
	public Uri insert(Uri url, ContentValues values) {
		long row;
		int match = uriMatcher.match(url);

		ContentValues vals;

		if (values != null) {
			// The copy means the insert works on its own ContentValues instead of the caller's,
			// and null input becomes an empty set.
			vals = new ContentValues(values);
		} else {
			vals = new ContentValues();
		}

		SQLiteDatabase db = DbHelper.getInstance(getContext()).getDatabase();

		switch (match) {
			case MATCH_SCH_LINE: row = db.insert(TABLE_SCH_LINE, null, vals); break;
			case MATCH_CONTACT_LAST: row = db.insert(TABLE_CONTACT_LAST, null, vals); break;
			case MATCH_USER_PHONE_BLOCK: row = db.insert(TABLE_USER_PHONE_BLOCK, null, vals); break;
			case MATCH_USER_FRIEND: row = db.insert(TABLE_USER_FRIEND, null, vals); break;

			case MATCH_MEMO_LIST: row = db.insert(TABLE_MEMO_LIST, null, vals); break;
			case MATCH_114_FAVORITE: row = db.insert(TABLE_114_FAVORITE, null, vals); break;
			case MATCH_AUTO_RECORD_NUMBER: row = db.insert(TABLE_AUTO_RECORD_NUMBER, null, vals); break;
			case MATCH_BLOCK_MESSAGE: row = db.insert(TABLE_BLOCK_MESSAGE, null, vals); break;
			default: throw new IllegalArgumentException("Unknown URL " + url);
		}


		// db.insert reports a failure as -1 instead of throwing, so this check turns that into an
		// exception for the caller.
		if (row < 0) { // error in insert operation
			throw new SQLException("Failed to insert row into " + url);
		}

		Uri uri = ContentUris.withAppendedId(url, row);
		getContext().getContentResolver().notifyChange(uri, null); // null is for ContentObserver

		return uri;
	}

	/* 여러개 저장 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		System.out.println("starting transaction");

		ContentProviderResult[] results = null;

		try {    

			// The base implementation applies each operation in order through this provider's
			// insert, update and delete. No database transaction is opened here, so operations
			// that finished before a failure stay applied.
			results =  super.applyBatch(operations);
		} 
		catch (OperationApplicationException e) {
			System.out.println("aborting transaction");
			throw e;
		}

		System.out.println("ending transaction");
		return results;
	}
	
	/* 컨텐츠 조회 Query */
	@Override
	public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,	String sort) {
		int matchCode = uriMatcher.match(url);

		/* variables to execute query */
		String table;

		/* build the query */
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		switch (matchCode) {
		// Search-line rows are only returned after the terms of service have been accepted.
		// Otherwise the query returns null, and callers must handle a null cursor.
		case MATCH_SCH_LINE: {
			if(!AppSettings.isProviderMode().isTermServiceAgree(getContext())){
				return null;
			}
			// The caller's projection is always replaced here, so only these columns can ever be
			// read from TBL_SCH_LINE, whatever was asked for.
			projection = new String[]{	"O_SCH_PH",
					"O_SCH_SPAM",
					"O_SAFE_PH",
					"O_PUB_NM",
					"O_STATE_INFO",
					"WHOWHO_INFO",
					"IMG_URL",
					"O_NB_INFO",
					"O_NB_STATE"};
			table = TABLE_SCH_LINE;
			break;
		}
		case MATCH_CONTACT_LAST: table = TABLE_CONTACT_LAST; break;
		case MATCH_USER_PHONE_BLOCK: table = TABLE_USER_PHONE_BLOCK; break;
		case MATCH_USER_FRIEND: table = TABLE_USER_FRIEND; break;		
		case MATCH_MEMO_LIST: table = TABLE_MEMO_LIST; break;
		case MATCH_114_FAVORITE: table = TABLE_114_FAVORITE; break;
		case MATCH_AUTO_RECORD_NUMBER: table = TABLE_AUTO_RECORD_NUMBER; break;
		case MATCH_BLOCK_MESSAGE: table = TABLE_BLOCK_MESSAGE; break;
		default: throw new IllegalArgumentException("Unknown URL " + url); 
		} 

		builder.setTables(table);

		/* execute query */
		SQLiteDatabase db = DbHelper.getInstance(getContext()).getDatabase(); 

		// No grouping or having clause is used. The selection and sort order pass through
		// unchanged.
		Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sort);

		/* get a content resolver to register an observer */
		if (cursor != null) {
			// Registering the table URI ties this cursor to the notifyChange calls in insert,
			// update and delete.
			cursor.setNotificationUri(getContext().getContentResolver(), url);
		}

		return cursor;

	}
	
	/* 컨텐츠 수정 Update */
	@Override
	public int update(Uri url, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;

		int matchCode = uriMatcher.match(url);
		String table;

		SQLiteDatabase db = DbHelper.getInstance(getContext()).getDatabase();

		switch (matchCode) {
		case MATCH_SCH_LINE: table = TABLE_SCH_LINE; break;
		case MATCH_CONTACT_LAST: table = TABLE_CONTACT_LAST; break;
		case MATCH_USER_PHONE_BLOCK: table = TABLE_USER_PHONE_BLOCK; break;
		case MATCH_USER_FRIEND: table = TABLE_USER_FRIEND; break;
		
		case MATCH_MEMO_LIST: table = TABLE_MEMO_LIST; break;	
		case MATCH_114_FAVORITE: table = TABLE_114_FAVORITE; break;
		case MATCH_AUTO_RECORD_NUMBER: table = TABLE_AUTO_RECORD_NUMBER; break;
		case MATCH_BLOCK_MESSAGE: table = TABLE_BLOCK_MESSAGE; break;
		default: throw new IllegalArgumentException("Unknown URL " + url);
		}

		// Only the columns present in values change. A null selection applies them to every row in
		// the table.
		count = db.update(table, values, selection, selectionArgs);

		getContext().getContentResolver().notifyChange(url, null);

		return count;
	}
	
	
	/* 친구 DB동기화 */
	public static void upsertUserFriend(Context context, ContentValues cv) {
		/* 기존 정보 조회 */
		Cursor c = context.getContentResolver().query(USER_FRIEND_URI, null,
				"USER_PH=?", new String[]{cv.getAsString("USER_PH")}, null);

		// The row is keyed only on USER_PH, so partial ContentValues change just the given columns
		// of an existing friend. The lookup and the write are separate resolver calls and do not
		// form one atomic step.
		if(c != null && c.getCount() > 0) { // 조회 데이터 존재	
			context.getContentResolver().update(USER_FRIEND_URI, cv,
					"USER_PH=?",
					new String[]{cv.getAsString("USER_PH")});
		} else { //신규 등록
			context.getContentResolver().insert(USER_FRIEND_URI, cv);
		}	

		if(c!=null)c.close();
	}
	
	/* 친구 DB 동기화 */
	@SuppressWarnings("deprecation")
	public static void syncFriendContacts(Context context) {

		// Walks every stored friend and re-resolves it against the device contacts, so the cost
		// grows with the friend count times one phone lookup each.
		Cursor userFriendUserCursor = context.getContentResolver().query(USER_FRIEND_URI,
				new String[]{"USER_PH"
				, "STATE_CD"}, null, null, null);

		/* 기존 친구 목록 루핑 */
		if(userFriendUserCursor != null && userFriendUserCursor.getCount() > 0) {
			while(userFriendUserCursor.moveToNext()) {

				/* 친구목록 */
				String userPh = userFriendUserCursor.getString(0);
				String stateCd = userFriendUserCursor.getString(1);

				/* DB 조회*/
				String number = userPh;
				// PhoneLookup matches numbers in the contacts provider's own way, so formatting
				// differences between the stored USER_PH and the phone book can still match.
				Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
				Cursor phoneCursor = context.getContentResolver().query(uri, new String[]{Data._ID, PhoneLookup.DISPLAY_NAME}, null, null, null);

				/* 조회 목록 있을경우 친구상태, ID, 이름 갱신 */
				if(phoneCursor != null && phoneCursor.getCount() > 0) {	
					// Only the first matching contact is used when several contacts share the
					// number.
					phoneCursor.moveToFirst();
					ContentValues cv = new ContentValues();

					/* 기존 상태에 H 가 포함된 경우 HY 로 표시 */
					if(!StringUtil.isEmpty(stateCd) && stateCd.contains("H")) {
						cv.put("STATE_CD", "HY");
					} else {
						cv.put("STATE_CD", "Y");
					}				

					cv.put("CONTACT_ID", phoneCursor.getString(phoneCursor.getColumnIndex(Data._ID)));
					cv.put("USER_NM", phoneCursor.getString(phoneCursor.getColumnIndex(PhoneLookup.DISPLAY_NAME)));
					cv.put("USER_PH", number);

					upsertUserFriend(context, cv);
				} else { /* 조회 목록 없을경우 N 상태로 갱신 */
					// USER_NM is left out here, so an existing name stays in the row while
					// CONTACT_ID is cleared and the state becomes N.
					ContentValues cv = new ContentValues();
					cv.put("STATE_CD", "N");
					cv.putNull("CONTACT_ID");
					cv.put("USER_PH", number);

					// The number was just read from this table, so the upsert normally takes the
					// update path.
					upsertUserFriend(context, cv);
				}

				if(phoneCursor != null) {
					phoneCursor.close();
				}
			}
		}

		if(userFriendUserCursor != null) {
			userFriendUserCursor.close();
		}
	}
	
	/* 친구 아닌 개인전화 번호 조회 */
	public static ArrayList<String> getPhoneNumbersNotFriends(Context context) {
		// Collects phone-book numbers that have no exact match among the stored friend numbers, in
		// phone-book order.
		ArrayList<String> phoneNumbers = new ArrayList<String>();

		boolean isFriend = false;

		/* 기존 친구 조회 */
		Cursor UserFriendUserPhCursor = context.getContentResolver().query(USER_FRIEND_URI,
				new String[]{"USER_PH"}, null, null, null);	

		/* 디바이스 내 전화 번호부 조회 */
		Cursor DeviceContactsCursor = context.getContentResolver().query(Phone.CONTENT_URI, 
				new String[]{Phone.NUMBER}, null, null, null); 

		if(DeviceContactsCursor != null && DeviceContactsCursor.getCount() > 0) {
			while (DeviceContactsCursor.moveToNext()) {
				isFriend = false;

				String curPhoneNum = DeviceContactsCursor.getString(0);
				if(!StringUtil.isEmpty(curPhoneNum)) {				
					// Friend numbers are compared with exact string equality against this
					// normalized form, so stored USER_PH values only match if they were saved in
					// the same form.
					curPhoneNum = StringUtil.normalizePhoneNumber(curPhoneNum);

					/* 기존 친구 조회 */
					if(UserFriendUserPhCursor != null && UserFriendUserPhCursor.getCount() > 0) {
						// The friend cursor is rewound for every device number, giving a full
						// linear scan per contact.
						UserFriendUserPhCursor.moveToFirst();

						/* 전번 비교 */
						do {
							String friendPhoneNumber = UserFriendUserPhCursor.getString(0);

							if(friendPhoneNumber.equals(curPhoneNum)) {
								/* 친구이면 */
								isFriend = true;
								break;
							}

						} while(UserFriendUserPhCursor.moveToNext());

						if(!isFriend) {
							/* 친구가 아니면 포함 */
							if(!phoneNumbers.contains(curPhoneNum)) {
								phoneNumbers.add(curPhoneNum);
							}
						} else {
							/* 친구이면 제외 */
							continue;
						}
					} else {
						/* 친구아닌 전번 포함 */
						phoneNumbers.add(curPhoneNum);
					}
				}
			}
		}

		if(UserFriendUserPhCursor != null) {
			UserFriendUserPhCursor.close();
		}

		if(DeviceContactsCursor != null) {
			DeviceContactsCursor.close();
		}

		return phoneNumbers;
	}
	
	/* 최신정보 신규 카운트갱신 */
	public static void updateRecentNew(Context context, ArrayList<ContactProfile> contactProfileList) {

		// The list only has to be non-empty. Each friend whose STATE_CD is exactly "Y" gets
		// RECENT_NEW raised by one, for example 3 to 4, while "HY" and "N" rows stay unchanged.
		if(contactProfileList != null && contactProfileList.size() > 0) {
			/* 기존 NEW 카운트 조회 */
			Cursor cursor = context.getContentResolver().query(USER_FRIEND_URI, 
					new String[]{"USER_PH",
					"STATE_CD",
					"RECENT_NEW"},
					null, null, null);

			// One ContentValues is reused for every row; both keys are overwritten on each pass
			// before the upsert.
			ContentValues cv = new ContentValues();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String userPh = cursor.getString(0);
					String stateCd = cursor.getString(1);

					if(!StringUtil.isEmpty(userPh)) {
						/* NEW 카운트 갱신 */
						if("Y".equals(stateCd)) {
							int recentNew = cursor.getInt(2);

							cv.put("RECENT_NEW", recentNew+1);
							cv.put("USER_PH", userPh);

							upsertUserFriend(context, cv);
						}
					}				
				}while (cursor.moveToNext());
			}

			if(cursor != null) {
				cursor.close();
			}
		}
	}
	
	/* 친구 개인정보 갱신 */
	public static void updateProfileImage(Context context, String usePh, String profileImageUrl) {
		// Nothing is written when either argument is null or when no friend row has this number.
		// This method only updates existing rows and never inserts one.
		if(usePh != null && profileImageUrl != null)  {
			String whereClause = "USER_PH=?";		
			Cursor cursor = context.getContentResolver().query(USER_FRIEND_URI, 
					new String[]{"USER_PH", "FP_IMAGE_URL"}, whereClause, new String[]{usePh}, null);

			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String dbProfileImageUrl = cursor.getString(1);

				/* 기존 정보와 다를 경우에만 갱신 수행 */
				if(!profileImageUrl.equals(dbProfileImageUrl)) {
					ContentValues cv = new ContentValues();
					cv.put("USER_PH", usePh);
					cv.put("FP_IMAGE_URL", profileImageUrl);

					upsertUserFriend(context, cv);
				}
			}

			if(cursor != null) {
				cursor.close();
			}			
		}
	}	
	
	/* 자주 사용하는 전화번호 DB 저장 */
	public static void saveFavorite(Context context, ContentValues contentValues) {
		// Goes through the same SEQ_IDX lookup as upsertFavorite, so saving an index that already
		// exists updates that row.
		upsertFavorite(context, contentValues, true);
	}
	
	/* 자주 사용하는 전화번호 DB 갱신 */
	public static void upsertFavorite(Context context, ContentValues contentValues, boolean isInsert) {
		/* 기존 정보 조회 */
		Cursor c = context.getContentResolver().query(FAVORITE_114_URI, null,
				"SEQ_IDX=?", new String[]{contentValues.getAsString("SEQ_IDX")}, null);

		// Existence is decided only by SEQ_IDX, so callers must put SEQ_IDX in contentValues.
		// Other columns are written as given.
		if(c != null && c.getCount() > 0) { // 조회 데이터 존재		
			context.getContentResolver().update(FAVORITE_114_URI, contentValues,
					"SEQ_IDX=?",
					new String[]{contentValues.getAsString("SEQ_IDX")});

		} else { //신규 등록
			context.getContentResolver().insert(FAVORITE_114_URI, contentValues);
		}	

		if(c !=null) c.close();
	}
	
	/* SEQ_IDX 로 조회한 행을 JSON 으로 반환 */
	public static JSONObject getFavorite(Context context, String SEQ_IDX) {
		JSONObject jsonObject = null;

		Cursor cursor = context.getContentResolver().query(FAVORITE_114_URI,
				null, "SEQ_IDX=?", new String[]{SEQ_IDX}, null);	

		// Returns null when no row has this SEQ_IDX. Otherwise only the first matching row is
		// converted.
		if(cursor != null && cursor.getCount() > 0) {
			jsonObject = new JSONObject();
			cursor.moveToFirst();

			for(int i=0; i<cursor.getColumnCount(); i++) {	
				int type = cursor.getType(i);				

				// Column storage types map to JSON types: TEXT becomes a string, INTEGER is read
				// as int and REAL as float. NULL and BLOB columns fall to the default branch and
				// are left out of the object.
				switch(type) {
				case Cursor.FIELD_TYPE_STRING:
					JsonUtil.putValue(jsonObject, cursor.getColumnName(i), (Object) cursor.getString(i));
					break;

				case Cursor.FIELD_TYPE_INTEGER:
					JsonUtil.putValue(jsonObject, cursor.getColumnName(i), Integer.valueOf(cursor.getInt(i)));
					break;

				case Cursor.FIELD_TYPE_FLOAT:
					JsonUtil.putValue(jsonObject, cursor.getColumnName(i), Float.valueOf(cursor.getFloat(i)));
					break;

				default:
				}
			}
		}

		if(cursor != null) {
			cursor.close();
		}

		return jsonObject;
	}
	
	/* JSON 요청으로 테이블을 조회하고 결과를 JSON 으로 반환 */
	public static JSONObject queryTable(Context context, JSONObject jsonObject) {
		String uuid = JsonUtil.getStringOrNull(jsonObject, "uuid");
		String tableName = JsonUtil.getStringOrNull(jsonObject, "tableName");
		String projection = JsonUtil.getStringOrNull(jsonObject, "projection");
		String selection = JsonUtil.getStringOrNull(jsonObject, "selection");
		String selectionArgs = JsonUtil.getStringOrNull(jsonObject, "selectionArgs");
		String sortOrder = JsonUtil.getStringOrNull(jsonObject, "sortOrder");
		JSONObject reqData = JsonUtil.getObject(jsonObject, "reqData");

		String[] args = null;
		// Projection and selectionArgs arrive as comma-joined strings. For example
		// "USER_PH,STATE_CD" becomes two columns, and an argument cannot itself contain a comma.
		if(!StringUtil.isEmpty(projection)) {
			args = projection.split(",");
		}
		
		String[] selArgs = null;
		if(!StringUtil.isEmpty(selectionArgs)) {
			selArgs = selectionArgs.split(",");
		}

		// tableName must be one of the registered table names. Any other value makes the
		// provider's query throw IllegalArgumentException instead of returning an empty result.
		Uri uri = Uri.parse("content://" + AUTHORITY + "/" + tableName);
		JSONArray rowsJsonArray = new JSONArray();

		Cursor cursor = context.getContentResolver().query(uri, args, selection, selArgs, sortOrder);

		// A null cursor, for example TBL_SCH_LINE before the terms are accepted, or an empty
		// result both give an empty data array.
		if(cursor != null && cursor.getCount() > 0) {
			while(cursor.moveToNext()) {
				JSONObject row = new JSONObject();

				for(int i=0; i<cursor.getColumnCount(); i++) {
					// Every column is read as a string, so numbers come back as text in the row
					// objects.
					JsonUtil.putValue(row, cursor.getColumnName(i), (Object) cursor.getString(i));
				}

				rowsJsonArray.put(row);
			}
		}	
		
		// uuid and reqData are echoed back unchanged so the requester can match the reply. data
		// holds the row array serialized as a string, and O_RET is always 0 on this path.
		JSONObject resultJsonObject = new JSONObject();
		JsonUtil.putValue(resultJsonObject, "uuid", (Object) uuid);
		JsonUtil.putValue(resultJsonObject, "reqData", reqData);
		JsonUtil.putValue(resultJsonObject, "data", (Object) rowsJsonArray.toString());
		JsonUtil.putValue(resultJsonObject, "O_RET", Integer.valueOf(0));
		
		if(cursor != null) {
			cursor.close();
		}
		
		return resultJsonObject;
	}
	
}
