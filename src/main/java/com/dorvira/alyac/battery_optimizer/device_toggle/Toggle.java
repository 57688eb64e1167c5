/*
 * Enumerates the switchable settings, each constant wrapping one Toggleable built once when the
 * enum class initialises. Every caller therefore shares that instance and any state it holds. Each
 * interface method forwards to the wrapped object.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;

import com.dorvira.alyac.common_utils.utils.AndroidVersion;

public enum Toggle implements Toggleable {

    WIFI(new WifiToggle()),

    GPS(new GpsToggle()),

    MOBILE_DATA(new MobileDataToggle()),

    AIRPLANE(new AirplaneModeToggle()),

    /**
     * The flash implementation is chosen once by platform version: camera2 torch on Marshmallow
     * and later, the legacy camera otherwise.
     */
    FLASH(AndroidVersion.isOverMashmallow()? new FlashToggleOverM() : new FlashToggle()),

    AUTO_SYNC(new AutoSyncToggle()),

    LED_NOTICE(new LedNoticeToggle()),

    AUTO_TIME(new AutoTimeToggle()),

    HAPTIC(new HapticToggle()),

    ORIENTATION(new OrientationToggle())
    ;

    private Toggleable mToggleable;

    Toggle(Toggleable toggleable) {
        mToggleable = toggleable;
    }

    public Toggleable get() {
        return mToggleable;
    }

    @Override
    public boolean isAvailable(final Context context) {
        return get().isAvailable(context);
    }

    @Override
    public boolean isEnabled(Context context) {
        return get().isEnabled(context);
    }

    @Override
    public void on(Context context) {
        get().on(context);
    }

    @Override
    public void off(Context context) {
        get().off(context);
    }

    /**
     * Decides from isEnabled alone, so for FLASH the result follows that toggle's own record of
     * state rather than the light itself.
     */
    public void toggle(Context context) {
        if(get().isEnabled(context)) get().off(context);
        else get().on(context);
    }
}
