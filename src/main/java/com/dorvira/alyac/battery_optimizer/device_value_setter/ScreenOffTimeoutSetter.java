/*
 * Reads and writes the system screen-off timeout setting as a long, with 0 reported when the
 * setting is missing and -1 on write meaning no change.
 */
package com.dorvira.alyac.battery_optimizer.device_value_setter;

import android.content.Context;
import android.provider.Settings;

class ScreenOffTimeoutSetter implements ValueSettable {
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public long getValue(Context context) {
        try {
            // When the setting does not exist, the exception is swallowed and the method falls
            // through to return 0.
            return android.provider.Settings.System.getLong(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
        }

        return 0;
    }

    @Override
    public void setValue(Context context, long value) {
        if (value == -1) {
            return;
        }

        // Every value other than -1 is written as given, with no range check.
        android.provider.Settings.System.putLong(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                value);
    }
}
