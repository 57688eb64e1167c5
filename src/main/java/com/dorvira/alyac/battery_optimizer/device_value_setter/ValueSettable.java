/*
 * Contract shared by each device setting: whether it can be used, its current value as a long, and
 * how to apply a long value.
 */
package com.dorvira.alyac.battery_optimizer.device_value_setter;

import android.content.Context;

interface ValueSettable {
    boolean isAvailable(Context context);

    long getValue(Context context);

    void setValue(Context context, long value);
}
