/*
 * Swallows any exception thrown by close, so it can run in finally blocks without hiding an
 * earlier error.
 */
package com.android.common.io;

import android.database.Cursor;

/**
 * Closes cursors that may be null or already closed.
 */
public class CursorCloser {

    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }
}
