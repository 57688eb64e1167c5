/*
 * Runs the SDK's documented calling sequence end to end under Robolectric. It checks three visible
 * effects: Wi-Fi events recorded in the history database, an update file fetched from a local CDN
 * and written to the app's files, and a value written to and read back from the public board. The
 * CDN serves a temporary folder, and its URL reaches the SDK through the dorvira.server.url system
 * property; tearDown stops the server and clears that property. The framework does not run
 * services here, so the test takes each started intent from the shadow application and drives the
 * service lifecycle itself.
 */
package com.dorvira.alyac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.bradator.global.BuildConfig;
import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;
import com.dorvira.alyac.eternal_service.EternalService;
import com.dorvira.alyac.eternal_service.EternalServiceCallback;
import com.dorvira.alyac.eternal_service.EternalServiceManager;
import com.dorvira.alyac.info_collector.InfoCollectionServiceCallback;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.WifiEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.WifiEventModel_Table;
import com.dorvira.alyac.public_board.InformationId;
import com.dorvira.alyac.public_board.Permit;
import com.dorvira.alyac.public_board.PublicBoardManager;
import com.dorvira.alyac.sdk.base.SDKManager;
import com.dorvira.alyac.sdk.memory.UpdateCleanMemoryDBTask;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;
import com.dorvira.alyac.trigger.monitorable.InexactSchedulerTrigger;
import com.dorvira.alyac.trigger.monitorable.ScreenOnOffTrigger;
import com.dorvira.alyac.trigger.monitorable.WifiConnectionTrigger;
import com.dorvira.alyac.update.cdn.UpdateCDNFileTask;
import com.dorvira.alyac.update.update_local.UpdateBaseTask;
import com.dorvira.alyac.update.update_local.UpdateService;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.cdn.CdnServer;

