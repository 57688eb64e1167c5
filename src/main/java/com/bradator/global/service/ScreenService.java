/*
 * Keeps a static screen-on flag up to date from screen-on and screen-off broadcasts, for other
 * code to read through isScreenOn(). The receiver is registered on the first start command and
 * unregistered in onDestroy. The flag starts true and keeps its last value after the service is
 * destroyed.
 */
package com.bradator.global.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bradator.global.util.LogUtil;

public final class ScreenService extends Service {
    /**
     * Static, so it can be read without a reference to the service. It assumes the screen is on
     * until the first broadcast arrives.
     */
    private static boolean screenOn = true;
    private static final String TAG = "ScreenService";

    private BroadcastReceiver screenReceiver;

    public static boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes unregistering happen only if a receiver was registered.
        if(screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
            LogUtil.info("jdoe_receiver", "ScreenService remove screenoff");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("ScreenService : onStartCommand");
        // The null check keeps repeated start commands from registering a second receiver.
        if(screenReceiver == null) {
            screenReceiver = createScreenReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, filter);
            LogUtil.info("jdoe_receiver", "ScreenService add screenoff");
        }
        return START_STICKY;
    }

    private BroadcastReceiver createScreenReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogUtil.debug(TAG + " : " + intent.getAction());
                // Any action other than SCREEN_OFF, which under this filter means SCREEN_ON, sets
                // the flag true.
                if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    screenOn = false;
                } else {
                    screenOn = true;
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
