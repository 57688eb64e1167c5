/*
 * Reads and writes key-value settings either in a named SharedPreferences file or, in a secondary
 * process, through the store returned by WhoWhoPreferenceContentProvider.getHelper. Every accessor
 * first asks isProviderMode, which fixes the choice for this instance on the first call with a
 * non-null context. In provider mode the prefsKey argument is ignored, so every prefsKey shares
 * one store. Writes use commit, which finishes before returning, and JSON values are stored as
 * their string form and parsed back on read.
 */
package com.bradator.global.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradator.global.database.WhoWhoPreferenceContentProvider;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefsHelper {

    /** -1: not decided yet, 0: file mode, 1: provider mode (secondary process). */
    private int mode = -1;

    /**
     * The mode is decided once, on the first call, and then kept. A process name containing ':'
     * marks a secondary process: "app:remote" gives 1 and "app" gives 0. An unknown process name
     * gives 0.
     */
    private boolean isProviderMode(Context context) {
        // A null context leaves mode undecided and returns false, so that call takes the file path
        // and a later call with a context still decides.
        if(mode < 0 && context != null) {
            String processName = CommonUtil.getCurrentProcessName(context);
            if(processName != null && processName.contains(":")) {
                mode = 1; // provider mode
            } else {
                mode = 0; // file mode
            }
        }
        // Once decided, mode stays 0 or 1 for the life of this instance; a new PrefsHelper decides
        // again.
        return mode == 1; // provider mode
    }

    /**
     * Private-mode file named by key; every file-mode put and get goes through here.
     */
    protected SharedPreferences getPrefs(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    protected SharedPreferences getMultiProcessPrefs(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * Provider mode writes key into the provider store and drops prefsKey; file mode writes into
     * the file named prefsKey. The same split holds for putInt, putLong, putFloat and putBoolean.
     */
    protected void putString(Context context, String prefsKey, String key, String value) {
        if (isProviderMode(context)) {
            WhoWhoPreferenceContentProvider.getHelper(context).edit().putString(key, value).commit();
        } else {
            SharedPreferences.Editor editor = getPrefs(context, prefsKey).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    protected void putInt(Context context, String prefsKey, String key, int value) {
        if (isProviderMode(context)) {
            WhoWhoPreferenceContentProvider.getHelper(context).edit().putInt(key, value).commit();
        } else {
            SharedPreferences.Editor editor = getPrefs(context, prefsKey).edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    protected void putLong(Context context, String prefsKey, String key, long value) {
        if (isProviderMode(context)) {
            WhoWhoPreferenceContentProvider.getHelper(context).edit().putLong(key, value).commit();
        } else {
            SharedPreferences.Editor editor = getPrefs(context, prefsKey).edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    protected void putFloat(Context context, String prefsKey, String key, float value) {
        if (isProviderMode(context)) {
            WhoWhoPreferenceContentProvider.getHelper(context).edit().putFloat(key, value).commit();
        } else {
            SharedPreferences.Editor editor = getPrefs(context, prefsKey).edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    protected void putBoolean(Context context, String prefsKey, String key, boolean value) {
        if (isProviderMode(context)) {
            WhoWhoPreferenceContentProvider.getHelper(context).edit().putBoolean(key, value).commit();
        } else {
            SharedPreferences.Editor editor = getPrefs(context, prefsKey).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Writes every entry in one commit. Only Integer, String, Boolean, Long and Float values are
     * written; any other type, or a null value, is skipped without error. E.g. {"a":1,"b":2.5}
     * stores a as an int and skips b, since 2.5 is a Double.
     */
    protected void putAll(Context context, String prefsKey, HashMap<String, ?> values) {
        if (isProviderMode(context)) {
            WhoWhoPreferenceContentProvider.PreferenceEditor editor = WhoWhoPreferenceContentProvider.getHelper(context).edit();
            for(String key : values.keySet()) {
                Object value = values.get(key);
                if(value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if(value instanceof String) {
                    editor.putString(key, (String) value);
                } else if(value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if(value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if(value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                }
            }
            editor.commit();
            return;
        }
        // File-mode path, mirroring the provider path above but writing to the file named
        // prefsKey.
        SharedPreferences.Editor editor = getPrefs(context, prefsKey).edit();
        for(String key : values.keySet()) {
            Object value = values.get(key);
            if(value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if(value instanceof String) {
                editor.putString(key, (String) value);
            } else if(value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if(value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if(value instanceof Float) {
                editor.putFloat(key, (Float) value);
            }
        }
        editor.commit();
    }

    /**
     * Removes the keys of values; the mapped values themselves are ignored.
     */
    protected void removeAll(Context context, String prefsKey, HashMap<String, ?> values) {
        removeKeys(context, prefsKey, values.keySet().toArray(new String[0]));
    }

    /**
     * A null value writes nothing, so any string already stored under key stays.
     */
    protected void putJsonObject(Context context, String prefsKey, String key, JSONObject value) {
        if (value != null) {
            putString(context, prefsKey, key, value.toString());
        }
    }

    protected void putJsonArray(Context context, String prefsKey, String key, JSONArray value) {
        if (value != null) {
            putString(context, prefsKey, key, value.toString());
        }
    }

    /**
     * Returns null when the key is missing; the other plain getters default to 0, 0.0f or false.
     */
    protected String getString(Context context, String prefsKey, String key) {
        return getStringOrDefault(context, prefsKey, key, null);
    }

    /**
     * Reads from the same store the writers use under the current mode.
     */
    protected String getStringOrDefault(Context context, String prefsKey, String key, String defaultValue) {
        if (isProviderMode(context)) {
            return WhoWhoPreferenceContentProvider.getHelper(context).getString(key, defaultValue);
        } else {
            return getPrefs(context, prefsKey).getString(key, defaultValue);
        }
    }

    protected int getInt(Context context, String prefsKey, String key) {
        return getIntOrDefault(context, prefsKey, key, 0);
    }

    /**
     * In file mode a key stored under another type, such as a String, makes SharedPreferences
     * throw ClassCastException instead of returning defaultValue.
     */
    protected int getIntOrDefault(Context context, String prefsKey, String key, int defaultValue) {
        if (isProviderMode(context)) {
            return WhoWhoPreferenceContentProvider.getHelper(context).getInt(key, defaultValue);
        } else {
            return getPrefs(context, prefsKey).getInt(key, defaultValue);
        }
    }

    protected long getLong(Context context, String prefsKey, String key) {
        return getLongOrDefault(context, prefsKey, key, 0);
    }

    protected long getLongOrDefault(Context context, String prefsKey, String key, long defaultValue) {
        if (isProviderMode(context)) {
            return WhoWhoPreferenceContentProvider.getHelper(context).getLong(key, defaultValue);
        } else {
            return getPrefs(context, prefsKey).getLong(key, defaultValue);
        }
    }

    protected float getFloat(Context context, String prefsKey, String key) {
        return getFloatOrDefault(context, prefsKey, key, 0.0f);
    }

    protected float getFloatOrDefault(Context context, String prefsKey, String key, float defaultValue) {
        if (isProviderMode(context)) {
            return WhoWhoPreferenceContentProvider.getHelper(context).getFloat(key, defaultValue);
        } else {
            return getPrefs(context, prefsKey).getFloat(key, defaultValue);
        }
    }

    protected boolean getBoolean(Context context, String prefsKey, String key) {
        return getBooleanOrDefault(context, prefsKey, key, false);
    }

    protected boolean getBooleanOrDefault(Context context, String prefsKey, String key, boolean defaultValue) {
        if (isProviderMode(context)) {
            return WhoWhoPreferenceContentProvider.getHelper(context).getBoolean(key, defaultValue);
        } else {
            return getPrefs(context, prefsKey).getBoolean(key, defaultValue);
        }
    }

    /**
     * Always reads the file named prefsKey, even in provider mode, unlike the other accessors.
     */
    protected HashMap<String, ?> getAll(Context context, String prefsKey) {
        return (HashMap<String, ?>)getPrefs(context, prefsKey).getAll();
    }

    /**
     * Goes through removeKeys with a one-element array.
     */
    protected void remove(Context context, String prefsKey, String key) {
        removeKeys(context, prefsKey, new String[]{key});
    }

    /**
     * Returns null when the key is missing, empty or holds text that is not a JSON object, e.g.
     * "[1,2]".
     */
    protected JSONObject getJsonObject(Context context, String prefsKey, String key) {
        return parseJsonObject(getString(context, prefsKey, key));
    }

    /**
     * Returns null for missing, empty or non-array text such as "{}".
     */
    protected JSONArray getJsonArray(Context context, String prefsKey, String key) {
        return parseJsonArray(getString(context, prefsKey, key));
    }

    /**
     * All removals go into one editor and one commit; an empty keys array still commits with no
     * changes.
     */
    protected void removeKeys(Context context, String prefsKey, String[] keys) {
        if (isProviderMode(context)) {
            WhoWhoPreferenceContentProvider.PreferenceEditor editor = WhoWhoPreferenceContentProvider.getHelper(context).edit();
            for (int i = 0; i < keys.length; i++) {
                editor.remove(keys[i]);
            }
            editor.commit();
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context, prefsKey).edit();
        for (int i = 0; i < keys.length; i++) {
            editor.remove(keys[i]);
        }
        editor.commit();
    }

    /**
     * Null and "" give null without parsing; malformed text logs the JSONException and also gives
     * null, so callers cannot tell missing from malformed.
     */
    private JSONObject parseJsonObject(String str) {
        JSONObject ret = null;
        if(str != null && !"".equals(str)) {
            try {
                ret = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same rules as parseJsonObject, for a JSON array.
     */
    private JSONArray parseJsonArray(String str) {
        JSONArray ret = null;
        if(str != null && !"".equals(str)) {
            try {
                ret = new JSONArray(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
