// Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow), which no registry here serves: only the
// members the SDK calls, on Android's SQLite, written from those callers.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/** A column whose model type (V) is stored as T through the table's TypeConverter. */
@SuppressWarnings("unchecked")
public class TypeConvertedProperty<T, V> extends Property<V> {
    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    @Override
    protected Object toDatabaseValue(V value) {
        return convertToDB && value != null ? getter.getTypeConverter(table).getDBValue(value) : value;
    }
}
