/*
 * Reads and writes the system screen brightness as a 0–100 percentage of the range between the
 * platform's minimum and maximum brightness settings. The value -1 stands for automatic mode.
 * getValue and setValue look up the same range through the two private helpers. Both adjust the
 * raw level by one when the manufacturer name contains "LG", so one method's conversion undoes the
 * other's.
 */
package com.dorvira.alyac.battery_optimizer.device_value_setter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

class BrightnessSetter implements ValueSettable {

    /**
     * Sentinel shared by getValue and setValue. getValue returns it when automatic mode is on.
     * Passing it to setValue switches to automatic mode and leaves the stored level alone. It is
     * public and not final.
     */
    public static int BRIGHTNESS_MODE_AUTOMATIC = -1;

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public long getValue(Context context) {
        // When the mode setting is absent, the default of manual makes the method go on to read
        // the level.
        if (android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            return BRIGHTNESS_MODE_AUTOMATIC;
        }

        int maxBrightness = getMaximumScreenBrightnessSetting(context);
        int minBrightness = getMinimumScreenBrightnessSetting(context);

        int currentB = android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);

        // The raw level is lowered by one here, and setValue adds it back, so a value read and
        // written again stays the same.
        if (Build.MANUFACTURER.toUpperCase().contains("LG")) {
            currentB--;
        }

        // Example: min 1, max 255, raw 128 gives round(100 * 127 / 254) = 50. A raw level below
        // the minimum reports 0.
        if (currentB >= minBrightness) {
            return Math.round(100f * (currentB - minBrightness) / (maxBrightness - minBrightness));
        }
        return 0;
    }

    @Override
    public void setValue(Context context, long value) {
        int maxBrightness = getMaximumScreenBrightnessSetting(context);
        int minBrightness = getMinimumScreenBrightnessSetting(context);

        // This is the inverse of getValue. Example: value 50 with min 1 and max 255 gives round(1
        // + 254 * 50 / 100) = 128. For -1 the result is computed but never written.
        int setBrightness = Math.round(minBrightness + (maxBrightness - minBrightness) * value / 100f);
        // The mode is written before the level, so a manual level lands after the switch to manual
        // mode.
        android.provider.Settings.System.putInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                value == BRIGHTNESS_MODE_AUTOMATIC ? android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        if (value != BRIGHTNESS_MODE_AUTOMATIC) {
            // A value of 0 maps to the minimum with no increment.
            if (Build.MANUFACTURER.toUpperCase().contains("LG") && value > 0) {
                setBrightness = setBrightness + 1;
            }
            // This caps the level after the LG increment. For example, 100% on such a device would
            // otherwise be max + 1.
            if (maxBrightness < setBrightness) {
                setBrightness = maxBrightness;
            }

            android.provider.Settings.System.putInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS,
                    setBrightness);
        }

        // Observers of the brightness URI are notified even when only the mode changed.
        context.getContentResolver().notifyChange(android.provider.Settings.System.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS), null);
    }

    /**
     * The minimum comes from config_screenBrightnessSettingMinimum, or from
     * config_screenBrightnessDim if that id is missing. A missing resource or a value below 1
     * falls back to 1.
     */
    private int getMinimumScreenBrightnessSetting(Context context) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_screenBrightnessSettingMinimum",
                "integer", "android");
        if (id == 0)
            id = res.getIdentifier("config_screenBrightnessDim", "integer",
                    "android");
        if (id != 0) {
            try {
                if (res.getInteger(id) >= 1)
                    return res.getInteger(id);
            } catch (Resources.NotFoundException e) {
            }
        }
        return 1;
    }

    /**
     * The maximum comes from config_screenBrightnessSettingMaximum, falling back to 255 when the
     * resource is missing.
     */
    private int getMaximumScreenBrightnessSetting(Context context) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_screenBrightnessSettingMaximum",
                "integer", "android");
        if (id != 0) {
            try {
                return res.getInteger(id);
            } catch (Resources.NotFoundException e) {
            }
        }
        return 255;
    }
}
