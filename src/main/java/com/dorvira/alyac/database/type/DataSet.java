/*
 * Holds one tagged value in memory and writes each real change to the preference store as a typed
 * task item, pushed and then committed. Subclasses read the starting value from shared preferences
 * and set the data type.
 */
package com.dorvira.alyac.database.type;

import com.dorvira.alyac.database.AYBasePreference;
import com.dorvira.alyac.database.TaskItem;

public abstract class DataSet<Data> {

    /**
     * Stays null in this class; each subclass constructor assigns it.
     */
    protected TaskItem.DataType type;
    protected String tag;

    private Data value;
    protected AYBasePreference mPreference;


    public DataSet(String tag, Data value, AYBasePreference preference) {
        this.tag = tag;
        this.value = value;
        this.mPreference = preference;
    }

    public AYBasePreference getPreference() {
        return mPreference;
    }

    public String getTag() {

        return tag;
    }

    public Data getValue() {

        return value;
    }

    public void setValue(Data target) {

        // An equal value returns early, so nothing is pushed; a null current value always falls
        // through to a write.
        if(value != null) {
            if (value.equals(target)) return;
        }

        value = target;

        mPreference.push(new TaskItem(type, tag, target));
        mPreference.commit();
    }
}
