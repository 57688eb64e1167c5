/*
 * Checks how EternalService holds the foreground as modules bind and unbind through
 * EternalServiceManager, under Robolectric. setUp registers one callback module for ID and a
 * notification provider that answers only for ID. Binding starts the service, and the service
 * chooses which notification to show in the foreground. Unbinding makes the next start command
 * leave the foreground. The manager is one shared INSTANCE, so tearDown undoes the binding, the
 * default ongoing notification and the callback list; without that, state would carry into the
 * next test.
 */
package com.dorvira.alyac.eternal_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkEternalServiceTest {
    private static final NotificationId ID = NotificationId.ANTIVIRUS_SCAN_PROGRESS;

    private final EternalServiceManager manager = EternalServiceManager.INSTANCE;
    /**
     * Records the module's callbacks in order; the first test expects exactly one create followed
     * by one destroy.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private Notification bound;

    /**
     * The service's create and destroy call these two hooks, as the first test's final assertion
     * shows.
     */
    private final EternalServiceCallback module = new EternalServiceCallback(ID) {
        @Override
        protected void onEternalServiceCreate(Context context) {
            events.add("create");
        }

        @Override
        protected void onEternalServiceDestroy(Context context) {
            events.add("destroy");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        bound = new Notification.Builder(app, "sdk").setContentTitle("scan").build();
        // Returns null for any other id, which the third test relies on when it binds an id with
        // no module.
        manager.setServiceNotificationProvider(id -> id == ID ? bound : null);
        manager.registerCallbacks(module);
    }

    @After
    public void tearDown() {
        manager.unbindForeground(app, ID);
        // Passing null clears any default ongoing notification a test set, so it cannot win over a
        // bound notification later.
        manager.setDefaultOnGoingNotificationAndRestart(app, null);
        // Without clearing, every setUp would register another copy of the module, and events
        // would collect repeated entries.
        manager.getCallbacks().clear();
    }

    @Test
    public void boundModuleKeepsServiceStickyInForeground() {
        manager.bindForeground(app, ID);
        // Robolectric only records the start request, so the test builds the service itself from
        // that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EternalService.class.getName(), started.getComponent().getClassName());

        ServiceController<EternalService> controller = Robolectric.buildService(EternalService.class, started).create();
        // START_STICKY is returned while a module is bound.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(started, 0, 1));
        ShadowService service = shadowOf(controller.get());
        assertSame(bound, service.getLastForegroundNotification());
        // The foreground notification is posted under ID's own number.
        assertEquals(ID.getId(), service.getLastForegroundNotificationId());

        // the module's foreground is released: the next start command leaves the foreground
        manager.unbindForeground(app, ID);
        controller.startCommand(0, 2);
        assertTrue(service.isForegroundStopped());
        controller.destroy();
        // Create and destroy each ran exactly once over the whole bind, unbind and destroy cycle.
        assertEquals(List.of("create", "destroy"), events);
    }

    @Test
    public void defaultOngoingNotificationComesBeforeBoundOne() {
        Notification ongoing = new Notification.Builder(app, "sdk").setContentTitle("on").build();
        manager.bindForeground(app, ID);
        // The default is set after the binding and still wins, under the ONGOING_SHORTCUT id
        // rather than ID.
        manager.setDefaultOnGoingNotificationAndRestart(app, ongoing);
        ServiceController<EternalService> controller = Robolectric.buildService(EternalService.class).create().startCommand(0, 1);
        assertSame(ongoing, shadowOf(controller.get()).getLastForegroundNotification());
        assertEquals(NotificationId.ONGOING_SHORTCUT.getId(), shadowOf(controller.get()).getLastForegroundNotificationId());
    }

    @Test
    public void bindingAnIdWithoutModuleShowsNothing() {
        // No module is registered for ANTIVIRUS_DB_UPDATE, so the binding is not kept (getBounds
        // stays empty) and nothing is shown.
        manager.bindForeground(app, NotificationId.ANTIVIRUS_DB_UPDATE);
        ServiceController<EternalService> controller = Robolectric.buildService(EternalService.class).create().startCommand(0, 1);
        assertEquals(null, shadowOf(controller.get()).getLastForegroundNotification());
        assertTrue(manager.getBounds().isEmpty());
    }
}
