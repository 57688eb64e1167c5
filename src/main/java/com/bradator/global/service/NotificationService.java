/*
 * Started service that shows a call-popup-mode notification for a driving, conference or cinema
 * action, each passed to CommonUtil with its own numeric code. Every start first takes a
 * process-wide partial wake lock so the device stays awake while the notification is posted. A
 * null intent stops the service instead. onDestroy releases the lock if it is still held.
 */
package com.bradator.global.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;

public class NotificationService extends Service {

    public static final String DRIVING_ACTION   = "com.bradator.global.service.DRIVING_ACTION";
    public static final String CONFERENCE_ACTION = "com.bradator.global.service.CONFERENCE_ACTION";
    public static final String CINEMA_ACTION = "com.bradator.global.service.CINEMA_ACTION";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Below ICE_CREAM_SANDWICH the lock is acquired without a timeout, and only if it is not
        // already held. On later versions each start acquires it with a 3000 ms timeout, so it
        // releases itself.
        wakeLock = NotificationService.acquireWakeLock( getApplicationContext() );

        if( wakeLock != null ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (!wakeLock.isHeld())
                    wakeLock.acquire();
            }
            else
                wakeLock.acquire(3000);
        }

        if( intent != null ) {
            if ( DRIVING_ACTION.equals(intent.getAction()) ) {
                LogUtil.info("KHY","[KHY_NOT]DRIVING_ACTION");
                CommonUtil.showCallPopupModeNotification( getApplicationContext(), 271 );
            } else if ( CONFERENCE_ACTION.equals(intent.getAction()) ) {
                LogUtil.info("KHY","[KHY_NOT]CONFERENCE_ACTION");
                CommonUtil.showCallPopupModeNotification( getApplicationContext(), 8919 );
            } else if ( CINEMA_ACTION.equals(intent.getAction()) ) {
                LogUtil.info("KHY","[KHY_NOT]CINEMA_ACTION");
                CommonUtil.showCallPopupModeNotification( getApplicationContext(), 8892 );
            } else {
                LogUtil.info("KHY","[KHY_NOT]else");
            }
        } else {
            stopSelf();
        }

        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }

    private static volatile PowerManager.WakeLock sharedWakeLock;

    /**
     * Lazily creates one partial wake lock shared by all instances; the method is synchronized so
     * two concurrent starts cannot create two locks. Creation is tried a second time if the first
     * attempt returns null.
     */
    private static synchronized PowerManager.WakeLock acquireWakeLock(Context context) {
        if (NotificationService.sharedWakeLock == null) {
            NotificationService.sharedWakeLock = ((PowerManager)context.getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotificationService");

            if (NotificationService.sharedWakeLock == null)
                NotificationService.sharedWakeLock = ((PowerManager)context.getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotificationService");
        }

        return NotificationService.sharedWakeLock;
    }

    /**
     * Per-instance reference to the shared lock, which onDestroy uses to release it.
     */
    PowerManager.WakeLock wakeLock = null;

    @Override
    public void onDestroy() {
        if( wakeLock != null && wakeLock.isHeld() ) {
            wakeLock.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
