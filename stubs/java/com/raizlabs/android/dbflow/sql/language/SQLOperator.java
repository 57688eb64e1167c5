// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition. toSql writes ? for each value and adds it to args; with args null it writes the values inline. */
public interface SQLOperator {
    String toSql(List<Object> args);

    String getQuery();
}
