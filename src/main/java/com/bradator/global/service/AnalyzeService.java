/*
 * Keeps the CPU awake while it handles a wake request: on the WAKE action it moves the app to its
 * foreground state, initializes statistics and schedules the next analyze alarm. One partial wake
 * lock is shared by all instances through a static, synchronized lazy getter and released in
 * onDestroy if still held.
 */
package com.bradator.global.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.util.AlarmUtil;
import com.bradator.global.util.StatUtil;

public class AnalyzeService extends Service {

    private static volatile WakeLock sharedWakeLock;
    public static final String ACTION_WAKE = "com.bradator.global.service.WAKE";

    public static final int WAKE_REQUEST_CODE = 1710301725;

    WakeLock wakeLock = null;

    public AnalyzeService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // --- start of force wake up ---
        wakeLock = acquireWakeLock(getApplicationContext());
        if (wakeLock !=null) {
            // Below API 14 the lock is taken without a timeout and stays held until onDestroy
            // releases it; otherwise it times out by itself after 10000 ms.
            if(Build.VERSION.SDK_INT < 14) {
                wakeLock.acquire();
            } else {
                wakeLock.acquire(10000);
            }
        }
        // ---- end of force wake up----
        if (intent != null) {
            if(ACTION_WAKE.equals(intent.getAction())) {
                ((WhoWhoAPP)getApplicationContext()).onAppForeground();
                StatUtil.getInstance().init(getApplicationContext());
                AlarmUtil.scheduleAnalyzeAlarm(getApplicationContext(), 21000000, 1);
            }
        } else {
            // A null intent leads straight to stopSelf; an intent with any other action only takes
            // the wake lock.
            stopSelf();
        }

        // If the process is killed, the system does not recreate the service unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }

    synchronized private static WakeLock acquireWakeLock(Context context) {
        if (sharedWakeLock == null) {
            sharedWakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AnalyzeService");
            if (sharedWakeLock == null) {
                // force instantiation
                sharedWakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AnalyzeService");
            }
        }
        return sharedWakeLock;
    }

    @Override
    public void onDestroy() {
        if (wakeLock!=null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
