/*
 * Puts the device into a power-saving state driven by battery level. It keeps two
 * battery-percentage triggers: the apply trigger defaults to 20 and the restore trigger defaults
 * to 40. The restore trigger has its condition reversed, and both triggers fire once. The
 * constructor registers the mode on the shared Trigger event bus. Events posted there reach
 * onTrigger, which routes them by tag to applyOnTrigger or restoreOnTrigger. The toggle and value
 * maps switch Wi-Fi off and set brightness to 30 when the mode applies.
 */
package com.dorvira.alyac.battery_optimizer.mode;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.device_toggle.Toggle;
import com.dorvira.alyac.battery_optimizer.device_value_setter.ValueSetter;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.BatteryStatusReservationTrigger;
import com.dorvira.alyac.trigger.monitorable.CableConnectionTrigger;
import com.dorvira.alyac.trigger.monitorable.Monitorable;

import java.util.EnumMap;

import org.greenrobot.eventbus.Subscribe;

public final class SavingMode extends AbstractBatteryMode {
    private static final int DEFAULT_BATTERY_RESERVED_PERCENT = 20; // 20% below for application
    private static final int DEFAULT_BATTERY_RESTORE_RESERVED_PERCENT = 40; // 40% over for restore
    private static final long DEFAULT_CHARGING_BRIGHTNESS = 30L;

    private static final String BATTERY_TRIGGER_TAG = "SavingMode_BatteryTrigger";
    private static final String BATTERY_RESTORE_TRIGGER_TAG = "SavingMode_RestoreBatteryTrigger";

    private BatteryStatusReservationTrigger mBatteryStatusReservationTrigger;
    private BatteryStatusReservationTrigger mRestoreBatteryStatusReservationTrigger;

    public SavingMode(Context context) {
        super(context);

        // The tag set here is the only thing onTrigger uses to tell this trigger from the restore
        // one. Setting it to fire once stops repeated applies while the level stays low.
        mBatteryStatusReservationTrigger = new BatteryStatusReservationTrigger(DEFAULT_BATTERY_RESERVED_PERCENT);
        mBatteryStatusReservationTrigger.setTag(BATTERY_TRIGGER_TAG);
        mBatteryStatusReservationTrigger.setTriggerOnce(true);

        // This trigger uses the same trigger class as the apply trigger but with the condition
        // reversed. Its own tag lets onTrigger route it to a restore instead of an apply.
        mRestoreBatteryStatusReservationTrigger = new BatteryStatusReservationTrigger(DEFAULT_BATTERY_RESTORE_RESERVED_PERCENT);
        mRestoreBatteryStatusReservationTrigger.setTag(BATTERY_RESTORE_TRIGGER_TAG);
        mRestoreBatteryStatusReservationTrigger.setReverseCondition(true);
        mRestoreBatteryStatusReservationTrigger.setTriggerOnce(true);

        // Registration must come after both triggers exist, because an event can reach onTrigger
        // as soon as the mode is subscribed.
        Trigger.event.register(this);
    }


    @Override
    public boolean verifyApplyTrigger() {
        // The comparison includes the limit: with the reserved value 20, a level of 20 or 15
        // returns true and 21 returns false.
        return mBatteryStatusReservationTrigger.getReservedPercent() >= BatteryStatusReservationTrigger.getCurrentBatteryPercentage();
    }

    @Override
    public boolean verifyRestoreTrigger() {
        // The restore check looks at whether the cable is connected, not at the 40 percent restore
        // trigger.
        return CableConnectionTrigger.isConnected();
    }

    @Override
    protected boolean checkCurrentAppliedForApply() {
        // Always returns true, so this check never blocks an apply.
        return true;
    }

    @Override
    protected EnumMap<Toggle, Boolean> initToggles() {
        EnumMap<Toggle, Boolean> map = new EnumMap<>(Toggle.class);
        map.put(Toggle.WIFI, false);
        return map;
    }

    @Override
    protected EnumMap<ValueSetter, Long> initValueSetter() {
        EnumMap<ValueSetter, Long> map = new EnumMap<>(ValueSetter.class);
        map.put(ValueSetter.BRIGHTNESS, DEFAULT_CHARGING_BRIGHTNESS);
        return map;
    }

    @Override
    protected Monitorable[] getMonitorables() {
        return new Monitorable[]{mBatteryStatusReservationTrigger, mRestoreBatteryStatusReservationTrigger};
    }

    public void setReservedBatteryPercent(int percent) {
        mBatteryStatusReservationTrigger.setReservedPercent(percent);
    }

    public int getReservedBatteryPercent() {
        return (int) mBatteryStatusReservationTrigger.getReservedPercent();
    }

    public void setRestoreReservedBatteryPercent(int percent) {
        mRestoreBatteryStatusReservationTrigger.setReservedPercent(percent);
    }

    public int getRestoreReservedBatteryPercent() {
        return (int) mRestoreBatteryStatusReservationTrigger.getReservedPercent();
    }

    /**
     * Only the apply trigger's flag changes here; the restore trigger's flag is left as it is.
     */
    public void setWasTriggered(boolean was) {
        mBatteryStatusReservationTrigger.setWasTriggered(was);
    }

    @Subscribe
    public void onTrigger(BatteryStatusReservationTrigger trigger) {
        // Events whose tag matches neither constant fall through both branches and are ignored.
        if (BATTERY_TRIGGER_TAG.equals(trigger.getTag())) {
            applyOnTrigger();
        } else if (BATTERY_RESTORE_TRIGGER_TAG.equals(trigger.getTag())) {
            restoreOnTrigger();
        }
    }
}
