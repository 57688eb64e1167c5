/*
 * Holds, as an enum singleton, the state that decides what EternalService shows. Callbacks are
 * registered first. Bind and unbind calls then move the callbacks whose id matches into one of two
 * lists, fetching notifications from the ServiceNotificationProvider, and each such call ends by
 * starting the service so that onStartCommand reads the new state. A per-id map serves bound
 * callbacks, one shared notification covers all common binds, and a default ongoing notification
 * outranks both. The provider must be set, and callbacks registered, before their ids are bound.
 */
package com.dorvira.alyac.eternal_service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;
import com.dorvira.alyac.common_utils.v1x_common.AYPackageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 삭제되지 않아야 하는 서비스의 모듈 매니저입니다.
 */

public enum EternalServiceManager {

    INSTANCE;

    /**
     * Every registered callback in registration order; duplicates are not filtered, so an object
     * registered twice has its hooks fired twice.
     */
    private List<EternalServiceCallback> mCallbacks =
            Collections.synchronizedList(new ArrayList<EternalServiceCallback>());

    /**
     * Callbacks bound for their own notification; insertion order decides which one the service
     * shows, namely the first.
     */
    private List<EternalServiceCallback> mBounds =
            Collections.synchronizedList(new LinkedList<EternalServiceCallback>());

    /**
     * Callbacks sharing the common notification, which is kept while this list is non-empty.
     */
    private List<EternalServiceCallback> mCommonBounds =
            Collections.synchronizedList(new LinkedList<EternalServiceCallback>());

    private ServiceNotificationProvider mServiceNotificationProvider;

    /**
     * Keyed by id and kept in step with mBounds by bindForeground and unbindForeground.
     */
    private Map<NotificationId, Notification> mNotifications =
            new HashMap<NotificationId, Notification>();

    /**
     * Highest-priority foreground notification; null means unused.
     */
    private Notification mDefaultOnGoingNotification;

    private Notification mCommonForegroundNotification;

    public void setServiceNotificationProvider(ServiceNotificationProvider serviceNotificationProvider) {
        mServiceNotificationProvider = serviceNotificationProvider;
    }

    public void registerCallbacks(EternalServiceCallback... callbacks) {
        Collections.addAll(mCallbacks, callbacks);
    }

    public void bindForeground(Context context, NotificationId id) {
        // A missing provider is reported by an exception only in debug mode.
        if (AYPackageHelper.isDebugMode(context)) {
            if (mServiceNotificationProvider == null) {
                throw new RuntimeException("ServiceNotificationProvider 를 구현해서 등록해야 합니다.");
            }
        }

        for (EternalServiceCallback callback : mCallbacks) {
            // Matches by identity (==), so the id passed must be the same object the callback was
            // built with.
            if (callback.getNotificationId() == id) {
                // Binding again is skipped, so the provider is asked only once per newly bound
                // callback.
                if (!mBounds.contains(callback)) {
                    mBounds.add(callback);

                    // If several callbacks share an id, each one asks again and the last
                    // notification overwrites the map entry.
                    Notification notification = mServiceNotificationProvider.requestServiceNotification(id);
                    mNotifications.put(id, notification);
                }
            }
        }

        // Starts even if nothing changed, so the service re-evaluates its foreground state.
        startService(context);
    }

    public void unbindForeground(Context context, NotificationId id) {
        for (EternalServiceCallback callback : mCallbacks) {
            if (callback.getNotificationId() == id) {
                // Removes every callback with this id together with the map entry; an unknown id
                // only restarts the service.
                mBounds.remove(callback);
                mNotifications.remove(callback.getNotificationId());
            }
        }

        startService(context);
    }

    public void bindCommonForeground(Context context, NotificationId id) {
        if (AYPackageHelper.isDebugMode(context)) {
            if (mServiceNotificationProvider == null) {
                throw new RuntimeException("ServiceNotificationProvider 를 구현해서 등록해야 합니다.");
            }
        }

        for (EternalServiceCallback callback : mCallbacks) {
            if (callback.getNotificationId() == id) {
                if (!mCommonBounds.contains(callback)) {
                    mCommonBounds.add(callback);

                    if (getCommonForegroundNotification() == null) {
                        // Only the first common bind asks the provider, under COMMON_FOREGROUND;
                        // later binds reuse that notification.
                        mCommonForegroundNotification = mServiceNotificationProvider.requestServiceNotification(NotificationId.COMMON_FOREGROUND);
                    }
                }
            }
        }

        startService(context);
    }

    public void unbindCommonForeground(Context context, NotificationId id) {
        for (EternalServiceCallback callback : mCallbacks) {
            if (callback.getNotificationId() == id) {
                mCommonBounds.remove(callback);
            }
        }

        // Clearing the shared notification after the last common unbind stops onStartCommand from
        // choosing the common branch.
        if (mCommonBounds.isEmpty()) {
            mCommonForegroundNotification = null;
        }

        startService(context);
    }

    public List<EternalServiceCallback> getCallbacks() {
        // Returns the live synchronized list, not a copy.
        return mCallbacks;
    }

    public List<EternalServiceCallback> getBounds() {
        return mBounds;
    }

    public List<EternalServiceCallback> getCommonBounds() {
        return mCommonBounds;
    }

    public Map<NotificationId, Notification> getNotifications() {
        return mNotifications;
    }

    public boolean hasBoundNotification() {
        // True whenever any per-id notification is stored.
        return !mNotifications.isEmpty();
    }

    public boolean getBoundOngoingNotification() {
        return mDefaultOnGoingNotification != null;
    }

    public void startService(Context context) {
        Intent intent = new Intent(context, EternalService.class);
        // Starting a running service creates no new instance; it only delivers another
        // onStartCommand.
        context.startService(intent);
    }

    public void stopService(Context context) {
        Intent intent = new Intent(context, EternalService.class);
        context.stopService(intent);
    }

    // Getter, Setter
    // ------------------------------------------------------------------------------------------

    public Notification getDefaultOnGoingNotification() {
        return mDefaultOnGoingNotification;
    }

    public void setDefaultOnGoingNotificationAndRestart(Context context, Notification notification) {
        mDefaultOnGoingNotification = notification;
        // A restart is needed because the default-notification branch skips startForeground while
        // the service is already in the foreground.
        stopService(context);
        startService(context);
    }

    public Notification getCommonForegroundNotification() {
        return mCommonForegroundNotification;
    }

    public boolean hasCommonForegroundNotification() {
        return mCommonForegroundNotification != null;
    }

}
