/*
 * Keeps contacts and their phone rows in two in-memory tables and serves them through three views
 * that use the platform's column names. query() picks a view from the first path segment. For
 * filter and lookup URIs it adds an "_id IN (...)" clause, which matching() builds by scanning the
 * view's rows in Java. Rows enter only through add(), because insert and delete do nothing, and
 * update always writes the contacts table, so tests keep the instance install() returns and check
 * results with isStarred().
 */
package com.bradator.global.fragment.friend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.bradator.global.atv.friend.ChosungUtils;
import com.bradator.global.recent.RecentPhone;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The phone's contacts provider for tests: contacts with their phone rows, read through the
 * contacts, phone, data, filter and phone-lookup URIs. Filters match a name by its text or its
 * Korean initial consonants and a number by its digits, as the phone's provider does. Cursors get
 * writable extras, as cursors from another process have.
 */
public class FakeContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Installs this provider and, for the phone's call log, SMS and MMS, the recent tab's test providers. */
    public static FakeContactsProvider install() {
        for (String authority : new String[] { "call_log", "sms", "mms" }) {
            Robolectric.setupContentProvider(RecentPhone.class, authority);
        }
        return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with its numbers; returns its id. */
    public long add(String name, boolean starred, int timesContacted, String... numbers) {
        ContentValues c = new ContentValues();
        c.put("display_name", name);
        c.put("starred", starred ? 1 : 0);
        c.put("times_contacted", timesContacted);
        long id = db.insert("contacts", null, c);
        for (String n : numbers) {
            ContentValues p = new ContentValues();
            p.put("contact_id", id);
            p.put("data1", n);
            // Every number is stored as a mobile number in data2.
            p.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            db.insert("data", null, p);
        }
        return id;
    }

    public boolean isStarred(long id) {
        Cursor c = db.rawQuery("SELECT starred FROM contacts WHERE _id=" + id, null);
        try {
            // A contact id with no row gives false.
            return c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            c.close();
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER, times_contacted INTEGER, photo_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER)");
        // lookup repeats the display name, and has_phone_number is 1 only when the contact has at
        // least one data row.
        db.execSQL("CREATE VIEW contacts_v AS SELECT c.*, c.display_name AS lookup, "
                + "(SELECT count(*) > 0 FROM data d WHERE d.contact_id = c._id) AS has_phone_number FROM contacts c");
        // number, type and mimetype give data1, data2 and a fixed phone item type under the
        // platform's column names; has_phone_number is always 1 because every row comes from a
        // phone row.
        db.execSQL("CREATE VIEW phones_v AS SELECT d._id, d.contact_id, d.data1, d.data1 AS number, d.data2, d.data2 AS type, "
                + "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AS mimetype, c.display_name, c.starred, "
                + "c.photo_id, c.times_contacted, 1 AS has_phone_number FROM data d JOIN contacts c ON c._id = d.contact_id");
        // _id here is the contact id, so a contact with two numbers yields two rows that share one
        // _id.
        db.execSQL("CREATE VIEW lookup_v AS SELECT contact_id AS _id, data1 AS number, data2 AS type, display_name, photo_id, starred FROM phones_v");
        return true;
    }

    private static boolean nameMatches(String name, String q) {
        // A name matches case-insensitively as a substring or through ChosungUtils.matches; a null
        // name never matches.
        return name != null && (name.toLowerCase().contains(q.toLowerCase()) || ChosungUtils.matches(name, q));
    }

    private static String digits(String s) {
        // Keeps digits and the plus sign: "+82 10-1234" gives "+82101234", and null gives "".
        return s == null ? "" : s.replaceAll("[^0-9+]", "");
    }

    /** "_id IN (...)" of the rows of view whose name or number matches q. */
    private String matching(String view, String q, boolean byNumber) {
        // The list starts with -1, so the clause stays valid SQL when nothing matches; no row here
        // has id -1, because SQLite numbers inserted rows from 1.
        StringBuilder ids = new StringBuilder("_id IN (-1");
        Cursor c = db.rawQuery("SELECT _id, display_name" + (byNumber ? ", number" : "") + " FROM " + view, null);
        while (c.moveToNext()) {
            // A number matches when the row's digits contain the query's digits, or when the
            // query's digits end with the row's: a row "010-1234-5678" is found by the query
            // "5678", and a row "1012345678" by "+821012345678".
            boolean hit = byNumber ? digits(c.getString(2)).contains(digits(q)) || digits(q).endsWith(digits(c.getString(2)))
                    : nameMatches(c.getString(1), q);
            if (hit) ids.append(',').append(c.getLong(0));
        }
        c.close();
        return ids.append(')').toString();
    }

    private static String and(String a, String b) {
        // A missing or blank caller selection is replaced by b alone; otherwise both are kept,
        // with the caller's in parentheses.
        return a == null || a.trim().isEmpty() ? b : "(" + a + ") AND " + b;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        String view;
        String last = uri.getLastPathSegment();
        if (path.get(0).equals("phone_lookup")) {
            view = "lookup_v";
            // The last segment of a phone_lookup URI is the number to look up.
            selection = and(selection, matching(view, last, true));
        } else if (path.get(0).equals("contacts")) {
            view = "contacts_v";
            // contacts/filter/<q> matches names, contacts/<id> selects that one contact, and bare
            // contacts gets no extra clause.
            if (path.size() > 2 && path.get(1).equals("filter")) selection = and(selection, matching(view, last, false));
            else if (path.size() == 2) selection = and(selection, "_id=" + last);
        } else {
            view = "phones_v";
            // For data/phones/filter/<q>, the query counts as a number only when every character
            // other than a dash is a digit or '+': "010-1234" does, since both sides have 7
            // characters, while "Kim1" gives 1 digit against 4 characters and is matched as a
            // name.
            if (path.size() > 3 && path.get(2).equals("filter")) {
                boolean byNumber = !digits(last).isEmpty() && digits(last).length() == last.replace("-", "").length();
                selection = and(selection, byNumber ? matching(view, last, true) : matching(view, last, false));
            }
        }
        // For example, "display_name COLLATE LOCALIZED ASC" becomes "display_name  ASC", which
        // keeps the column and the direction.
        if (sort != null) sort = sort.replace("COLLATE LOCALIZED", "");
        Cursor c = db.query(view, projection, selection, args, null, null, sort);
        c.setExtras(new Bundle());
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Writes the contacts table whatever the URI, so a starred update lands on the contact
        // row.
        return db.update("contacts", values, selection, args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
