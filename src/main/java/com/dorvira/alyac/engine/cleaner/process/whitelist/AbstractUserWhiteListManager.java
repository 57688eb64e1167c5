/*
 * Base for the user whitelist, an in-memory map from package name to an int decision. Subclasses
 * persist it through load and save. put and remove are the methods subclasses override to write
 * through or to mark the list changed, and clear goes through remove.
 */
package com.dorvira.alyac.engine.cleaner.process.whitelist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUserWhiteListManager  {
    Map<String, Integer> mWhiteListMap;

    AbstractUserWhiteListManager() {
        mWhiteListMap = new HashMap<>();
    }

    public Map<String, Integer> getWhiteListMap() {
        return mWhiteListMap;
    }

    public boolean contains(String pkgName) {
        return mWhiteListMap.containsKey(pkgName);
    }

    public void put(String pkgName, int value) {
        mWhiteListMap.put(pkgName, value);
    }

    /**
     * Returns -1 for a package with no entry. That is the only way a caller can tell "no decision"
     * apart from stored decisions other than -1.
     */
    public int getDecision(String pkgName) {
        if (mWhiteListMap.containsKey(pkgName)) return mWhiteListMap.get(pkgName);
        return -1;
    }

    public void remove(String pkgName) {
        mWhiteListMap.remove(pkgName);
    }

    public void clear() {
        // Each entry goes through remove, so a stored list records the change as well.
        for (String pkgName : new ArrayList<>(mWhiteListMap.keySet())) {
            remove(pkgName);
        }
    }

    public abstract boolean load();

    public abstract boolean save();

    /**
     * The base stores nothing to sync, so it reports false. The subclasses return their own change
     * flag instead.
     */
    public boolean needSyncData() {
        return false;
    }

}
