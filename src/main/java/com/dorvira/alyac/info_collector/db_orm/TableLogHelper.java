/*
 * Static formatting for exported rows: a null-tolerant conversion of epoch milliseconds into a
 * local date-time string.
 */
package com.dorvira.alyac.info_collector.db_orm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TableLogHelper {
    private TableLogHelper() {
    }

    /**
     * A time in ms as local "yyyy-MM-dd HH:mm:ss"; null gives an empty string.
     */
    public static String toDataTime(Long timeMillis) {
        if (timeMillis == null) {
            return "";
        }
        // A new formatter is built on each call, so callers share no formatter state. Locale.US
        // keeps the digits ASCII, and the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
