/*
 * Single holder of the mode instances. It routes apply and restore requests to the matching mode
 * and finds which one is current. initialize must run before any other call. It builds the four
 * modes in a fixed order, so the default mode comes first and serves as the lookup fallback.
 */
package com.dorvira.alyac.battery_optimizer.mode;

import android.content.Context;

import com.dorvira.alyac.trigger.monitorable.Monitorable;

import java.util.ArrayList;
import java.util.List;

public enum BatteryModeManager {
    INSTANCE;

    private List<AbstractBatteryMode> mModes = new ArrayList<>();

    public void initialize(Context context) {
        mModes.add(new DefaultMode(context));
        mModes.add(new SavingMode(context));
        mModes.add(new ChargingMode(context));
        mModes.add(new SleepMode(context));
    }

    public void prepareTriggers() {
        for(AbstractBatteryMode mode : mModes) {
            Monitorable[] monitorables = mode.getMonitorables();

            for(Monitorable monitorable : monitorables) {
                monitorable.prepare();
            }
        }
    }

    /**
     * Returns the first mode that is an instance of clazz, or else the first mode in the list; an
     * empty list throws.
     */
    public AbstractBatteryMode findMode(Class<? extends AbstractBatteryMode> clazz) {
        for(AbstractBatteryMode mode : mModes) {
            if(clazz.isInstance(mode)) {
                return mode;
            }
        }

        return mModes.get(0);
    }

    public AbstractBatteryMode getCurrentApplied() {
        for(AbstractBatteryMode mode : mModes) {
            if(mode.isApplied()) {
                return mode;
            }
        }

        return null;
    }

    /**
     * Switching modes restores the current one first, then applies the new one without clearing
     * the snapshot. The stored state therefore stays the one from before any mode was applied.
     */
    public void apply(Class<? extends AbstractBatteryMode> clazz) {
        if(getCurrentApplied() != null ) {
            getCurrentApplied().restore();
            findMode(clazz).apply(false);
        } else {
            findMode(clazz).apply(true);
        }

    }

    /**
     * When a mode is current, this only restores it; the requested mode is applied only when none
     * is current.
     */
    public void apply(Class<? extends AbstractBatteryMode> clazz, boolean overrideRestore) {
        if(getCurrentApplied() != null ) {
            getCurrentApplied().restore();
        } else {
            findMode(clazz).apply(overrideRestore);
        }

    }

    public void restore(Class<? extends AbstractBatteryMode> clazz) {
        findMode(clazz).restore();
    }

    public void clear() {
        mModes.clear();
    }
}
