/*
 * Persists enum-keyed Boolean or Long values in a named SharedPreferences file, keyed by each
 * constant's toString. initialize must run before any other call. Absent keys read as false or 0,
 * so callers check containsKey.
 */
package com.dorvira.alyac.battery_optimizer.mode;

import android.content.Context;
import android.content.SharedPreferences;

class RestoreData<K extends Enum<K>, V> {
    private SharedPreferences mPrefs;
    private boolean mInitialized;

    private final Class<K> mKeyType;
    private final Class<V> mValueType;

    RestoreData(Class<K> keyType, Class<V> valueType) {
        mKeyType = keyType;
        mValueType = valueType;
    }

    public void initialize(Context context, String prefsName) {
        mPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void clear() {
        mPrefs.edit().clear().apply();
    }

    /**
     * Each put commits asynchronously through apply(); values of any other type are dropped
     * without error.
     */
    public void put(K key, V value) {
        if(value instanceof Boolean) {
            mPrefs.edit().putBoolean(key.toString(), (Boolean)value).apply();
        } else if(value instanceof Long) {
            mPrefs.edit().putLong(key.toString(), (Long)value).apply();
        }
    }

    /**
     * Picks the read method from the declared value type, not from what was stored.
     */
    public V get(K key) {
        if(mValueType.equals(Boolean.class)) {
            return mValueType.cast(mPrefs.getBoolean(key.toString(), false));
        } else if(mValueType.equals(Long.class)) {
            return mValueType.cast(mPrefs.getLong(key.toString(), 0));
        }

        return null;
    }

    public boolean containsKey(K key) {
        return mPrefs.contains(key.toString());
    }

    public Class<K> getKeyType() {
        return mKeyType;
    }
}
