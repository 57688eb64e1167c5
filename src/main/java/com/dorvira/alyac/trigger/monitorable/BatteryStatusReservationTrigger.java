/*
 * Fires battery-level triggers from one shared broadcast receiver that caches the latest level,
 * scale, temperature and plugged state. Each instance registers itself with that receiver on
 * prepare. The first prepare across all instances registers the receiver for battery-changed
 * broadcasts, and the last release unregisters it. On each broadcast the receiver turns level and
 * scale into a percentage and fires each trigger when the level is at or below its reserved
 * percent, at or above it in reverse mode, or on every broadcast for the every-percentage value.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.dorvira.alyac.trigger.Trigger;

@Trigger.HasMonoState(target = BatteryStatusReservationTrigger.BatteryChangedReceiver.class)
public class BatteryStatusReservationTrigger extends Trigger implements Monitorable {
    private boolean mIsReverseCondition;        // if set, onTrigger if battery percentage is higher than reserved percent.
    private boolean mTriggerOnce;                // if set, onTrigger only once
    private boolean mWasTriggered;              // Used with mTriggerOnce
    private float mReservedPercent;             // Trigger Condition

    private static final int NOT_YET_TRIGGERED = -1;
    /**
     * A reserved percent equal to this value fires on every broadcast in either direction.
     */
    private static final int EVERY_PERCENTAGE = -100;
    /**
     * The count is shared by all instances, so prepare and release must be paired one to one, or
     * the receiver stays registered or is unregistered early.
     */
    private static volatile int mPrepareCount;
    private static BatteryChangedReceiver mBatteryStateReceiver;

    public BatteryStatusReservationTrigger(float reservedPercent) {
        super(false);
        mReservedPercent = reservedPercent;
        // The receiver is created once, by the first instance built, and is never cleared here.
        if (mBatteryStateReceiver == null) {
            synchronized (BatteryChangedReceiver.class) {
                if (mBatteryStateReceiver == null) {
                    mBatteryStateReceiver = new BatteryChangedReceiver();
                }
            }
        }
    }

    @Override
    public synchronized void prepare() {
        // Battery-changed is a sticky broadcast, so registering delivers the current state at once
        // and triggers are evaluated without waiting for the next change.
        if (mPrepareCount++ == 0) {
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryFilter.setPriority(1000);
            getContext().registerReceiver(mBatteryStateReceiver, batteryFilter);
        }
        mBatteryStateReceiver.registerTrigger(this);
    }

    @Override
    public synchronized void release() {
        if (--mPrepareCount == 0) {
            getContext().unregisterReceiver(mBatteryStateReceiver);
        }
        mBatteryStateReceiver.releaseTrigger(this);
    }

    public void setReverseCondition(boolean reverseCondition) {
        this.mIsReverseCondition = reverseCondition;
    }

    /**
     * A trigger-once trigger is rearmed only when the new value differs and is below the current
     * percentage. Example: at 50%, changing to 30 clears the flag, while changing to 60 keeps it.
     */
    public void setReservedPercent(int reservedPercent) {
        if (reservedPercent != mReservedPercent && reservedPercent < getCurrentBatteryPercentage()) {
            mWasTriggered = false;
        }
        mReservedPercent = reservedPercent;
    }

    public float getReservedPercent() {
        return mReservedPercent;
    }

    public static int getCurrentBatteryLevel() {
        return mBatteryStateReceiver != null ? mBatteryStateReceiver.mCurrentLevel : NOT_YET_TRIGGERED;
    }

    public static int getCurrentBatteryScale() {
        return mBatteryStateReceiver != null ? mBatteryStateReceiver.mCurrentScale : NOT_YET_TRIGGERED;
    }

    /**
     * Example: level 45 with scale 100 gives 45.0. Once any instance exists but before the first
     * broadcast, both fields are still 0, so this gives NaN rather than -1.
     */
    public static float getCurrentBatteryPercentage() {
        return mBatteryStateReceiver != null ?
                mBatteryStateReceiver.mCurrentLevel / (float) mBatteryStateReceiver.mCurrentScale * 100 :
                NOT_YET_TRIGGERED;
    }

    /**
     * Fahrenheit is computed from the stored whole-degree Celsius value: 30 gives 30*9/5+32 = 86.
     */
    public static float getCurrentBatteryTemperature(boolean celsius) {
        return mBatteryStateReceiver != null ?
                celsius ? mBatteryStateReceiver.mCurrentTemperature : (mBatteryStateReceiver.mCurrentTemperature * 9 / 5 + 32) :
                NOT_YET_TRIGGERED;
    }

    public void setTriggerOnce(boolean triggerOnce) {
        this.mTriggerOnce = triggerOnce;
    }

    public static int getCurrentPlugged() {
        return mBatteryStateReceiver != null ? mBatteryStateReceiver.mCurrentPlugged : NOT_YET_TRIGGERED;
    }

    public void setWasTriggered(boolean wasTriggered) {
        mWasTriggered = wasTriggered;
    }

    static class BatteryChangedReceiver extends MonoStateReceiver {
        private int mCurrentLevel;
        private int mCurrentScale;
        private int mCurrentPlugged;
        private float mCurrentTemperature;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                mCurrentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                mCurrentScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // The extra is in tenths of a degree Celsius, and integer division drops the
                // fraction, so 305 becomes 30 and a missing extra (-1) becomes 0.
                mCurrentTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10;
                mCurrentPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                onTrigger();
            }
        }

        @Override
        protected void onTrigger() {
            // This is the same percentage as getCurrentBatteryPercentage, computed once per
            // broadcast.
            float currentBatteryLevel = (float) mCurrentLevel / (float) mCurrentScale * 100;

            for (Trigger trigger : mRegisteredTrigger) {
                // Every registered trigger must be a BatteryStatusReservationTrigger, or this cast
                // throws ClassCastException.
                BatteryStatusReservationTrigger batteryTrigger = (BatteryStatusReservationTrigger)trigger;

                if (batteryTrigger.mIsReverseCondition) {
                    if (currentBatteryLevel >= batteryTrigger.mReservedPercent ||
                            batteryTrigger.mReservedPercent == EVERY_PERCENTAGE) {     // Check if battery level reached given percentage
                        // Example, reverse mode at 80 with trigger-once: 80% fires and sets the
                        // flag, 85% is skipped, 79% clears the flag, and the next 80% fires again.
                        if (batteryTrigger.mTriggerOnce && batteryTrigger.mWasTriggered) {
                            continue;
                        }
                        trigger.onTrigger(trigger);
                        batteryTrigger.mWasTriggered = true;
                    } else if (batteryTrigger.mReservedPercent > currentBatteryLevel) {            // Reset once the level is out of the condition range
                        batteryTrigger.mWasTriggered = false;
                    }
                } else {
                    if (currentBatteryLevel <= batteryTrigger.mReservedPercent ||
                            batteryTrigger.mReservedPercent == EVERY_PERCENTAGE) {     // Check if battery level reached given percentage
                        // Example, normal mode at 20 with trigger-once: 20% fires, 19% is skipped,
                        // and 21% clears the flag so the next drop fires again.
                        if (batteryTrigger.mTriggerOnce && batteryTrigger.mWasTriggered) {
                            continue;
                        }
                        trigger.onTrigger(trigger);
                        batteryTrigger.mWasTriggered = true;
                    } else if (batteryTrigger.mReservedPercent < currentBatteryLevel) {            // Reset once the level is out of the condition range
                        batteryTrigger.mWasTriggered = false;
                    }
                }
            }
        }
    }
}
