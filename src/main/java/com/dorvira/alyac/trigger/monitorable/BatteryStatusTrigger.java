/*
 * Keeps the latest battery readings from the system's battery-changed broadcast and exposes them
 * through getters. prepare registers the receiver, and release unregisters it. Each broadcast
 * overwrites all six reading fields and then fires onTrigger. Values read before the first
 * broadcast are the -1 sentinel. A debug mode lets the percentage and temperature getters return
 * caller-set values; the level, scale, plug, voltage and health getters always return the live
 * fields.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

import java.util.Locale;

@Trigger.AsSingleton(
        wrapper = UniquePreparedTrigger.class
)
public class BatteryStatusTrigger extends UniquePreparedTrigger {
    /**
     * Sentinel held by every reading field until a broadcast arrives; also the default for any
     * extra missing from the intent.
     */
    private static final int NOT_YET_TRIGGERED = -1;

    private static BatteryStatusTrigger mInstance;
    /**
     * Lazily creates the one instance under a class lock, checking null again inside so two
     * threads cannot both construct it.
     */
    public static BatteryStatusTrigger getInstance() {
        if(mInstance == null) {
            synchronized(BatteryStatusTrigger.class) {
                if(mInstance == null)
                    mInstance = new BatteryStatusTrigger();
            }
        }
        return mInstance;
    }

    private BatteryManager mBatteryManager;
    private int mCurrentLevel = NOT_YET_TRIGGERED;
    private int mCurrentScale = NOT_YET_TRIGGERED;
    private float mCurrentTemperature = NOT_YET_TRIGGERED;
    private int mCurrentPlugged = NOT_YET_TRIGGERED;
    private int mVoltageLevel = NOT_YET_TRIGGERED;
    private int mCurrentHealth = NOT_YET_TRIGGERED;
    private boolean mIsDebugMode = false;
    private float mDebugTemperature = 25f;
    private float mDebugBatteryPercentage = 100f;

    private BatteryStatusTrigger() {
        super(false);
    }

    @Override
    public void prepare() {
        super.prepare();

        // ACTION_BATTERY_CHANGED is sticky, so the system delivers the current battery state to
        // the receiver as soon as it is registered, filling the fields without waiting for a
        // change.
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED);
        filter.setPriority(1000);
        getContext().registerReceiver(mBatteryStateReceiver, filter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBatteryManager = ((BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE));
        }
    }

    @Override
    public void release() {
        super.release();
        // Pairs with the registration in prepare; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getContext().unregisterReceiver(mBatteryStateReceiver);
        mBatteryManager = null;
    }

    private BroadcastReceiver mBatteryStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                mCurrentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, NOT_YET_TRIGGERED);
                mCurrentScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, NOT_YET_TRIGGERED);
                // The extra is in tenths of a degree Celsius and the division is on ints, so 273
                // becomes 27 and the tenth is dropped; a missing extra gives -1 / 10 = 0.
                mCurrentTemperature = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, NOT_YET_TRIGGERED) / 10);
                mCurrentPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, NOT_YET_TRIGGERED);
                mVoltageLevel = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, NOT_YET_TRIGGERED);
                mCurrentHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, NOT_YET_TRIGGERED);

                // Fires only after every field is written, so listeners reading the getters see
                // the values from this broadcast.
                onTrigger(BatteryStatusTrigger.this);
            }
        }
    };

    public void setDebugMode(boolean debugMode) {
        mIsDebugMode = debugMode;
    }

    public void setDebugBatteryPercentage(float percentage) {
        mDebugBatteryPercentage = percentage;
    }

    public void setDebugTemperature(float temperature) {
        mDebugTemperature = temperature;
    }

    public boolean isDebugMode() {
        return mIsDebugMode;
    }

    public int getCurrentBatteryLevel() {
        return mCurrentLevel;
    }

    public int getCurrentBatteryScale() {
        return mCurrentScale;
    }

    /**
     * The live value is level over scale as a percent, e.g. level 45 and scale 100 give 45.0;
     * before any broadcast both are -1, which yields 100.0.
     */
    public float getCurrentBatteryPercentage() {
        if(mIsDebugMode) {
            return mDebugBatteryPercentage;
        } else {
            return ((float) mCurrentLevel / (float) mCurrentScale) * 100f;
        }
    }

    private float getCurrentTemperature() {
        if(!mIsDebugMode) {
            return mCurrentTemperature;
        } else {
            return mDebugTemperature;
        }
    }

    /**
     * true returns degrees Celsius unchanged; false converts to Fahrenheit, e.g. 25 becomes 25 * 9
     * / 5 + 32 = 77.
     */
    public float getCurrentBatteryTemperature(boolean units) {
        if(units) {
            return getCurrentTemperature();
        } else {
            return (getCurrentTemperature() * (float) 9) / (float) 5 + (float) 32;
        }
    }

    /**
     * Chooses the unit through isFahrenheit, using the same conversion as
     * getCurrentBatteryTemperature.
     */
    public float getCurrentBatteryTemperatureByLocale() {
        if(!isFahrenheit()) {
            return getCurrentTemperature();
        } else {
            return (getCurrentTemperature() * (float) 9) / (float) 5 + (float) 32;
        }
    }

    public boolean isFahrenheit() {
        // Only a default locale equal to en_US counts; other US-region locales such as es_US read
        // Celsius.
        return Locale.US.equals(Locale.getDefault());
    }

    public int getCurrentPlugged() {
        return mCurrentPlugged;
    }

    public int getVoltageLevel() {
        return mVoltageLevel;
    }

    public int getCurrentHealth() {
        return mCurrentHealth;
    }
}
