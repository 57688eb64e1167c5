// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/** A cursor read by column name; a missing column or NULL gives the type's default (null, 0). */
public class FlowCursor extends CursorWrapper {
    private FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    private int present(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getString(index) : null;
    }

    public long getLongOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getLong(index) : 0;
    }

    public int getIntOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getInt(index) : 0;
    }

    public double getDoubleOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getDouble(index) : 0;
    }
}
