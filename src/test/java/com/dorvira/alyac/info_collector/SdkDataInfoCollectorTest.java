/*
 * Drives the info_collector recorders against a DBFlow database under Robolectric, writing rows
 * either directly or through the recorder singletons and reading them back through QueryHelper or
 * the recorders' own queries. setUp gives Trigger the application context and initialises
 * FlowManager before InfoCollectionServiceCallback.databaseInitialize runs. The tests cover
 * recording Wi-Fi connects and disconnects, the boundary rules of time-range queries, pruning of
 * old rows on record, and antivirus scan history with its detected items and boolean-column
 * filters.
 */
package com.dorvira.alyac.info_collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;
import com.dorvira.alyac.info_collector.collector.history.AntiVirusDetectedHistoryRecorder;
import com.dorvira.alyac.info_collector.collector.history.AntiVirusScanHistoryRecorder;
import com.dorvira.alyac.info_collector.collector.history.InnerActionEventRecorder;
import com.dorvira.alyac.info_collector.collector.history.NotificationEventRecorder;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.ActableItemEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.NotificationEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.WifiEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.WifiEventModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanDetectedItemModel;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanItemModel;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.ScanType;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.WifiConnectionTrigger;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkDataInfoCollectorTest {
    /**
     * One day in milliseconds, 86,400,000; the pruning test places rows 29 and 31 days back.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Trigger.setApplicationContext(app);
        FlowManager.init(app);
        InfoCollectionServiceCallback.databaseInitialize();
    }

    @Test
    public void wifiConnectAndDisconnectAreRecordedAndReadBack() throws Exception {
        InfoCollectionServiceCallback callback = new InfoCollectionServiceCallback(NotificationId.UNKNOWN);
        // The hook is called directly with the application, so collection starts without running
        // the service.
        callback.onEternalServiceCreate(app);
        WifiConnectionTrigger trigger = WifiConnectionTrigger.getInstance();
        trigger.prepare();
        try {
            WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
            shadowOf(wifiInfo).setSSID("home");
            shadowOf(wifiInfo).setBSSID("02:00:00:00:00:01");
            // The SSID and BSSID recorded for the Wi-Fi events come from this connection info.
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

            sendNetworkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
            // A second CONNECTED in a row must not add a row: only two rows are expected in the
            // end.
            sendNetworkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
            // Keeps the disconnect timestamp strictly later than the connect one.
            Thread.sleep(5);
            sendNetworkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        } finally {
            // release and the destroy hook run in finally, so they pair with prepare and create
            // even when a step fails.
            trigger.release();
            callback.onEternalServiceDestroy(app);
        }

        List<WifiEventModel> rows = new QueryHelper<>(WifiEventModel.class)
                .getWhereTimeRange(WifiEventModel_Table.timestamp, 0, System.currentTimeMillis());
        assertEquals(2, rows.size());
        assertEquals(WifiEventModel.WIFI_EVENT_CONNECTED, (int) rows.get(0).eventId);
        assertEquals(WifiEventModel.WIFI_EVENT_DISCONNECTED, (int) rows.get(1).eventId);
        assertEquals("02:00:00:00:00:01", rows.get(1).bssid);
        // The stored SSID keeps the surrounding quotes, so "home" reads back as "\"home\"".
        assertEquals("\"home\"", rows.get(1).ssid);
    }

    @Test
    public void timeRangeExcludesItsStartAndIncludesItsEndAndLatestComesFirst() {
        insertAction(1000, "A");
        insertAction(2000, "A");
        insertAction(3000, "A");
        // Rows: A at 1000, 2000 and 3000, and B at 2500.
        insertAction(2500, "B");
        InnerActionEventRecorder recorder = InnerActionEventRecorder.INSTANCE;

        // The range (1000, 3000] holds A at 2000 and 3000; the row at 1000 sits on the excluded
        // start, giving 2.
        assertEquals(2, recorder.getRecordedInTimeRangeCount("A", 1000, 3000));
        // (3000, 4000] is empty for A because 3000 is now the excluded start.
        assertFalse(recorder.isRecordedInTimeRange("A", 3000, 4000));
        // B at 2500 counts because the end of (2000, 2500] is inclusive.
        assertTrue(recorder.isRecordedInTimeRange("B", 2000, 2500));
        assertEquals(3000, recorder.getLastUsedTime("A"));
        // An item that was never recorded yields 0 rather than failing.
        assertEquals(0, recorder.getLastUsedTime("C"));
    }

    @Test
    public void recordPrunesRowsOlderThanTheKeptDays() {
        long now = System.currentTimeMillis();
        insertNotification(now - 31 * DAY);
        // The 31-day-old row lies outside the kept window and the 29-day-old row inside it.
        insertNotification(now - 29 * DAY);

        NotificationEventRecorder.INSTANCE.record(NotificationId.ISSUE);

        List<NotificationEventModel> rows = new QueryHelper<>(NotificationEventModel.class).get();
        // record added one row and pruned one, leaving the 29-day-old row first and the new ISSUE
        // row after it.
        assertEquals(2, rows.size());
        assertEquals(now - 29 * DAY, (long) rows.get(0).timestamp);
        assertTrue(NotificationEventRecorder.INSTANCE.isTodayRecorded());
        // The new row's time was taken after now was read, so it is at least now.
        assertTrue(NotificationEventRecorder.INSTANCE.getLastUsedTime(NotificationId.ISSUE) >= now);
    }

    @Test
    public void scanHistoryKeepsItsDetectedItemsAndFiltersByBooleanColumns() {
        long now = System.currentTimeMillis();
        AntiVirusScanItemModel scan = scan(now - 3000, now - 2000, false);
        scan.setVirusScanDetectedItemList(Arrays.asList(
                new AntiVirusScanDetectedItemModel(5, "Trojan", "com.bad", "/data/app/bad.apk", "engine", 1, true)));
        AntiVirusScanHistoryRecorder recorder = AntiVirusScanHistoryRecorder.INSTANCE;
        // The detected items go in with the scan and can later be looked up by the scan's ID.
        recorder.record(scan);
        recorder.record(scan(now - 1500, now - 1000, true));

        assertEquals("com.bad", recorder.getScanDetectedItem(scan.getID()).get(0).packName);
        // True over a range holding the end of the uncancelled scan; false over the later range,
        // where only the cancelled scan lies.
        assertTrue(recorder.isScanTotalFileHistory(now - 2500, now));
        assertFalse(recorder.isScanTotalFileHistory(now - 1500, now));
        // true gives now-2000, the end of the uncancelled scan; false gives now-1000, the end of
        // the cancelled one.
        assertEquals(now - 2000, recorder.getLastUsedTotalTime(true));
        assertEquals(now - 1000, recorder.getLastUsedTotalTime(false));

        AntiVirusDetectedHistoryRecorder detected = AntiVirusDetectedHistoryRecorder.INSTANCE;
        assertEquals(0, detected.updateFromUnCleanToExclude(false, "com.bad"));
        // Only the call with true changes the one detected row; the call with false changes none.
        assertEquals(1, detected.updateFromUnCleanToExclude(true, "com.bad"));
        assertEquals(0, detected.getAllUnCleanRecordCount(false));
        // Moving the row back with true changes it again, so the later read finds it once more.
        assertEquals(1, detected.updateFromExcludeToUnCleanItem(true, "com.bad"));
        assertEquals(1, detected.getAllUnCleanRecordData(true).size());
    }

    @Test
    public void scanWithAnUncleanedDetectedItemIsNotCountedClean() {
        long now = System.currentTimeMillis();
        AntiVirusScanItemModel infected = scan(now - 3000, now - 2000, false);
        infected.setVirusScanDetectedItemList(Arrays.asList(
                new AntiVirusScanDetectedItemModel(5, "Trojan", "com.bad", "/data/app/bad.apk", "engine", 1, true)));
        AntiVirusScanHistoryRecorder.INSTANCE.record(infected);
        AntiVirusScanHistoryRecorder.INSTANCE.record(scan(now - 1500, now - 1000, false));

        // The infected scan is left out: over (now-4000, now] only the second scan counts as
        // clean.
        assertEquals(1, AntiVirusScanHistoryRecorder.INSTANCE.getAllCleanRecordDataCount(now - 4000, now));
    }

    /**
     * Inserts directly, bypassing the recorder, so nothing is pruned here.
     */
    private static void insertAction(long timestamp, String item) {
        ActableItemEventModel model = new ActableItemEventModel();
        model.timestamp = timestamp;
        model.actableItem = item;
        model.insert();
    }

    private static void insertNotification(long timestamp) {
        NotificationEventModel model = new NotificationEventModel();
        model.timestamp = timestamp;
        model.notificationId = NotificationId.ISSUE.getId();
        model.insert();
    }

    /**
     * Every scan has counts 10 and 2, NORMAL type and the OnFiles range flag; only the times and
     * the cancel flag differ.
     */
    private static AntiVirusScanItemModel scan(long start, long end, boolean cancelled) {
        AntiVirusScanItemModel scan = new AntiVirusScanItemModel(start, end, 10, 2);
        scan.isCancel = cancelled;
        scan.type = ScanType.NORMAL.value();
        scan.rangeFlag = AntiVirusScanItemModel.convertScanRangeFlag(EnumSet.of(AntiVirusScanItemModel.ScanRangeFlag.OnFiles));
        return scan;
    }

    /**
     * Broadcasts a Wi-Fi NetworkInfo under the "networkInfo" extra, then idles the main looper so
     * the receiver has run before the next step.
     */
    private void sendNetworkState(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo", info));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
