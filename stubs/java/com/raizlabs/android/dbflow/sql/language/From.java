// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

/** "SELECT ... FROM table" or "DELETE FROM table". */
public class From<T> extends BaseModelQueriable<T> {
    private final String prefix;

    From(String prefix, Class<T> table) {
        super(table);
        this.prefix = prefix;
    }

    @Override
    protected String getQuery(List<Object> args) {
        return prefix + "FROM " + FlowManager.getTableName(table);
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }
}
