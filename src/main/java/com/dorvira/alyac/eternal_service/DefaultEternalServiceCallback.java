/*
 * Provides a no-op callback that only stores the notification id given to the base class and does
 * nothing when the service is created or destroyed.
 */
package com.dorvira.alyac.eternal_service;

import android.content.Context;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;

public class DefaultEternalServiceCallback extends EternalServiceCallback {

    public DefaultEternalServiceCallback(NotificationId id) {
        super(id);
    }

    // The flag is accepted but not used.
    public DefaultEternalServiceCallback(NotificationId id, boolean flag) {
        super(id);
    }

    @Override
    protected void onEternalServiceCreate(Context context) {

    }

    @Override
    protected void onEternalServiceDestroy(Context context) {

    }
}
