/*
 * Keeps a two-way map between message threads and phone numbers in one string cache, telling the
 * two directions apart by key prefix. SMS rows are read in bulk, newest first, and only the first
 * address seen for a thread is kept. MMS threads are filled one message at a time from their addr
 * rows. getThreadId falls back to a full SMS scan on a miss. syncCache runs SMS before MMS, so the
 * MMS pass only reads addresses for threads the SMS pass left unknown.
 */
package com.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

/**
 * Caches which number each message thread belongs to ("t" + thread id to number) and the reverse
 * ("n" + number to thread id). MMS rows carry no address of their own, so their number is read from
 * content://mms/&lt;id&gt;/addr.
 */
public class MessageNumberCache extends BaseCache<String> {
    /**
     * Created lazily by getInstance with room for 3000 entries; each thread can use two of them,
     * one per prefix.
     */
    protected static MessageNumberCache instance;
    private final static String logTag = "MessageNumberCache";
    private static final int ADDR_FROM = 137;
    private static final int ADDR_TO = 151;

    public static MessageNumberCache getInstance() {
        if (instance == null) {
            instance = new MessageNumberCache(3000);
        }
        return instance;
    }

    public MessageNumberCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Keeps only digits, '+', '*' and '#', so "+82 10-123" keys as "+8210123"; null gives the
     * empty string.
     */
    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9+*#]", "");
    }

    /**
     * Nothing is written unless both values are non-empty. The reverse key uses the stripped
     * number, so lookups match however the number was formatted. A number seen again on a later
     * thread overwrites its n entry.
     */
    private void putThread(String threadId, String number) {
        if (!StringUtil.isEmpty(threadId) && !StringUtil.isEmpty(number)) {
            put2("t" + threadId, number);
            put2("n" + digits(number), threadId);
        }
    }

    /** Thread ids and numbers of the phone's SMS, newest first; limit -1 for all. */
    private void loadSmsThreads(Context context, int limit) {
        Cursor c = null;
        try {
            // A positive limit rides on the sort order, as in "date DESC LIMIT 100"; zero or a
            // negative limit reads every row.
            c = context.getContentResolver().query(Uri.parse("content://sms"), new String[] { "thread_id", "address" }, null, null,
                    "date DESC" + (limit > 0 ? " LIMIT " + limit : ""));
            while (c != null && c.moveToNext()) {
                // Rows arrive newest first, so the newest address of a thread wins and its older
                // rows are skipped.
                if (!isCached("t" + c.getString(0))) {
                    putThread(c.getString(0), c.getString(1));
                }
            }
        } catch (Exception e) {
            LogUtil.error(logTag, "loadSmsThreads " + e);
        } finally {
            if (c != null) c.close();
        }
    }

    /** The sender of a received MMS, or the recipient of a sent one; null when unknown. */
    private String readMmsAddress(Context context, String mmsId) {
        Cursor c = null;
        String to = null;
        try {
            c = context.getContentResolver().query(Uri.parse("content://mms/" + mmsId + "/addr"), new String[] { "address", "type" },
                    null, null, null);
            while (c != null && c.moveToNext()) {
                String address = c.getString(0);
                // Empty entries and the insert-address-token placeholder never count as sender or
                // recipient.
                if (StringUtil.isEmpty(address) || "insert-address-token".equals(address)) {
                    continue;
                }
                // An ADDR_FROM row returns at once. Only the first ADDR_TO row is kept, and it is
                // returned when no ADDR_FROM row turns up.
                if (c.getInt(1) == ADDR_FROM) {
                    return address;
                }
                if (c.getInt(1) == ADDR_TO && to == null) {
                    to = address;
                }
            }
        } catch (Exception e) {
            LogUtil.error(logTag, "readMmsAddress " + e);
        } finally {
            if (c != null) c.close();
        }
        return to;
    }

    /** The number of an MMS; useCache answers from its thread's cached number when there is one. */
    public String getContactName(Context context, String mmsId, String threadId, boolean useCache) {
        // With useCache false, as syncCache passes, the addr rows are always read. A null read
        // leaves the cached number in place, because putThread skips empty numbers.
        if (useCache && isCached("t" + threadId)) {
            return get("t" + threadId);
        }
        String number = readMmsAddress(context, mmsId);
        putThread(threadId, number);
        return number;
    }

    /** The message thread of a number, null when it has none. */
    public String getThreadId(Context context, String number) {
        // A miss scans every SMS row. A number whose threads hold only MMS stays a miss unless
        // syncCache or getContactName already cached it.
        String key = "n" + digits(number);
        if (!isCached(key)) {
            loadSmsThreads(context, -1);
        }
        return get(key);
    }

    /** Loads the threads of the newest messages, so the first screen finds its numbers. */
    public void preSyncCache(Context context) {
        loadSmsThreads(context, 100);
    }

    /** Loads every thread: all SMS, then the MMS whose thread is still unknown. */
    public void syncCache(Context context) {
        loadSmsThreads(context, -1);
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.parse("content://mms"), new String[] { "_id", "thread_id" }, null, null, null);
            while (c != null && c.moveToNext()) {
                // One addr query per MMS whose thread is still uncached; once one message caches a
                // thread, its other messages are skipped.
                if (!isCached("t" + c.getString(1))) {
                    getContactName(context, c.getString(0), c.getString(1), false);
                }
            }
        } catch (Exception e) {
            LogUtil.error(logTag, "syncCache " + e);
        } finally {
            if (c != null) c.close();
        }
    }
}
