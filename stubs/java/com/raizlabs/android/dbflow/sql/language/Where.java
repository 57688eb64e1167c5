// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/** A statement with its WHERE conditions (AND), GROUP BY and ORDER BY, which the builders add in place. */
public class Where<T> extends BaseModelQueriable<T> {
    private final BaseModelQueriable<T> statement;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> groupBy = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();

    Where(BaseModelQueriable<T> statement, SQLOperator... conditions) {
        super(statement.table);
        this.statement = statement;
        for (SQLOperator condition : conditions) this.conditions.and(condition);
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> groupBy(IProperty... properties) {
        for (IProperty property : properties) groupBy.add(property.getQuery());
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    @Override
    protected String getQuery(List<Object> args) {
        StringBuilder sql = new StringBuilder(statement.getQuery(args));
        String where = conditions.toSql(args);
        if (!where.isEmpty()) sql.append(" WHERE ").append(where);
        if (!groupBy.isEmpty()) sql.append(" GROUP BY ").append(String.join(",", groupBy));
        if (!orderBy.isEmpty()) sql.append(" ORDER BY ").append(String.join(",", orderBy));
        return sql.toString();
    }
}
