/*
 * Reports changes to the device's location setting as a single shared trigger. getInstance lazily
 * builds the one instance, and prepare registers a receiver for location-provider changes. Each
 * such broadcast re-reads the system location mode, stores whether it is on, and fires the
 * trigger. release unregisters the receiver, and both calls do nothing when the prepared state
 * already matches.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
@Trigger.OnlyScreenOn
public class GpsEnabledTrigger extends UniquePreparedTrigger implements Monitorable {


    private static GpsEnabledTrigger mInstance;
    public static GpsEnabledTrigger getInstance() {
        if (mInstance == null) {
            synchronized (GpsEnabledTrigger.class) {
                if (mInstance ==  null) {
                    mInstance = new GpsEnabledTrigger();
                }
            }
        }
        return mInstance;
    }

    private GpsEnabledTrigger() {
        super(false);
    }

    @Override
    public void prepare() {
        if (!isPrepared()) {
            super.prepare();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            getContext().registerReceiver(mGpsOnOffReceiver, intentFilter);
        }
    }

    @Override
    public void release() {
        if (isPrepared()) {
            super.release();
            getContext().unregisterReceiver(mGpsOnOffReceiver);
        }
    }

    /**
     * Stays false until the first provider-change broadcast arrives after prepare; the setting is
     * not read at construction.
     */
    private boolean mIsEnabled;
    public boolean isEnabled() {
        return mIsEnabled;
    }

    private final BroadcastReceiver mGpsOnOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // A missing setting reads as LOCATION_MODE_OFF, so any other mode, whichever
                // providers it uses, counts as enabled.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                mIsEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
                onTrigger(GpsEnabledTrigger.this);
            }
        }
    };
}
