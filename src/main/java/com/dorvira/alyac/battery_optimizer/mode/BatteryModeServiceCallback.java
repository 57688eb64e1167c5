/*
 * Passes its notification id to EternalServiceCallback and leaves the create and destroy hooks
 * empty, so it adds no behavior of its own.
 */
package com.dorvira.alyac.battery_optimizer.mode;

import android.content.Context;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;
import com.dorvira.alyac.eternal_service.EternalServiceCallback;

public class BatteryModeServiceCallback extends EternalServiceCallback {

    public BatteryModeServiceCallback(NotificationId id) {
        super(id);
    }

    @Override
    protected void onEternalServiceCreate(Context context) {
    }

    @Override
    protected void onEternalServiceDestroy(Context context) {
    }
}
