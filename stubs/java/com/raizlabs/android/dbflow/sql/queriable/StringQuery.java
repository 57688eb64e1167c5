// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;

import java.util.List;

/** A statement given as SQL text, run on the database of T's table. */
public class StringQuery<T> extends BaseModelQueriable<T> {
    private final String sql;

    public StringQuery(Class<T> table, String sql) {
        super(table);
        this.sql = sql;
    }

    @Override
    protected String getQuery(List<Object> args) {
        return sql;
    }
}
