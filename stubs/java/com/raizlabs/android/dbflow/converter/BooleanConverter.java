// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.converter;

/** Stores a Boolean as INTEGER 1 or 0; null stays null. */
public class BooleanConverter extends TypeConverter<Integer, Boolean> {
    @Override
    public Integer getDBValue(Boolean model) {
        return model == null ? null : (model ? 1 : 0);
    }

    @Override
    public Boolean getModelValue(Integer data) {
        // Any nonzero value reads as true here, while DBFlow's BooleanConverter takes only 1 as
        // true.
        return data == null ? null : data != 0;
    }
}
