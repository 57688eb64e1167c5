/*
 * Reads and writes the "auto_time" integer in Settings.System, where 1 means on and 0 means off.
 * Availability is fixed when the object is built and is true only below API 17 (JELLY_BEAN_MR1).
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

class AutoTimeToggle implements Toggleable {

    @SuppressLint("ObsoleteSdkInt")
    private boolean mIsAvailable = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    public AutoTimeToggle() {
    }

    @Override
    public boolean isAvailable(Context context) {
        return mIsAvailable;
    }

    @Override
    public boolean isEnabled(final Context context) {
        // A missing value falls back to 0, so it reads as off.
        return Settings.System.getInt(context.getContentResolver(), "auto_time", 0) == 1;
    }

    @Override
    public void on(final Context context) {
        Settings.System.putInt(context.getContentResolver(), "auto_time", 1);
    }

    @Override
    public void off(final Context context) {
        Settings.System.putInt(context.getContentResolver(), "auto_time", 0);
    }
}
