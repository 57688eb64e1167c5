// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

/** A column of a table; its comparisons make the conditions of a WHERE or SET clause. */
public class Property<T> implements IProperty {
    protected final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /** The value as the column stores it. */
    protected Object toDatabaseValue(T value) {
        return value;
    }

    private Operator op(String operation, T value) {
        return new Operator(getQuery(), operation, toDatabaseValue(value));
    }

    public Operator eq(T value) {
        return op("=", value);
    }

    public Operator is(T value) {
        return op("=", value);
    }

    public Operator notEq(T value) {
        return op("!=", value);
    }

    public Operator isNot(T value) {
        return op("!=", value);
    }

    public Operator greaterThan(T value) {
        return op(">", value);
    }

    public Operator greaterThanOrEq(T value) {
        return op(">=", value);
    }

    public Operator lessThan(T value) {
        return op("<", value);
    }

    public Operator lessThanOrEq(T value) {
        return op("<=", value);
    }
}
