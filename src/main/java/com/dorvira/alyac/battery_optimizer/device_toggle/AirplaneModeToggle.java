/*
 * Toggleable that only reads airplane mode from the global settings; on and off are empty.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;
import android.provider.Settings;

// Reports airplane mode; an app cannot switch it, so on and off do nothing.
class AirplaneModeToggle implements Toggleable {

    public AirplaneModeToggle() {
    }

    @Override
    public boolean isAvailable(Context context) {
        // Always reports available; only isEnabled reads anything.
        return true;
    }

    @Override
    public boolean isEnabled(final Context context) {
        // A missing setting reads as the default 0 and counts as off; only the value 1 means on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    @Override
    public void on(final Context cxt) {
    }

    @Override
    public void off(final Context cxt) {
    }
}
