/*
 * Callback that gets each bound Cursor row with its position and a refresh signal.
 */
package com.bradator.global.listener;

import android.database.Cursor;

public interface CursorListener {
    void onRowBound(Cursor cursor, int itemPosition);
    void onRefreshed();
}
