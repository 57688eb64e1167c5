/*
 * String setting read from shared preferences under its tag, falling back to the given default,
 * and marked with the String data type for writes.
 */
package com.dorvira.alyac.database.type;

import com.dorvira.alyac.database.AYBasePreference;
import com.dorvira.alyac.database.TaskItem;

public class DataSetString extends DataSet<String> {

    public DataSetString(String tag, String def, AYBasePreference preference) {
        super(tag, preference.getSharePreference().getString(tag, def), preference);
        this.type = TaskItem.DataType.String;
    }
}
