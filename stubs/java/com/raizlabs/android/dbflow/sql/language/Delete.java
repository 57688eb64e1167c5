// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language;

/** DELETE FROM a table. */
public class Delete {
    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE ", table);
    }

    /** Deletes every row of each table. */
    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) new Delete().from(table).execute();
    }
}
