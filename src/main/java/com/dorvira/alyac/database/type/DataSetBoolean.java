/*
 * Boolean setting read from shared preferences under its tag, with a toggle that stores the
 * flipped value.
 */
package com.dorvira.alyac.database.type;

import com.dorvira.alyac.database.AYBasePreference;
import com.dorvira.alyac.database.TaskItem;

public class DataSetBoolean extends DataSet<Boolean> {

    public DataSetBoolean(String tag, boolean def, AYBasePreference preference) {
        super(tag, preference.getSharePreference().getBoolean(tag, def), preference);
        this.type = TaskItem.DataType.Boolean;

    }

    /**
     * Returns the value after flipping; the new value always differs, so each call pushes and
     * commits.
     */
    public boolean SwitchValue() {
        setValue(!getValue());
        return getValue();
    }
}
