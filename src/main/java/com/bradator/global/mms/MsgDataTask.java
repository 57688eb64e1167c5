/*
 * run queries the table's content URI for all columns, sorted by its id column in descending
 * order, so the first row is the one with the highest id. It copies five columns into a
 * ResultBundle under fixed keys. Column names come from the CallLogTable, so a table missing one
 * of them still gives a result, with that key set to "". The callback is read at the end of run,
 * so it must be set before the task runs.
 */
package com.bradator.global.mms;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bradator.global.callreject.CallLogTable;
import com.bradator.global.callreject.SourceCallback;
import com.bradator.global.util.LogUtil;

/**
 * Reads the newest message of one vendor's message table and hands it to the callback, or null
 * when the table is missing, empty or unreadable. The callback is always called once per run.
 */
public class MsgDataTask implements Runnable {
    private final Context context;
    private final CallLogTable table;
    private SourceCallback callback;

    public MsgDataTask(Context context, CallLogTable table) {
        this.context = context;
        this.table = table;
    }

    public void setCallback(SourceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ResultBundle result = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(table.getContentUri(), null, null, null, table.getIdColumn() + " DESC");
            if (c != null && c.moveToFirst()) {
                result = new ResultBundle();
                result.put("PHONE_NUMBER", read(c, table.getMdnColumn()));
                result.put("MSG_TITLE", read(c, table.getTitleColumn()));
                result.put("MSG_BODY", read(c, table.getBodyColumn()));
                result.put("MSG_CALLBACK_URL", read(c, table.getCallbackUrlColumn()));
                result.put("REGDATE", read(c, table.getRegTimeColumn()));
            }
        } catch (Exception e) {
            // Any failure, such as a missing provider or a permission error, leaves result null.
            LogUtil.logException(e);
        } finally {
            // The cursor is closed on every path, and before the callback is called.
            if (c != null) c.close();
        }
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /** The column's text; "" when the table has no such column. */
    private static String read(Cursor c, String column) {
        // An empty column name gives index -1 without a lookup. A null cell also reads as "", so
        // no key ever holds null.
        int index = TextUtils.isEmpty(column) ? -1 : c.getColumnIndex(column);
        String value = index < 0 ? null : c.getString(index);
        return value == null ? "" : value;
    }
}
