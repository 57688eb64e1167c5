/*
 * Battery mode for charging that turns Wi-Fi off and sets brightness to 30 while a cable is
 * connected. Cable events arrive on the Trigger.event bus: a connection leads to applyOnTrigger
 * and a disconnection to restoreOnTrigger. The two availability flags set which cable types count,
 * and both stay false until set.
 */
package com.dorvira.alyac.battery_optimizer.mode;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.device_toggle.Toggle;
import com.dorvira.alyac.battery_optimizer.device_value_setter.ValueSetter;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.CableConnectionTrigger;
import com.dorvira.alyac.trigger.monitorable.Monitorable;

import java.util.EnumMap;

import org.greenrobot.eventbus.Subscribe;

public final class ChargingMode extends AbstractBatteryMode {
    private static final long DEFAULT_CHARGING_BRIGHTNESS = 30;

    private boolean mUsbConnectionAvailable;
    private boolean mAcConnectionAvailable;
    private CableConnectionTrigger mCableConnectionTrigger;

    public ChargingMode(Context context) {
        super(context);
        mCableConnectionTrigger = CableConnectionTrigger.getInstance();

        // Registration comes after mCableConnectionTrigger is assigned, so events reach only a
        // fully built object.
        Trigger.event.register(this);
    }

    /**
     * With both flags any connection counts; with one flag the connection must be of that type;
     * with neither the result is false. Example: only USB enabled with an AC charger plugged in
     * gives false.
     */
    @Override
    public boolean verifyApplyTrigger() {
        if(mUsbConnectionAvailable && mAcConnectionAvailable) {
            return CableConnectionTrigger.isConnected();
        } else if(mUsbConnectionAvailable) {
            return CableConnectionTrigger.isConnected() && CableConnectionTrigger.isUsbConnected(mContext);
        } else if(mAcConnectionAvailable) {
            return CableConnectionTrigger.isConnected() && CableConnectionTrigger.isAcConnected(mContext);
        }
        return false;
    }

    /**
     * Exact negation, so the apply in applyOnTrigger can be true only while verifyApplyTrigger is
     * true.
     */
    @Override
    public boolean verifyRestoreTrigger() {
        return !verifyApplyTrigger();
    }

    /**
     * On disconnect, restoreOnTrigger acts only if this mode is current.
     */
    @Subscribe
    public void onTrigger(CableConnectionTrigger trigger) {
        if(CableConnectionTrigger.isConnected()) {
            applyOnTrigger();
        } else {
            restoreOnTrigger();
        }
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
        return new Monitorable[]{mCableConnectionTrigger};
    }

    public void setUSBConnectionAvailable(boolean available) {
        mUsbConnectionAvailable = available;
    }

    public boolean isUSBConnectionAvailable() {
        return mUsbConnectionAvailable;
    }

    public void setAcConnectionAvailable(boolean available) {
        mAcConnectionAvailable = available;
    }

    public boolean isAcConnectionAvailable() {
        return mAcConnectionAvailable;
    }

    /**
     * No extra veto for triggered applies.
     */
    @Override
    protected boolean checkCurrentAppliedForApply() {
        return true;
    }
}
