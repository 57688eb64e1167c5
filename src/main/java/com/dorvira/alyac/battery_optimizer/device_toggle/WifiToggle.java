/*
 * Switches the Wi-Fi adapter through WifiManager, fetched each time from the application context.
 * The toggle is reported available on every device.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiToggle implements Toggleable {

    public WifiToggle() {
    }

    @Override
    public boolean isEnabled(final Context context) {
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);

        // Only the fully enabled state counts. The enabling, disabling and unknown states read as
        // off, so Toggle.toggle would call on() during them.
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    @Override
    public void on(final Context context) {
        // Enable the wifi adapter
        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setWifiEnabled(true);
    }

    @Override
    public void off(final Context context) {
        // Disable the wifi adapter
        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setWifiEnabled(false);
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }
}
