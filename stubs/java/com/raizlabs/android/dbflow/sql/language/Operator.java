// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import java.util.List;

/** column, operation and value, e.g. `endDate`>? ; a Boolean value is stored as 1 or 0, null as NULL. */
public class Operator implements SQLOperator {
    private final String column;
    private final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
    }

    @Override
    public String toSql(List<Object> args) {
        if (value == null) return column + operation + "NULL";
        if (args == null) {
            return column + operation + (value instanceof Number ? value.toString() : DatabaseUtils.sqlEscapeString(String.valueOf(value)));
        }
        // The value is bound here as a ? parameter, while DBFlow writes the escaped value into the
        // SQL text.
        args.add(value);
        return column + operation + "?";
    }

    @Override
    public String getQuery() {
        return toSql(null);
    }
}
