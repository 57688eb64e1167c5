/*
 * Runs a started Android service that cannot be bound, whose foreground state is decided on each
 * start from state held in the EternalServiceManager singleton. Each start takes the first
 * available source in a fixed priority: the default ongoing notification, then the first bound
 * callback's own notification, then the shared common-foreground notification. If none applies, it
 * leaves the foreground. The create, destroy and task-removal events are forwarded to every
 * registered callback in registration order, each given the application context.
 */
package com.dorvira.alyac.eternal_service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;
import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.util.List;
import java.util.Map;

public class EternalService extends Service {
    public EternalService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ForeGround
        // 1. Default OnGoing Notification
        // 2. bindForeground(Notification)
        // 3. bindCommonForeground
        // 4. Or, None

        boolean done = false;
        // Order matters: the default ongoing notification wins even when bound or common
        // notifications also exist, and the else-if chain allows at most one foreground source per
        // start.
        if (EternalServiceManager.INSTANCE.getDefaultOnGoingNotification() != null) {
            startForegroundWithDefaultOnGoingNotification();
            done = true;
        } else if (EternalServiceManager.INSTANCE.hasBoundNotification()) {
            startForegroundWithBoundNotification();
            done = true;
        } else if (EternalServiceManager.INSTANCE.hasCommonForegroundNotification()) {
            startForegroundWithCommonBoundNotification();
            done = true;
        }

        // No source asked for the foreground, so any earlier foreground state is dropped and its
        // notification removed (true), leaving a plain started service.
        if (!done) {
            stopForeground(true);
        }

        // START_STICKY lets the system recreate the service after its process is killed, possibly
        // with a null intent; the intent is never read here.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // Only callbacks registered before this instance is created are told of the creation.
        List<EternalServiceCallback> callbacks = EternalServiceManager.INSTANCE.getCallbacks();
        for (EternalServiceCallback callback : callbacks) {
            callback.onEternalServiceCreate(getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        List<EternalServiceCallback> callbacks = EternalServiceManager.INSTANCE.getCallbacks();
        for (EternalServiceCallback callback : callbacks) {
            callback.onEternalServiceDestroy(getApplicationContext());
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The framework default runs before the callbacks are notified.
        super.onTaskRemoved(rootIntent);

        List<EternalServiceCallback> callbacks = EternalServiceManager.INSTANCE.getCallbacks();
        for (EternalServiceCallback callback : callbacks) {
            callback.onTaskRemoved(getApplicationContext(), rootIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; the manager drives it only through
        // startService and stopService.
        return null;
    }

    // help methods

    private void startForegroundWithDefaultOnGoingNotification() {
        // Skips startForeground while this service already runs in the foreground, so repeated
        // starts do not post the default notification again.
        if (!isServiceRunning()) {
            try {
                Notification defaultOngoingNotification = EternalServiceManager.INSTANCE.getDefaultOnGoingNotification();
                startForeground(NotificationId.ONGOING_SHORTCUT.getId(), defaultOngoingNotification);
            } catch (RuntimeException e) {
                // A runtime exception from startForeground is logged instead of escaping
                // onStartCommand.
                DebugLog.exception(e);
            }
        }
    }

    private void startForegroundWithBoundNotification() {
        List<EternalServiceCallback> bounds = EternalServiceManager.INSTANCE.getBounds();
        if (!bounds.isEmpty()) {
            // Only the oldest bound callback supplies the notification. For example, after binding
            // ids A then B, A's notification is shown until A is unbound.
            EternalServiceCallback callback = bounds.get(0);

            Map<NotificationId, Notification> notifications = EternalServiceManager.INSTANCE.getNotifications();
            // Looked up by the callback's id in the entry that bindForeground stored.
            Notification notification = notifications.get(callback.getNotificationId());

            startForeground(callback.getNotificationId().getId(), notification);
        }
    }

    private void startForegroundWithCommonBoundNotification() {
        // With no common-bound callbacks, nothing is started even if a shared notification exists.
        if (!EternalServiceManager.INSTANCE.getCommonBounds().isEmpty()) {
            // show common foreground notification.
            startForeground(
                    NotificationId.COMMON_FOREGROUND.getId(),
                    EternalServiceManager.INSTANCE.getCommonForegroundNotification());
        }
    }

    /**
     * Scans the running services for this class name and returns true only for an entry in the
     * foreground; a running instance that is not in the foreground gives false.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }
}
