/*
 * Read-side base for system whitelists, holding three groups keyed by process name, package name
 * and shared user id. Each group maps a key to one of the TYPE_CLEAR_* codes. Subclasses fill
 * mWhiteListMap in loadWhiteList and use needUpdate and doUpdate to decide when to refresh it,
 * while the getters here only read. A key missing from its group reads as TYPE_CLEAR_NONE.
 */
package com.dorvira.alyac.engine.cleaner.process.whitelist;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSystemWhilteListManager {
    public static final int TYPE_CLEAR_NONE = 0;
    public static final int TYPE_CLEAR_APP_IGNORELIST = 1;
    public static final int TYPE_CLEAR_SUGGEST_DONT_KILL = 2;
    public static final int TYPE_CLEAR_WHITE_LIST =  3;
    public static final int TYPE_CLEAR_RESERVED =  4;

    public static final String GROUP_PROECSS = "process";
    public static final String GROUP_PACKAGE = "package";
    public static final String GROUP_UID = "sharedUserId";

    /**
     * The constructor creates all three group maps. The fixed-group getters below call get on them
     * without checking for a missing group.
     */
    Map<String, Map<String, Integer>> mWhiteListMap = new HashMap<>();

    AbstractSystemWhilteListManager () {
        mWhiteListMap.put(GROUP_PROECSS, new HashMap<String, Integer>());
        mWhiteListMap.put(GROUP_PACKAGE, new HashMap<String, Integer>());
        mWhiteListMap.put(GROUP_UID, new HashMap<String, Integer>());
    }

    /**
     * Returns the live map rather than a copy, so changes made through it are seen by every
     * getter.
     */
    public Map<String, Map<String, Integer>> getWhiteList() {
        return mWhiteListMap;
    }

    public abstract void doUpdate();

    public abstract boolean loadWhiteList();

    /**
     * An unknown group or an unknown key both yield TYPE_CLEAR_NONE. For example,
     * getValue(GROUP_PACKAGE, name) returns 0 for any name that was never loaded.
     */
    public int getValue(String group, String key) {
        if (mWhiteListMap.containsKey(group) == false) {
            return TYPE_CLEAR_NONE;
        }
        Map<String, Integer> map = mWhiteListMap.get(group);
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return TYPE_CLEAR_NONE;
        }
    }

    /**
     * Same lookup as getValue with the group fixed, so there is no group check.
     */
    public int getProcessValue(String process) {
        Map<String, Integer> map = mWhiteListMap.get(GROUP_PROECSS);
        if (map.containsKey(process)) {
            return map.get(process);
        } else {
            return TYPE_CLEAR_NONE;
        }
    }

    public int getPackageValue(String packageName) {
        Map<String, Integer> map = mWhiteListMap.get(GROUP_PACKAGE);
        if (map.containsKey(packageName)) {
            return map.get(packageName);
        } else {
            return TYPE_CLEAR_NONE;
        }
    }
    public int getShardUserIDValue(String uid) {
        Map<String, Integer> map = mWhiteListMap.get(GROUP_UID);
        if (map.containsKey(uid)) {
            return map.get(uid);
        } else {
            return TYPE_CLEAR_NONE;
        }
    }

    public abstract boolean needUpdate();
}
