/*
 * Reads and writes the haptic feedback flag in Settings.System, where 1 means on and 0 means off.
 * The toggle is reported available on every device.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;
import android.provider.Settings;

class HapticToggle implements Toggleable {

    public HapticToggle() {
    }

    @Override
    public boolean isEnabled(final Context context) {
        // A missing value falls back to 0, so it reads as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
    }

    @Override
    public void on(final Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
    }

    @Override
    public void off(final Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }
}
