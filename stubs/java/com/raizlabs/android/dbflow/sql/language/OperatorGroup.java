// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined by AND; a group inside another is put in parentheses, an empty one left out. */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator operator) {
        operators.add(operator);
        return this;
    }

    @Override
    public String toSql(List<Object> args) {
        StringBuilder sql = new StringBuilder();
        for (SQLOperator operator : operators) {
            String part = operator.toSql(args);
            if (part.isEmpty()) continue;
            if (sql.length() > 0) sql.append(" AND ");
            sql.append(operator instanceof OperatorGroup ? "(" + part + ")" : part);
        }
        return sql.toString();
    }

    @Override
    public String getQuery() {
        return toSql(null);
    }
}
