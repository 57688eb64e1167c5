/*
 * Keeps a size-capped, string-keyed map of values of type T in a ConcurrentHashMap that subclasses
 * fill and read. Writes go through put2, which drops empty keys and null values. Once the map
 * holds more than maxSize entries, put2 empties it through trimCache before storing the new entry.
 */
package com.android.cache;

import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseCache<T> {
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    private final static String logTag = "BaseCache";

    protected final ConcurrentHashMap<String, T> cacheMap;
    private final int maxSize;

    BaseCache(int maxSize) {
        this.cacheMap = new ConcurrentHashMap<>();
        this.maxSize = maxSize;
    }

    public boolean isCached(String key) {
        if (cacheMap.isEmpty()) {
            return false;
        }

        return !StringUtil.isEmpty(key) && cacheMap.containsKey(key);
    }

    public T get(String key) {
        // ConcurrentHashMap throws NullPointerException on a null key, so null is answered here.
        // An empty key simply misses, because put2 never stores a key that StringUtil.isEmpty
        // rejects.
        if (key == null) {
            return null;
        }
        return cacheMap.get(key);
    }

    public void put2(String key, T value) {
        if (StringUtil.isEmpty(key) || value == null) {
            return;
        }

        // The check is strict: with maxSize 1000 the map may reach 1001 entries, and the put after
        // that empties it and leaves 1 entry.
        if (cacheMap.size() > maxSize) {
            trimCache();
        }
        cacheMap.put(key, value);
    }


    public void remove(String key) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        cacheMap.remove(key);
    }

    public void trimCache() {

        // Keys are snapshotted before removal. Since count and i advance together, the loop runs
        // to keys.length and removes every snapshot key; entries added concurrently after the
        // snapshot stay.
        Object[] keys = cacheMap.keySet().toArray();

        int count = 0;
        for (int i = 0; i < keys.length && count < keys.length; i++, count++) {
            cacheMap.remove(keys[i]);
        }
    }

    public void clearCache2() {
        LogUtil.debug(logTag, "## Called clearCache()");
        cacheMap.clear();
    }

}
