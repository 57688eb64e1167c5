/*
 * Toggleable that reads the GPS location provider through LocationManager; on and off are empty,
 * so callers only get its state.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;
import android.location.LocationManager;

// Reports the GPS provider's state; an app cannot switch it, so on and off do nothing.
class GpsToggle implements Toggleable {

    public GpsToggle() {
    }

    @Override
    public boolean isAvailable(Context context) {
        // Checks the full provider list, enabled or not, so a device whose GPS is switched off
        // still reports available.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getAllProviders()
                .contains(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean isEnabled(final Context context) {
        // Reflects the provider's current enabled state, independently of isAvailable.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void on(final Context cxt) {
    }

    @Override
    public void off(final Context cxt) {
    }
}
