/*
 * Stores board values in a private SharedPreferences file, one key per InformationId name. Permits
 * and invalidators live only in in-memory maps, while written values stay in the preferences file.
 * Only one permit per id exists until release removes it, and writes must present that exact
 * instance. Values are stored and read by choosing the SharedPreferences method from the runtime
 * type.
 */
package com.dorvira.alyac.public_board;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class SharePreferencePublicBoard implements PublicBoard {
    private static final String PREFERENCES_NAME = "SharePreferencePublicBoard";

    private final SharedPreferences mSharedPreferences;
    private final Map<InformationId, Permit> mPermitMap = new HashMap<InformationId, Permit>();
    private final Map<InformationId, Invalidator> mInvalidatorMap = new HashMap<InformationId, Invalidator>();

    SharePreferencePublicBoard(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Permit requestPermit(InformationId id) {
        // Grants a permit only when none is held for the id; a second request returns
        // Permit.Invalid until release.
        if (!mPermitMap.containsKey(id)) {
            mPermitMap.put(id, new Permit(id, UUID.randomUUID()));
            return mPermitMap.get(id);
        }
        return Permit.Invalid;
    }

    @Override
    public <T> boolean write(Permit permit, T value) {
        // equals is identity here, so a Permit built elsewhere with the same id and UUID is
        // refused.
        if (permit != null && permit.equals(mPermitMap.get(permit.getID()))) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            String key = permit.getID().name();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer)value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long)value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float)value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean)value);
            } else if (value instanceof String) {
                editor.putString(key, (String)value);
            } else if (value instanceof Set) {
                Set set = (Set)value;
                // Only the first element is checked, so a set counts as a string set when it is
                // empty or begins with a String.
                if (set.isEmpty() || set.iterator().next() instanceof String) {
                    editor.putStringSet(key, (Set<String>) value);
                } else {
                    return false;
                }
            } else {
                return false;
            }
            // apply saves asynchronously; the new value is visible to read immediately, but disk
            // persistence happens later.
            editor.apply();
            return true;
        }
        return false;
    }

    @Override
    public <T> T read(InformationId id, T defaultValue) {
        // The stored type is chosen from the default's runtime type. A null default or an
        // unsupported type returns the default unchanged. A default of a different type than the
        // stored value makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return (T)Integer.valueOf(mSharedPreferences.getInt(id.name(), (Integer)defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T)Long.valueOf(mSharedPreferences.getLong(id.name(), (Long)defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T)Float.valueOf(mSharedPreferences.getFloat(id.name(), (Float)defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T)Boolean.valueOf(mSharedPreferences.getBoolean(id.name(), (Boolean)defaultValue));
        } else if (defaultValue instanceof String) {
            return (T) String.valueOf(mSharedPreferences.getString(id.name(), (String) defaultValue));
        } else if (defaultValue instanceof Set) {
            Set set = (Set)defaultValue;
            if (set.isEmpty() || set.iterator().next() instanceof String) {
                return (T)mSharedPreferences.getStringSet(id.name(), (Set<String>) defaultValue);
            }
        }
        return defaultValue;
    }

    @Override
    public boolean release(Permit permit) {
        // Removes the permit and the stored value for its id whichever instance is passed, and
        // always reports success.
        mPermitMap.remove(permit.getID());
        mSharedPreferences.edit().remove(permit.getID().name()).apply();
        return true;
    }

    @Override
    public boolean putInvalidator(Permit permit, Invalidator invalidator) {
        // Keyed by id, so a later registration replaces an earlier one; the permit is not checked
        // against the held one.
        mInvalidatorMap.put(permit.getID(), invalidator);
        return true;
    }

    @Override
    public boolean invalidate(InformationId id) {
        boolean result;
        if (mInvalidatorMap.containsKey(id)) {
            // Passes the permit currently held for the id. This is null after release, and a write
            // with it then returns false.
            mInvalidatorMap.get(id).onInvalidate(this, mPermitMap.get(id));
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
