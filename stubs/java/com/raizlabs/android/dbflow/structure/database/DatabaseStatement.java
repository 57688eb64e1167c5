// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/** A compiled statement with 1-based parameters. */
public class DatabaseStatement {
    private final SQLiteStatement statement;

    DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    /**
     * Double and Float are bound as doubles here, while DBFlow's bindNumberOrNull binds every
     * Number through longValue, which drops any fraction.
     */
    public void bindNumberOrNull(int index, Number value) {
        if (value == null) bindNull(index);
        else if (value instanceof Double || value instanceof Float) bindDouble(index, value.doubleValue());
        else bindLong(index, value.longValue());
    }

    public void bindStringOrNull(int index, String value) {
        if (value == null) bindNull(index);
        else bindString(index, value);
    }

    public void bindDoubleOrNull(int index, Double value) {
        if (value == null) bindNull(index);
        else bindDouble(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
