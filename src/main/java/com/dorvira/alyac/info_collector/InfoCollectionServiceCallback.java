/*
 * Routes triggers from the Trigger event bus to the matching history collectors, but only while
 * the service is alive. Registration happens in onEternalServiceCreate and removal in
 * onEternalServiceDestroy, so onTrigger is called only between those two callbacks.
 * databaseInitialize is a separate static step that registers the generated DBFlow database holder
 * for this module with FlowManager.
 */
package com.dorvira.alyac.info_collector;

import android.content.Context;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;
import com.dorvira.alyac.common_utils.utils.AndroidVersion;
import com.dorvira.alyac.eternal_service.EternalServiceCallback;
import com.dorvira.alyac.info_collector.collector.history.PackageEventCollector;
import com.dorvira.alyac.info_collector.collector.history.ScreenEventCollector;
import com.dorvira.alyac.info_collector.collector.history.WifiEventDataCollector;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.AppLaunchingTriggerOldTimer;
import com.dorvira.alyac.trigger.monitorable.ScreenOnOffTrigger;
import com.dorvira.alyac.trigger.monitorable.WifiConnectionTrigger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.InfoCollectorGeneratedDatabaseHolder;

import org.greenrobot.eventbus.Subscribe;

public final class InfoCollectionServiceCallback extends EternalServiceCallback {
    public InfoCollectionServiceCallback(NotificationId notificationId) {
        super(notificationId);
    }

    @Override
    protected void onEternalServiceCreate(Context context) {
        // Must stay paired with the unregister call in onEternalServiceDestroy, or the bus would
        // keep delivering to a destroyed callback.
        Trigger.event.register(this);
    }

    public static void databaseInitialize() {
        FlowManager.initModule(InfoCollectorGeneratedDatabaseHolder.class);
    }

    @Override
    protected void onEternalServiceDestroy(Context context) {
        Trigger.event.unregister(this);
    }

    @Subscribe
    public void onTrigger(Trigger trigger) {
        // The checks run in order and each returns after its collector, so a trigger is handed to
        // at most one collector; any other trigger type falls through and is ignored.
        if(trigger instanceof ScreenOnOffTrigger) {
            ScreenEventCollector.INSTANCE.collect(trigger);
            return;
        }

        if(trigger instanceof AppLaunchingTriggerOldTimer) {
            // App-launch triggers are dropped whenever AndroidVersion.isOverMashmallow() returns
            // true, so PackageEventCollector only sees them on older versions.
            if(AndroidVersion.isOverMashmallow()) {
                return;
            }

            PackageEventCollector.INSTANCE.collect(trigger);
            return;
        }

        if(trigger instanceof WifiConnectionTrigger) {
            WifiEventDataCollector.INSTANCE.collect(trigger);

            return;
        }

    }
}
