/*
 * Reads and writes the accelerometer rotation flag in Settings.System, where 1 lets the screen
 * auto-rotate and 0 locks it. The toggle is reported available on every device.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;
import android.provider.Settings;

class OrientationToggle implements Toggleable {

    public OrientationToggle() {
    }

    @Override
    public boolean isEnabled(final Context context) {
        // A missing value falls back to 0, so it reads as rotation locked.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    public void on(final Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    @Override
    public void off(final Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }
}
