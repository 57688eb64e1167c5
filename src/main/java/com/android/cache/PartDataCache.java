/*
 * Reads MMS text in two ways. getPartData reads a missing text on the calling thread.
 * requestPartData hands the read to one background thread and posts the result to the main thread.
 * Both store whatever the read gives under the MMS id, and pending keeps at most one background
 * read per id.
 */
package com.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bradator.global.domain.MMSData;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The text of each MMS (its text/plain parts, joined), keyed by the MMS id.
 */
public class PartDataCache extends BaseCache<MMSData> {
    protected static PartDataCache instance;
    private static final String logTag = "PartDataCache";
    /** The state of the listener's event: an MMS's text, named by the MMS id. */
    public static final int EVENT_PART_DATA = 1;
    /**
     * A single worker, so background reads run one after another in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; listener callbacks are posted through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> pending = new HashSet<>();

    public static PartDataCache getInstance() {
        if (instance == null) {
            instance = new PartDataCache(1000);
        }
        return instance;
    }

    public PartDataCache(int maxSize) {
        super(maxSize);
    }

    /** The text of the MMS, read now when it isn't cached. */
    public MMSData getPartData(Context context, String mmsId) {
        MMSData data = get(mmsId);
        if (data == null) {
            // The provider query runs on the calling thread. A failed read gives null, and get
            // returns null again next time, so the next call reads again.
            data = readPartData(context, mmsId);
            put2(mmsId, data);
        }
        return data;
    }

    /**
     * The cached text, or null while it is read in the background; the listener then gets
     * onEvent(1, mmsId, found, MMSData) on the main thread. The list passes 0 as kind; no other kind
     * is asked for.
     */
    public MMSData requestPartData(final Context context, final String mmsId, final MessageListener listener, int kind) {
        MMSData data = get(mmsId);
        // An empty id returns whatever is cached for it and never starts a read.
        if (data != null || StringUtil.isEmpty(mmsId)) {
            return data;
        }
        synchronized (pending) {
            // A second request for an id already being read returns null, and its listener is
            // never called; only the first request's listener hears the result.
            if (!pending.add(mmsId)) return null;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final MMSData read = readPartData(context, mmsId);
                synchronized (pending) {
                    // Cleared before caching, so a request arriving in between starts another
                    // read.
                    pending.remove(mmsId);
                }
                put2(mmsId, read);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // found is false only when the read failed; an MMS with no text parts
                        // still arrives as found, with empty text.
                        if (listener != null) listener.onEvent(EVENT_PART_DATA, mmsId, read != null, read);
                    }
                });
            }
        });
        return null;
    }

    private MMSData readPartData(Context context, String mmsId) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.parse("content://mms/part"), new String[] { "text" },
                    "mid=? AND ct=?", new String[] { mmsId, "text/plain" }, "_id");
            if (c == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            while (c.moveToNext()) {
                if (!StringUtil.isEmpty(c.getString(0))) {
                    // Non-empty part texts are joined by newlines: parts "Hi", "" and "there" give
                    // "Hi\nthere".
                    if (text.length() > 0) text.append('\n');
                    text.append(c.getString(0));
                }
            }
            return new MMSData(text.toString());
        } catch (Exception e) {
            LogUtil.error(logTag, "readPartData " + e);
            return null;
        } finally {
            if (c != null) c.close();
        }
    }
}
