/*
 * Pages through the message table that SmsProviderFactory picks, filtering and ordering on the
 * table's time column. loadCallLogs gets the table, runs one page query and turns each row into a
 * JSON object. Any exception is printed and ends the loop, and the rows read up to then are still
 * returned.
 */
package com.bradator.global.calllog;

import android.content.Context;
import android.database.Cursor;

import com.bradator.global.callreject.CallLogTable;
import com.bradator.global.callreject.SmsProviderFactory;
import com.bradator.global.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads pages of a vendor's message table (the CallLogTable that SmsProviderFactory picks for the
 * stored message key set), as a cursor or as the app's message rows (USER_PH, SMS_TYPE, DATE,
 * SMS_CONTENT, MSG_ID).
 */
public class CallLogCollector {

    /** Rows newer than since, newest first; null without a table. */
    public Cursor queryLogPage(Context context, CallLogTable table, int offset, int limit, long since) {
        return queryLogPage(context, table, offset, limit, since, true);
    }

    /**
     * The selection keeps rows whose time column is greater than since, passed as a bound
     * argument. LIMIT and OFFSET ride on the sort order, so offset 20 with limit 10 returns the
     * 21st to 30th rows of that order.
     */
    private Cursor queryLogPage(Context context, CallLogTable table, int offset, int limit, long since, boolean desc) {
        if (table == null) return null;
        String time = table.getRegTimeColumn();
        return context.getContentResolver().query(table.getContentUri(), null, time + ">?",
                new String[] { String.valueOf(since) }, time + (desc ? " DESC" : " ASC") + " LIMIT " + limit + " OFFSET " + offset);
    }

    public JSONArray loadCallLogs(Context context, int offset, int limit, long since, boolean desc) {
        CallLogTable table = SmsProviderFactory.createSmsProvider(context);
        JSONArray logs = new JSONArray();
        Cursor c = null;
        try {
            c = queryLogPage(context, table, offset, limit, since, desc);
            // A null cursor, from no table or a query that gave none, ends the loop at once and
            // the empty array is returned.
            while (c != null && c.moveToNext()) {
                JSONObject log = new JSONObject();
                JsonUtil.putValue(log, "MSG_ID", c.getLong(c.getColumnIndex(table.getIdColumn())));
                JsonUtil.putValue(log, "USER_PH", c.getString(c.getColumnIndex(table.getMdnColumn())));
                JsonUtil.putValue(log, "SMS_TYPE", c.getString(c.getColumnIndex(table.getMainTypeColumn())));
                JsonUtil.putValue(log, "SMS_CONTENT", c.getString(c.getColumnIndex(table.getBodyColumn())));
                // DATE is the same time value that the since filter compares against.
                JsonUtil.putValue(log, "DATE", c.getLong(c.getColumnIndex(table.getRegTimeColumn())));
                logs.put(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (c != null) c.close();
        }
        return logs;
    }
}
