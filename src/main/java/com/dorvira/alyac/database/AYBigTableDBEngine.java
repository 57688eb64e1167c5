/*
 * Gives AYBigTableTable its SQLite database through IAYObtainDB. Every accessor opens or reuses
 * the single writable database, and a transaction is begun and then committed on that same
 * connection. Tables are not made in onCreate but by createTableDiscardException as each table
 * object is built, and ReleaseDB closes the helper until the next getDB reopens it.
 */
package com.dorvira.alyac.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

/**
 * The SQLite file behind AYBigTableDB. Its tables are made on demand by the AYBigTableTables.
 */
public class AYBigTableDBEngine extends SQLiteOpenHelper implements IAYObtainDB {
	private static final int VERSION = 1;

	public AYBigTableDBEngine(Context context, String name) {
		// A null cursor factory gives the default cursors; with onCreate and onUpgrade both empty,
		// the version number alone never creates or changes a table.
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public SQLiteDatabase getDB() {
		// SQLiteOpenHelper hands back its cached database while it is open, so repeated calls
		// share one connection and its transaction state.
		return getWritableDatabase();
	}

	@Override
	public void beginTransaction() {
		getDB().beginTransaction();
	}

	/**
	 * Commits what was done since beginTransaction.
	 */
	@Override
	public void endTransaction() {
		SQLiteDatabase db = getDB();
		// Marking the transaction successful just before ending it means the work is always
		// committed, never rolled back, even after a failed step.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public SQLiteDatabase AcquireDB() {
		return getDB();
	}

	@Override
	public void ReleaseDB() {
		close();
	}

	/**
	 * Creates the table (keyPRIMARY as its autoincrement key, the item class and its bytes) if it
	 * is absent; a failure is logged, not thrown.
	 */
	@Override
	public void createTableDiscardException(String tableName, String keyPRIMARY) {
		try {
			// Only the table name is quoted, so keyPRIMARY must be a plain column name; IF NOT
			// EXISTS makes a repeated call for an existing table do nothing.
			getDB().execSQL("CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (" + keyPRIMARY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ AYBigTableTable.CLASS + " TEXT, " + AYBigTableTable.DATA + " BLOB)");
		} catch (SQLException e) {
			DebugLog.exception(e);
		}
	}
}
