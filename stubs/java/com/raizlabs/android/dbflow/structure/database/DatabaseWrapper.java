// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

/** The open SQLite database of one DatabaseDefinition. */
public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /** Runs a query whose ? placeholders take args with their own types (numbers stay numbers). */
    public FlowCursor rawQuery(String sql, final List<Object> args) {
        // Each value is bound with its own type here, while DBFlow's rawQuery takes a String array
        // of selection arguments, so all its values are bound as text.
        return FlowCursor.from(database.rawQueryWithFactory((db, driver, editTable, query) -> {
            bind(query, args);
            return new android.database.sqlite.SQLiteCursor(driver, editTable, query);
        }, sql, null, null));
    }

    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    public long executeUpdateDelete(String sql, List<Object> args) {
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    static void bind(SQLiteProgram program, List<Object> args) {
        for (int i = 0; args != null && i < args.size(); i++) {
            Object value = args.get(i);
            if (value == null) program.bindNull(i + 1);
            else if (value instanceof Double || value instanceof Float) program.bindDouble(i + 1, ((Number) value).doubleValue());
            else if (value instanceof Number) program.bindLong(i + 1, ((Number) value).longValue());
            else if (value instanceof byte[]) program.bindBlob(i + 1, (byte[]) value);
            else program.bindString(i + 1, String.valueOf(value));
        }
    }
}
