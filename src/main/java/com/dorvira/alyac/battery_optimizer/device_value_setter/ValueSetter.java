/*
 * Enum with one constant for each adjustable setting. Each constant wraps a single implementation
 * created when the enum loads, and forwards all three interface methods to it through get().
 * Callers can therefore pass a constant around, for example as a map key, and still use it as a
 * ValueSettable.
 */
package com.dorvira.alyac.battery_optimizer.device_value_setter;

import android.content.Context;

public enum ValueSetter implements ValueSettable {
    BRIGHTNESS(new BrightnessSetter()),
    RINGER_MODE(new RingerModeSetter()),
    SCREEN_OFF_TIMEOUT(new ScreenOffTimeoutSetter()),
    VIBRATION(new VibrationSetter());

    private ValueSetter(ValueSettable settable) {
        mValueSettable = settable;
    }

    private ValueSettable mValueSettable;

    /**
     * Returns the wrapped implementation. Each interface method below goes through this call.
     */
    public ValueSettable get() {
        return mValueSettable;
    }

    @Override
    public boolean isAvailable(Context context) {
        return get().isAvailable(context);
    }

    @Override
    public long getValue(Context context) {
        return get().getValue(context);
    }

    @Override
    public void setValue(Context context, long value) {
        get().setValue(context, value);
    }
}
