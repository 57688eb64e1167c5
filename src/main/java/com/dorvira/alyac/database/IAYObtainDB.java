/*
 * Contract for supplying the SQLite database, bracketing transactions, and pairing AcquireDB with
 * ReleaseDB.
 */
package com.dorvira.alyac.database;

import android.database.sqlite.SQLiteDatabase;

public interface IAYObtainDB {
	SQLiteDatabase getDB();
	void beginTransaction();
	void endTransaction();

	SQLiteDatabase AcquireDB();
	void ReleaseDB();

	void createTableDiscardException(String string, String keyPRIMARY);

}
