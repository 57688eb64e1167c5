/*
 * Serves four phone providers from SQLite tables held in memory. install() registers one instance
 * per authority. Each instance runs onCreate and builds its own database with all four tables, and
 * table() picks the one table its authority uses. Reads and writes pass the caller's projection,
 * selection, arguments and sort straight to SQLite, so callers use plain column names such as
 * number, date and body.
 */
package com.bradator.global.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The phone's call log, SMS, MMS and contacts providers for tests: one in-memory table per authority. */
public class FakePhoneProvider extends ContentProvider {
    /**
     * SQLiteDatabase.create(null) opens an in-memory database that lasts as long as this provider
     * instance.
     */
    private SQLiteDatabase db;

    /** Registers the four providers. */
    public static void install() {
        for (String authority : new String[] { "call_log", "sms", "mms", "com.android.contacts" }) {
            Robolectric.setupContentProvider(FakePhoneProvider.class, authority);
        }
    }

    private static String table(Uri uri) {
        switch (uri.getAuthority()) {
            case "call_log": return "calls";
            case "com.android.contacts": return "phones";
            // sms and mms use their authority as the table name.
            default: return uri.getAuthority();
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, date INTEGER, body TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE mms (_id INTEGER PRIMARY KEY, date INTEGER)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, photo_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The appended id is the new row id, or -1 if SQLite could not insert the row.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
