/*
 * Ties the estimation manager to the lifecycle of an EternalService. On create, it gives
 * BatteryUsingAppList the service context and prepares the manager. On destroy, it releases the
 * manager.
 */
package com.dorvira.alyac.battery_optimizer.estimate;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.estimate.usage_info.BatteryUsingAppList;
import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;
import com.dorvira.alyac.eternal_service.EternalServiceCallback;

public class BatteryEstimationServiceCallback extends EternalServiceCallback {

    /**
     * Constructing this manager also fills the manager's static preview map.
     */
    private BatteryEstimationManager mEstimator = new BatteryEstimationManager();

    public BatteryEstimationServiceCallback(NotificationId id) {
        super(id);
    }

    @Override
    protected void onEternalServiceCreate(Context context) {
        // Runs before prepare, so the context is set before estimation begins.
        BatteryUsingAppList.INSTANCE.setContext(context);

        mEstimator.prepare(context);
    }

    @Override
    protected void onEternalServiceDestroy(Context context) {
        mEstimator.release(context);
    }
}
