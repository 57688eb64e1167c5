/*
 * Switches the system-wide master auto-sync flag through static ContentResolver calls. The Context
 * argument is ignored by every method, and isAvailable always reports true.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.ContentResolver;
import android.content.Context;

class AutoSyncToggle implements Toggleable {

    public AutoSyncToggle() {
    }

    @Override
    public boolean isEnabled(final Context context) {
        // Reads the global flag, not the sync setting of any single account.
        return ContentResolver.getMasterSyncAutomatically();
    }

    @Override
    public void on(final Context context) {
        // Enable master auto-sync
        ContentResolver.setMasterSyncAutomatically(true);
    }

    @Override
    public void off(final Context context) {
        // Disable master auto-sync
        ContentResolver.setMasterSyncAutomatically(false);
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }
}
