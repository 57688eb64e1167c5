/*
 * Exposes two tables of the app's SQLite database through a content provider: a schedule-line
 * table that can be queried and inserted into, and a phone-block table that also supports delete
 * and update through DbHelper. A static UriMatcher, built in onCreate, maps each URI to a code.
 * Writes that change rows notify observers of the URI, and query cursors watch that same URI. The
 * bare schedule-line path requires agreement to the terms of service and returns a fixed column
 * list. The /ALL path accepts the caller's projection.
 */
package com.bradator.global.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.LogUtil;

import java.util.ArrayList;

public class WhoWhoContentProvider extends ContentProvider {

	/**
	 * 데이터베이스 정의
	 */
	public static final String TAG = "WhoWhoContentProvider";
	public static final String AUTHORITY_PREFIX = "whowho";
	public static final String AUTHORITY = "com.bradator.global.whowho.db";

	public static final String SCHEDULE_LINE_TABLE = "TBL_SCH_LINE";
	public static final String PHONE_BLOCK_TABLE = "TBL_USER_PHONE_BLOCK";

	public static final int MATCH_SCHEDULE_LINE = 0;
	public static final int MATCH_SCHEDULE_LINE_ALL = 1;
	public static final int MATCH_PHONE_BLOCK = 2;

	/**
	 * Static, so it is built once per process and shared by every instance.
	 */
	private static UriMatcher uriMatcher;

	/**
	 * 생명주기 정의
	 */

	@Override
	public boolean onCreate() {
		LogUtil.info(TAG, "Content Provider onCreate!!!!");
		if (uriMatcher == null) {
			initUriMatcher();
		}
		return true;
	}

	/**
	 * 유알아이 매처
	 */
	private static void initUriMatcher() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The /ALL path gets its own code so that query can skip the terms check and the fixed
		// projection for it.
		uriMatcher.addURI(AUTHORITY, SCHEDULE_LINE_TABLE + "/ALL", MATCH_SCHEDULE_LINE_ALL);
		uriMatcher.addURI(AUTHORITY, SCHEDULE_LINE_TABLE, MATCH_SCHEDULE_LINE);
		uriMatcher.addURI(AUTHORITY, PHONE_BLOCK_TABLE, MATCH_PHONE_BLOCK);

	}

	/**
	 * CRUD 정의
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		int deleteCnt = 0;
		switch (match) {
			case MATCH_PHONE_BLOCK:
				// The selection string is ignored; at least two selectionArgs are required, and
				// the first two are passed to deleteBlockedNumber. With fewer, nothing is deleted
				// and 0 is returned without a notification.
				if (selectionArgs != null && selectionArgs.length > 1) {
					deleteCnt = DbHelper.getInstance(getContext()).deleteBlockedNumber(getContext(), selectionArgs[0], selectionArgs[1]);
				}

				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
		if (deleteCnt > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return deleteCnt;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = uriMatcher.match(uri);

		ContentValues tempValues;
		if (values != null) {
			tempValues = new ContentValues(values);
		} else {
			tempValues = new ContentValues();
		}

		long rowId;
		SQLiteDatabase sb = DbHelper.getInstance(getContext()).getDatabase();
		switch (match) {
			case MATCH_SCHEDULE_LINE:
			// Both schedule-line paths write to the same table.
			case MATCH_SCHEDULE_LINE_ALL:
				rowId = sb.insert(SCHEDULE_LINE_TABLE, null, tempValues);
				break;
			case MATCH_PHONE_BLOCK:
				rowId = sb.insert(PHONE_BLOCK_TABLE, null, tempValues);
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}

		// SQLiteDatabase.insert returns -1 on failure, and that is turned into an exception here.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}

		// For example, row 42 inserted through the phone-block URI yields that URI with /42
		// appended, and observers of it are notified.
		Uri newUri = ContentUris.withAppendedId(uri, rowId);
		getContext().getContentResolver().notifyChange(newUri, null);

		return newUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = uriMatcher.match(uri);
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		final ColumnDefs.ColumnSet colSet;
		// The default table; only the phone-block path replaces it.
		String table = SCHEDULE_LINE_TABLE;
		switch (match) {
			case MATCH_SCHEDULE_LINE:
				// Returns a null cursor instead of throwing when the terms have not been accepted.
				if (!AppSettings.getInstance().isTermServiceAgree(getContext())) {
					return null;
				}
				// Replaces whatever projection the caller passed.
				projection = new String[] { "O_SCH_PH", "O_SCH_SPAM", "O_SAFE_PH", "O_PUB_NM", "O_STATE_INFO",
						"WHOWHO_INFO", "IMG_URL", "O_NB_INFO", "O_NB_STATE" };
				colSet = new ColumnDefs.WhoWhoInfoColumns();
				break;
			case MATCH_SCHEDULE_LINE_ALL:
				colSet = new ColumnDefs.WhoWhoInfoColumns();
				break;
			case MATCH_PHONE_BLOCK:
				table = PHONE_BLOCK_TABLE;
				colSet = new ColumnDefs.PreFlagColumns();
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}

		sqLiteQueryBuilder.setProjectionMap(colSet.getColumnMap());
		// In strict mode, together with the projection map, columns that the ColumnSet does not
		// map cannot be requested.
		sqLiteQueryBuilder.setStrict(true);
		sqLiteQueryBuilder.setTables(table);
		SQLiteDatabase sb = DbHelper.getInstance(getContext()).getDatabase();
		Cursor c = sqLiteQueryBuilder.query(sb, projection, selection, selectionArgs, null, null, sortOrder);
		if (c != null) {
			// The cursor is tied to the request URI, so a notifyChange from the write methods on
			// that URI can reach it.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		switch (match) {
			case MATCH_PHONE_BLOCK:
				int updateCnt = 0;
				if (selectionArgs != null && selectionArgs.length > 1) {
					// Update is done through insertBlockedNumber using the first two selectionArgs
					// and a null third argument; values and selection are not used.
					updateCnt = DbHelper.getInstance(getContext()).insertBlockedNumber(getContext(), selectionArgs[0], selectionArgs[1], null);
				}
				if (updateCnt > 0) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
				return updateCnt;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	/**
	 * 트랜젝션 정의
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		System.out.println("starting transaction");
		try {
			// The base implementation runs each operation through this provider's own insert,
			// update or delete; a failure is logged and rethrown unchanged.
			ContentProviderResult[] results = super.applyBatch(operations);
			System.out.println("ending transaction");
			return results;
		} catch (OperationApplicationException e) {
			System.out.println("aborting transaction");
			throw e;
		}
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets the same item MIME type, whatever the table.
		return "vnd.android.cursor.item/" + AUTHORITY;
	}
}
