/*
 * Long setting read from shared preferences under its tag, which can also be shown as a date.
 */
package com.dorvira.alyac.database.type;

import com.dorvira.alyac.database.AYBasePreference;
import com.dorvira.alyac.database.TaskItem;

public class DataSetLong extends DataSet<Long> {

    public DataSetLong(String tag, long def, AYBasePreference preference) {
        super(tag, preference.getSharePreference().getLong(tag, def), preference);
        this.type = TaskItem.DataType.Long;
    }

    /**
     * Negative values give null; otherwise the long is passed to Android's DateFormat as epoch
     * milliseconds and shown as year.month.day in the device time zone.
     */
    public String getFormat() {
        if(getValue() < 0) {
            return null;
        }

        return android.text.format.DateFormat.format("yyyy.MM.dd", getValue()).toString();
    }
}
