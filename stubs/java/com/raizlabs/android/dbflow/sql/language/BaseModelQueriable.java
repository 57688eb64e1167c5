// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement on the table of T: SELECTs give models or a count, UPDATE and DELETE give the
 * number of rows they changed. Values are bound as parameters.
 */
public abstract class BaseModelQueriable<T> {
    protected final Class<T> table;

    protected BaseModelQueriable(Class<T> table) {
        this.table = table;
    }

    /** The SQL; values go to args as ? parameters, or inline when args is null. */
    protected abstract String getQuery(List<Object> args);

    public String getQuery() {
        return getQuery(null);
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private static boolean startsWith(String sql, String prefix) {
        return sql.trim().regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public List<T> queryList() {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args);
        InstanceAdapter<T> adapter = FlowManager.getInstanceAdapter(table);
        List<T> models = new ArrayList<>();
        FlowCursor cursor = database().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first row, or null when none matches. */
    public T querySingle() {
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    public long count() {
        return count(database());
    }

    /** A SELECT COUNT gives its value, any other SELECT the number of its rows, UPDATE/DELETE the rows changed. */
    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args);
        if (!startsWith(sql, "SELECT")) return wrapper.executeUpdateDelete(sql, args);
        // A plain SELECT is wrapped here so that its rows are counted. DBFlow's count instead runs
        // the statement as a simple query and returns the long in the first column of the first
        // row.
        if (!startsWith(sql, "SELECT COUNT(")) sql = "SELECT COUNT(*) FROM (" + sql + ")";
        FlowCursor cursor = wrapper.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs an UPDATE or DELETE and gives the number of rows it changed. */
    public long executeUpdateDelete() {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args);
        return database().executeUpdateDelete(sql, args);
    }

    public boolean hasData() {
        return count() > 0;
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    public void execute() {
        count(database());
    }
}
