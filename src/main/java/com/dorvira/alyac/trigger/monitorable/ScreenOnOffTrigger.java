/*
 * Keeps a flag saying whether the screen is on and fires the trigger on every screen on or off
 * broadcast. The constructor seeds the flag from the current display state. Once prepare registers
 * the receiver, each SCREEN_ON or SCREEN_OFF broadcast overwrites the flag and calls onTrigger, so
 * listeners can read isScreenOn from the trigger they are given. release unregisters the receiver,
 * and Android throws IllegalArgumentException if the receiver is not registered, so each release
 * must follow a prepare.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.PowerManager;
import android.view.Display;

import com.dorvira.alyac.common_utils.utils.AndroidVersion;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class ScreenOnOffTrigger extends UniquePreparedTrigger {

    private static ScreenOnOffTrigger mInstance = null;

    /**
     * Starts false; only initIsScreenOn and the receiver change it.
     */
    private boolean mIsScreenOn = false;

    private ScreenOnOffTrigger() {
        super(true);
        initIsScreenOn();
    }

    public static ScreenOnOffTrigger getInstance() {
        if (mInstance == null) {
            synchronized (ScreenOnOffTrigger.class) {
                if (mInstance == null) {
                    mInstance = new ScreenOnOffTrigger();
                }
            }
        }
        return mInstance;

    }

    @Override
    public void prepare() {
        super.prepare();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(mScreenOnOffReceiver, intentFilter);
    }

    @Override
    public void release() {
        super.release();
        getContext().unregisterReceiver(mScreenOnOffReceiver);
    }

    public boolean isScreenOn() {
        return mIsScreenOn;
    }

    /**
     * On the newer path, any display whose state is not STATE_OFF sets the flag. For example, a
     * main display that is off plus a second display that is on gives true. The loop never sets
     * false, so it relies on the field starting false.
     */
    private void initIsScreenOn() {
        if (AndroidVersion.isOverKitkatWatch()) {
            DisplayManager dm = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    mIsScreenOn = true;
                }
            }
        } else {
            // Older devices fall back to PowerManager's single screen-on check.
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mIsScreenOn = pm.isScreenOn();
        }
    }

    private final BroadcastReceiver mScreenOnOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Ignores any other action that reaches the receiver, so the flag changes only on
            // these two broadcasts.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // SCREEN_ON gives true and SCREEN_OFF gives false; listeners see the new value
                // because it is set before onTrigger.
                mIsScreenOn = (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) ? true : false;
                onTrigger(ScreenOnOffTrigger.this);
            }
        }
    };
}
