package com.bradator.global.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	private static DbHelper instance;
	private DbHelper(Context context) { super(context, "whowho.db", null, 1); }
	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) instance = new DbHelper(context.getApplicationContext());
		return instance;
	}
	@Override public void onCreate(SQLiteDatabase db) { }
	@Override public void onUpgrade(SQLiteDatabase db, int o, int n) { }
}