/** The README's example of the SDK's entry points, its lines as written there, run by a host. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryPointsTest {
    /**
     * The CDN's file tree, created fresh for each test and deleted after it.
     */
    @Rule public TemporaryFolder cdnFolder = new TemporaryFolder();
    /**
     * Started inside the test once the CDN files exist, and stopped in tearDown.
     */
    private CdnServer cdn;

    public static class ScreenSubscriber {
        @Subscribe
        public void on(ScreenOnOffTrigger t) {}
    }

    /**
     * Clearing the property keeps later tests in the same JVM from reaching this test's server,
     * whose port changes on every run.
     */
    @After
    public void tearDown() {
        cdn.stop();
        System.clearProperty("dorvira.server.url");
    }

    @Test
    public void readmeExampleRecordsEventsAndAppliesAnUpdateFromTheCdn() throws Exception {
        // The CDN holds revision 2 of the memory-clean database.
        byte[] db = "kill list v2".getBytes(StandardCharsets.UTF_8);
        // The CDN layout is memoryClean/<revision>/kill_process_db.dat, plus
        // memoryClean/kill_process_db.info holding "revision,hash": here "2," followed by the
        // file's SHA-256 in lowercase hex.
        File dat = new File(cdnFolder.getRoot(), "memoryClean/2/kill_process_db.dat");
        dat.getParentFile().mkdirs();
        Files.write(dat.toPath(), db);
        Files.write(new File(cdnFolder.getRoot(), "memoryClean/kill_process_db.info").toPath(),
                ("2," + UpdateCDNFileTask.getSha256FromFile(dat).toLowerCase()).getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port, which getUrl then reports.
        cdn = CdnServer.start(cdnFolder.getRoot(), 0);
        CdnServer.trustCertificate();
        System.setProperty("dorvira.server.url", cdn.getUrl());

        // The example's free variables.
        Application app = RuntimeEnvironment.getApplication();
        TriggerListener listener = trigger -> {};
        // The scheduler's first run is an hour from now and repeats hourly.
        long startAtMillis = System.currentTimeMillis() + 3600_000L, intervalMillis = 3600_000L;
        int schedulerId = 7;
        Object subscriber = new ScreenSubscriber();
        Notification notification = new Notification.Builder(app, "sdk").setContentTitle("guard").build();
        NotificationId notificationId = NotificationId.ANTIVIRUS_SCAN_PROGRESS;
        // The callback's NotificationId is the same one passed to bindForeground below, which is
        // how the foreground notification is tied to this module.
        EternalServiceCallback module = new EternalServiceCallback(notificationId) {
            @Override protected void onEternalServiceCreate(Context context) {}
            @Override protected void onEternalServiceDestroy(Context context) {}
        };
        // The query range runs from zero to a minute past now, so both Wi-Fi events written during
        // the test fall inside it.
        long from = 0, to = System.currentTimeMillis() + 60_000L;
        // The two values differ, so a read that fell back to the default would fail the final
        // assertion.
        Integer value = 42, defaultValue = 0;

        // README, lines as written; the phone's doings between them are marked "phone:".
        SDKManager.INSTANCE.initialize(app, BuildConfig.DEBUG);          // also FlowManager.init(app)
        // The triggers prepared below take their context from here, so this must come before any
        // prepare call.
        Trigger.setApplicationContext(app);

        new InexactSchedulerTrigger(listener, startAtMillis, intervalMillis, schedulerId).prepare();   // release() stops it
        ScreenOnOffTrigger.getInstance().prepare(); Trigger.event.register(subscriber);      // @Subscribe on(ScreenOnOffTrigger t)

        // The collector's database is set up before its callback is registered and before the
        // Wi-Fi trigger is prepared, so events from that trigger have somewhere to go.
        InfoCollectionServiceCallback.databaseInitialize();
        EternalServiceManager.INSTANCE.registerCallbacks(new InfoCollectionServiceCallback(NotificationId.UNKNOWN));
        WifiConnectionTrigger.getInstance().prepare();

        // The provider ignores the id and returns the one notification for every request.
        EternalServiceManager.INSTANCE.setServiceNotificationProvider(id -> notification);
        EternalServiceManager.INSTANCE.registerCallbacks(module);
        // The call only starts EternalService; the next lines pick up its intent and run it by
        // hand.
        EternalServiceManager.INSTANCE.bindForeground(app, notificationId);         // the module's NotificationId
        // phone: the eternal service starts in the foreground; Wi-Fi connects, then drops
        Intent eternal = shadowOf(app).getNextStartedService();
        // create() and startCommand(0, 1) run onCreate and onStartCommand on the test thread. The
        // assertion shows the service went to the foreground under the module's notification id.
        EternalService service = Robolectric.buildService(EternalService.class, eternal).create().startCommand(0, 1).get();
        assertEquals(notificationId.getId(), shadowOf(service).getLastForegroundNotificationId());
        // The 5 ms pause gives the two events distinct timestamps, so the query returns them in
        // the order they were sent.
        sendWifiState(app, NetworkInfo.State.CONNECTED);
        Thread.sleep(5);
        sendWifiState(app, NetworkInfo.State.DISCONNECTED);

        // The map ties the intent action to the task that UpdateService runs for it.
        UpdateService.addUpdateServiceMap(UpdateCleanMemoryDBTask.Companion.getACTION(), new UpdateCleanMemoryDBTask(app));
        // The mobile-data extra is true; Wi-Fi was reported disconnected just before this.
        app.startService(new Intent(app, UpdateService.class).setAction(UpdateCleanMemoryDBTask.Companion.getACTION())
                .putExtra(UpdateBaseTask.EXTRA_USE_MOBILE_DATA, true));
        // phone: the update service handles the intent on its worker thread
        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        File applied = new File(app.getFilesDir(), "Update/kill_process_db.dat");
        // The work runs on the service's worker thread, so the test polls for the file for up to
        // 500 × 20 ms = 10 s before comparing its bytes.
        for (int i = 0; i < 500 && !applied.exists(); i++) Thread.sleep(20);
        assertArrayEquals(db, Files.readAllBytes(applied.toPath()));

        // Both Wi-Fi events come back in timestamp order: connected first, then disconnected.
        List<WifiEventModel> wifi = new QueryHelper<>(WifiEventModel.class)
                .getWhereTimeRange(WifiEventModel_Table.timestamp, from, to);
        assertEquals(2, wifi.size());
        assertEquals(WifiEventModel.WIFI_EVENT_CONNECTED, (int) wifi.get(0).eventId);
        assertEquals(WifiEventModel.WIFI_EVENT_DISCONNECTED, (int) wifi.get(1).eventId);

        PublicBoardManager.INSTANCE.initialize(app);
        // The write needs a permit requested for the same InformationId, which is released once
        // the read has been made.
        Permit permit = PublicBoardManager.INSTANCE.requestPermit(InformationId.TestInformation);
        PublicBoardManager.INSTANCE.write(permit, value);
        Object read = PublicBoardManager.INSTANCE.read(InformationId.TestInformation, defaultValue);
        PublicBoardManager.INSTANCE.release(permit);
        assertEquals(value, read);
    }

    /**
     * Broadcasts a Wi-Fi network-state change, as the platform does, and delivers it before
     * returning.
     */
    private static void sendWifiState(Application app, NetworkInfo.State state) {
        // CONNECTED maps to DetailedState.CONNECTED; every other state maps to DISCONNECTED.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Builds a Wi-Fi NetworkInfo with subtype 0, marked available, in the given state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // "networkInfo" is the key of WifiManager.EXTRA_NETWORK_INFO, which receivers of this
        // action read.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo", info));
        // Idling the main looper runs the receivers now, so the event is recorded before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
