// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language.property;

/** Something a query can select or order by: a column or a function of columns. */
public interface IProperty {
    String getQuery();
}
