/*
 * Reads and writes the "notification_light_pulse" integer in Settings.System, where 1 means on and
 * 0 means off. Availability starts true and flips to false the first time isEnabled finds no such
 * setting. It stays false for this instance afterwards.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;
import android.provider.Settings;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

class LedNoticeToggle implements Toggleable {
    private boolean mIsAvailable = true;
    private final String ACTION_NOTIFICATION_LIGHT_SETTING = "notification_light_pulse";
    LedNoticeToggle() {
    }

    @Override
    public boolean isAvailable(final Context context) {
        return mIsAvailable;
    }

    @Override
    public boolean isEnabled(final Context context) {
        boolean result = false;
        try {
            // With no default given, getInt throws SettingNotFoundException when the key is
            // absent, which is what marks the toggle unavailable.
            result = (Settings.System.getInt(context.getContentResolver(), ACTION_NOTIFICATION_LIGHT_SETTING) == 1);
        } catch (Settings.SettingNotFoundException e) {
            mIsAvailable = false;
            DebugLog.exception(e);
        }
        return result;
    }

    @Override
    public void on(final Context context) {
        Settings.System.putInt(context.getContentResolver(), ACTION_NOTIFICATION_LIGHT_SETTING, 1);
    }

    @Override
    public void off(final Context context) {
        Settings.System.putInt(context.getContentResolver(), ACTION_NOTIFICATION_LIGHT_SETTING, 0);
    }
}
