/*
 * Keeps one process-wide instance. It probes the call-log layout once and builds the matching
 * CallLogSource from the stored key. detectSource tries three vendor sources in a fixed order and
 * records "SEC", "LGE", "PTC" or "BASIC" in memory and in AppSettings. getSource reads that stored
 * key, not the in-memory field. Its first result is cached for the life of the instance, so
 * detectSource must have stored the key before the first getSource call.
 */
package com.bradator.global.callreject;

import android.content.Context;
import android.database.Cursor;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import org.json.JSONObject;

/** Identifies which call-log source applies (once, on demand) and hands out the matching CallLogSource. */
public class RejectSourceManager {

    private static RejectSourceManager instance = null;

    private String sourceName = null;
    private CallLogSource source = null;

    public static RejectSourceManager getInstance() {
        if (instance == null) {
            instance = new RejectSourceManager();
        }
        return instance;
    }

    /** Probe the call-log provider once and memoize the result. */
    public String detectSource(Context context) {
        // sourceName is memoized per instance and never cleared, so later calls return the first
        // answer without querying.
        if (sourceName != null) {
            return sourceName;
        }

        // A source matches when its URI can be queried and one of its id columns sits above index
        // 0. The order SEC, LGE, PTC matters because the last two both query the platform call-log
        // URI and differ only in their id columns.
        JSONObject ret = queryRowForSource(context, new SamsungCallLogSource());
        if (ret != null && ret.length() > 0) {
            sourceName = "SEC";
        } else {
            ret = queryRowForSource(context, new LgeCallLogSource());
            if (ret != null && ret.length() > 0) {
                sourceName = "LGE";
            } else {
                ret = queryRowForSource(context, new PantechCallLogSource());
                if (ret != null && ret.length() > 0) {
                    sourceName = "PTC";
                } else {
                    sourceName = "BASIC";
                }
            }
        }

        AppSettings.getInstance().setCallLogKeySet(context, sourceName);
        return sourceName;
    }

    /** Get the CallLogSource matching the detected/stored source name. */
    public CallLogSource getSource(Context context) {
        if (source != null) {
            return source;
        }

        // Any key other than the three vendor ones, including "BASIC" or an unset key, falls back
        // to the manufacturer dispatcher.
        String key = AppSettings.getInstance().getCallLogKeySet(context);
        if ("SEC".equals(key)) {
            source = new SamsungCallLogSource();
        } else if ("LGE".equals(key)) {
            source = new LgeCallLogSource();
        } else if ("PTC".equals(key)) {
            source = new PantechCallLogSource();
        } else {
            source = new CallLogSourceDispatcher();
        }
        return source;
    }

    private JSONObject queryRowForSource(Context context, CallLogSource source) {
        JSONObject data = null;
        Cursor cursor = null;
        try {
            // Rows come newest-first by _id before JsonUtil converts them.
            cursor = context.getContentResolver().query(source.getContentUri(), null, null, null, "_id DESC");
            // A column found at index 0 does not qualify; the check requires an index above 0.
            if (cursor != null && findColumnIndex(cursor, source.getIdColumns()) > 0) {
                data = JsonUtil.cursorToJson(cursor);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /** Return the first ID column index above 0; otherwise the last index found, or -1. */
    private int findColumnIndex(Cursor cursor, String[] idCols) {
        int idx = -1;
        if (idCols == null) return -1;
        for (int i = 0; i < idCols.length; i++) {
            if (!StringUtil.isEmpty(idCols[i])) {
                try {
                    // getColumnIndexOrThrow throws for a missing name; the catch skips it and idx
                    // keeps the last index found. For example, with {"msg_link_id","message_id"},
                    // if msg_link_id is missing and message_id is at 0, the result is 0.
                    idx = cursor.getColumnIndexOrThrow(idCols[i]);
                    if (idx > 0) return idx;
                } catch (Exception ignored) {
                    // column not found, continue
                }
            }
        }
        return idx;
    }

}
