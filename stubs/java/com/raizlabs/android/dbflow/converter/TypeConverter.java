// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.converter;

/** Converts a model field (ModelClass) to the value stored in its column (DataClass) and back. */
public abstract class TypeConverter<DataClass, ModelClass> {
    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
