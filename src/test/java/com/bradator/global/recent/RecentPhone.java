/*
 * Fakes the phone's content providers so the app reads the calls, messages and contacts the tests
 * write. install registers this provider under the call-log, SMS, MMS and contacts authorities,
 * and the static helpers insert rows through the application's ContentResolver. Each provider
 * instance keeps an in-memory SQLite database holding all six tables. where maps a uri to its
 * table plus any selection its path implies, and query, insert, delete and update pass that
 * mapping through. Inserts and deletes notify the uri, and query cursors watch it, so open lists
 * see changes.
 */
package com.bradator.global.recent;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.cache.ContactCache;
import com.android.cache.DeleteRecentCache;
import com.android.cache.MessageNumberCache;
import com.android.cache.NumberInfoCache;
import com.android.cache.PartDataCache;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The phone's call log, SMS, MMS (with parts and addresses) and contacts providers, for the recent
 * tab's tests: one in-memory table each, the columns the app reads.
 */
public class RecentPhone extends ContentProvider {
    /**
     * Created in onCreate and held in memory, so it lives only as long as this provider instance.
     */
    private SQLiteDatabase db;

    static void install() {
        // Each call builds its own provider, so every authority gets its own database and uses
        // only the tables where maps it to.
        for (String authority : new String[] { "call_log", "sms", "mms", "com.android.contacts" }) {
            Robolectric.setupContentProvider(RecentPhone.class, authority);
        }
    }

    /**
     * The app's caches start empty, as in a new process: a new number cache also has no ask left
     * under way by an earlier test, whose answer the reset main looper would never deliver.
     */
    static void clearCaches() throws ReflectiveOperationException {
        // NumberInfoCache is dropped by clearing its static instance field; the other caches keep
        // their instance and are only emptied.
        Field numbers = NumberInfoCache.class.getDeclaredField("instance");
        numbers.setAccessible(true);
        numbers.set(null, null);
        ContactCache.getInstance().clearCache2();
        DeleteRecentCache.getInstance().clearCache2();
        MessageNumberCache.getInstance().clearCache2();
        PartDataCache.getInstance().clearCache2();
    }

    static long call(Context c, String number, long date, int type) {
        ContentValues cv = new ContentValues();
        cv.put("number", number);
        cv.put("date", date);
        // Every call gets the same fixed 30-second duration.
        cv.put("duration", 30);
        cv.put("type", type);
        return id(c.getContentResolver().insert(Uri.parse("content://call_log/calls"), cv));
    }

    static long sms(Context c, String number, long date, String body) {
        ContentValues cv = new ContentValues();
        cv.put("address", number);
        // Masking the hash to its low 16 bits gives a non-negative thread id that is the same for
        // every message with the same number.
        cv.put("thread_id", number.hashCode() & 0xffff);
        cv.put("date", date);
        cv.put("body", body);
        // Type 1 files the message as received.
        cv.put("type", 1);
        return id(c.getContentResolver().insert(Uri.parse("content://sms"), cv));
    }

    /** A received MMS with a text part. */
    static long mms(Context c, String number, long date, String text) {
        ContentValues cv = new ContentValues();
        cv.put("thread_id", number.hashCode() & 0xffff);
        // MMS dates are kept in seconds, unlike calls and SMS, hence the division by 1000.
        cv.put("date", date / 1000);
        cv.put("msg_box", 1);
        long id = id(c.getContentResolver().insert(Uri.parse("content://mms"), cv));
        cv = new ContentValues();
        cv.put("address", number);
        cv.put("type", 137);
        // The address row goes under the message's own uri, from which insert takes msg_id.
        c.getContentResolver().insert(Uri.parse("content://mms/" + id + "/addr"), cv);
        cv = new ContentValues();
        // The text part links back to its message through mid.
        cv.put("mid", id);
        cv.put("ct", "text/plain");
        cv.put("text", text);
        c.getContentResolver().insert(Uri.parse("content://mms/part"), cv);
        return id;
    }

    static void contact(Context c, long id, String name, String number) {
        ContentValues cv = new ContentValues();
        cv.put("contact_id", id);
        cv.put("display_name", name);
        cv.put("number", number);
        // number and data1 hold the same value, so a query on either column finds the contact.
        cv.put("data1", number);
        c.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), cv);
    }

    private static long id(Uri uri) {
        // The last path segment is the row id that insert appended.
        return Long.parseLong(uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER,"
                + " new INTEGER, is_read INTEGER, name TEXT, presentation INTEGER DEFAULT 1, lg_type INTEGER)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, date INTEGER, body TEXT, type INTEGER, read INTEGER)");
        db.execSQL("CREATE TABLE mms (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, msg_box INTEGER, read INTEGER, sub TEXT)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT, _data TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, number TEXT, data1 TEXT,"
                + " photo_id INTEGER DEFAULT 0, photo_thumb_uri TEXT, starred INTEGER DEFAULT 0, has_phone_number INTEGER DEFAULT 1)");
        return true;
    }

    /** The table of a uri and, for paths that name a row or a message, the selection that picks it. */
    private String[] where(Uri uri) {
        List<String> p = uri.getPathSegments();
        switch (uri.getAuthority()) {
            case "call_log": return new String[] { "calls", null };
            case "sms": return new String[] { "sms", p.isEmpty() ? null : "_id=" + Long.parseLong(p.get(0)) };
            case "mms":
                if (p.isEmpty()) return new String[] { "mms", null };
                if (p.get(0).equals("part")) return new String[] { "part", p.size() > 1 ? "_id=" + Long.parseLong(p.get(1)) : null };
                if (p.size() > 1 && p.get(1).equals("addr")) return new String[] { "addr", "msg_id=" + Long.parseLong(p.get(0)) };
                return new String[] { "mms", "_id=" + Long.parseLong(p.get(0)) };
            default:
                if (!p.isEmpty() && p.get(0).equals("phone_lookup")) {
                    // Compares digits only: a lookup of 010 5550-1234 becomes 01055501234 and
                    // matches a stored 010-5550-1234 once dashes and spaces are stripped from the
                    // column.
                    String digits = p.get(p.size() - 1).replaceAll("[^0-9]", "");
                    return new String[] { "phones", "replace(replace(number,'-',''),' ','')='" + digits + "'" };
                }
                return new String[] { "phones", null };
        }
    }

    private static String and(String a, String b) {
        // Joins two selections with AND, keeping whichever is non-null and giving null when both
        // are.
        return a == null ? b : b == null ? a : "(" + a + ") AND (" + b + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] w = where(uri);
        if (projection != null && w[0].equals("phones")) {
            // phone_lookup's _id is the contact's id
            for (int i = 0; i < projection.length; i++) {
                // Changes the caller's projection array in place, and only for phone_lookup uris;
                // plain phone queries keep the row's own _id.
                if (projection[i].equals("_id") && uri.getPath().contains("phone_lookup")) projection[i] = "contact_id AS _id";
            }
        }
        Cursor c = db.query(w[0], projection, and(w[1], selection), args, null, null, sort);
        // Ties the cursor to this uri so the notifyChange in insert and delete reaches whoever
        // holds it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] w = where(uri);
        // Address rows take their message id from the uri, since the caller's values carry none.
        if (w[0].equals("addr")) values.put("msg_id", Long.parseLong(uri.getPathSegments().get(0)));
        // db.insert returns the new row id, which is appended to the uri to form the returned row.
        Uri row = ContentUris.withAppendedId(uri, db.insert(w[0], null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] w = where(uri);
        int n = db.delete(w[0], and(w[1], selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] w = where(uri);
        return db.update(w[0], values, and(w[1], selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
