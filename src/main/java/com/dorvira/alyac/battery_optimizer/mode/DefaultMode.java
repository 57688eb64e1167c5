/*
 * Baseline mode that turns Wi-Fi and auto-sync off and sets brightness, screen-off timeout and
 * ringer mode. It reacts only to the APPLY_DEFAULT string posted on the Trigger.event bus, and it
 * has no monitorables and no apply or restore condition.
 */
package com.dorvira.alyac.battery_optimizer.mode;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.device_toggle.Toggle;
import com.dorvira.alyac.battery_optimizer.device_value_setter.ValueSetter;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.Monitorable;

import java.util.EnumMap;

import org.greenrobot.eventbus.Subscribe;

public final class DefaultMode extends AbstractBatteryMode {
    public static final String APPLY_DEFAULT = "APPLY_DEFAULT";
    private static final long DEFAULT_CHARGING_BRIGHTNESS = 30;
    /**
     * Evaluates to 60000.
     */
    private static final long DEFAULT_SCREEN_OFF_TIMEOUT = 1 * 60 * 1000;
    private static final long DEFAULT_RINGER_MODE = 1;

    public DefaultMode(Context context) {
        super(context);

        Trigger.event.register(this);
    }

    @Override
    public boolean verifyApplyTrigger() {
        return false;
    }

    @Override
    public boolean verifyRestoreTrigger() {
        return false;
    }

    @Subscribe
    public void onTrigger(String msg) {
        // Any other string event is ignored.
        if(APPLY_DEFAULT.equals(msg)) {
            applyOnTrigger();
        }
    }

    @Override
    protected EnumMap<Toggle, Boolean> initToggles() {
        EnumMap<Toggle, Boolean> map = new EnumMap<>(Toggle.class);

        map.put(Toggle.WIFI, false);
        map.put(Toggle.AUTO_SYNC, false);

        return map;
    }

    @Override
    protected EnumMap<ValueSetter, Long> initValueSetter() {
        EnumMap<ValueSetter, Long> map = new EnumMap<>(ValueSetter.class);

        map.put(ValueSetter.BRIGHTNESS, DEFAULT_CHARGING_BRIGHTNESS);
        map.put(ValueSetter.SCREEN_OFF_TIMEOUT, DEFAULT_SCREEN_OFF_TIMEOUT);
        map.put(ValueSetter.RINGER_MODE, DEFAULT_RINGER_MODE);

        return map;
    }

    @Override
    protected Monitorable[] getMonitorables() {
        return new Monitorable[]{};
    }

    /**
     * Returning false makes the apply in applyOnTrigger always false here. A trigger can therefore
     * neither apply this mode nor send a before-apply notice; only a Nothing flag produces a
     * recommendation.
     */
    @Override
    protected boolean checkCurrentAppliedForApply() {
        return false;
    }
}
