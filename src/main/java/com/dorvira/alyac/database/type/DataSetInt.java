/*
 * Integer setting read from shared preferences under its tag, defaulting to the given value, with
 * a step-by-one increment.
 */
package com.dorvira.alyac.database.type;

import com.dorvira.alyac.database.AYBasePreference;
import com.dorvira.alyac.database.TaskItem;

public class DataSetInt extends DataSet<Integer>
{
    public DataSetInt(String tag, int def, AYBasePreference preference) {
        super(tag, preference.getSharePreference().getInt(tag, def), preference);
        this.type = TaskItem.DataType.Integer;
    }

    /**
     * For example, 4 becomes 5 and is written; at Integer.MAX_VALUE the increment wraps to
     * Integer.MIN_VALUE.
     */
    public void IncValue() {
        int t = getValue();
        setValue(++t);
    }
}
