// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** Makes model objects and fills them from a cursor row. */
public abstract class InstanceAdapter<T> {
    public abstract T newInstance();

    public abstract void loadFromCursor(FlowCursor cursor, T model);
}
