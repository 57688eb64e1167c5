/*
 * Availability comes from whether the platform returns a default Bluetooth adapter. A device with
 * no adapter reports false from isAvailable, while isEnabled reports false in every case.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

// Only reports availability; switching bluetooth is not implemented.
class BluetoothToggle implements Toggleable {

    public BluetoothToggle() {
    }

    @Override
    public boolean isAvailable(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    @Override
    public boolean isEnabled(final Context context) {
        return false;
    }

    @Override
    public void on(final Context cxt) {
    }

    @Override
    public void off(final Context cxt) {
    }
}
