/*
 * Defines the base for hooks into the eternal service. Each instance carries a fixed notification
 * id that the manager matches against bind requests. Subclasses must handle creation and
 * destruction, while handling task removal is optional.
 */
package com.dorvira.alyac.eternal_service;

import android.content.Context;
import android.content.Intent;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;

public abstract class EternalServiceCallback {

    private final NotificationId mNotificationId;

    public EternalServiceCallback(NotificationId id) {
        mNotificationId = id;
    }

    public NotificationId getNotificationId() {
        return mNotificationId;
    }

    protected abstract void onEternalServiceCreate(Context context);
    protected abstract void onEternalServiceDestroy(Context context);
    protected void onTaskRemoved(Context context, Intent rootIntent) {}
}
