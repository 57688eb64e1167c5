/*
 * Records Wi-Fi connect and disconnect events from WifiConnectionTrigger as WifiEventModel rows.
 * collect keeps only CONNECTED and DISCONNECTED states and drops a repeat of the last saved event.
 * On connect it reads the BSSID and SSID, which the later disconnect row reuses. Rows older than
 * the history limit are pruned before each insert. generateDummy fills the table with random rows
 * for testing.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

import com.dorvira.alyac.info_collector.collector.Collectible;
import com.dorvira.alyac.info_collector.collector.FakeGenerator;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.WifiEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.WifiEventModel_Table;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.WifiConnectionTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Singleton saving each Wi-Fi connect and disconnect, kept for WifiEventModel.HISTORY_LIMIT_DAYS
 * days. Only a change of the network state is saved; a disconnect names the network that was left.
 */
public enum WifiEventDataCollector implements Collectible {
    INSTANCE;

    /**
     * Last saved event; it is compared so that repeated broadcasts of the same state are not saved
     * twice.
     */
    private int mLastEventId;
    /**
     * Updated only on connect, so a disconnect row carries the network from the previous connect.
     */
    private String mLastBssid = "";
    private String mLastSsid = "";

    @Override
    public synchronized void collect(Trigger trigger) {
        if (!(trigger instanceof WifiConnectionTrigger)) {
            return;
        }
        NetworkInfo networkInfo = ((WifiConnectionTrigger) trigger).getNetworkInfo();
        if (networkInfo == null) {
            return;
        }

        int eventId;
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            eventId = WifiEventModel.WIFI_EVENT_CONNECTED;
        } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
            eventId = WifiEventModel.WIFI_EVENT_DISCONNECTED;
        } else {
            // Intermediate states such as CONNECTING are ignored and leave the last event
            // unchanged.
            return;
        }
        // Example: two CONNECTED broadcasts in a row save only the first; a DISCONNECTED between
        // them lets the second be saved.
        if (eventId == mLastEventId) {
            return;
        }
        mLastEventId = eventId;

        if (eventId == WifiEventModel.WIFI_EVENT_CONNECTED) {
            // The application context is used to get the Wi-Fi service, whatever context the
            // trigger carries.
            WifiManager wifiManager = (WifiManager) trigger.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A missing WifiInfo or BSSID is stored as an empty string rather than null.
            mLastBssid = wifiInfo != null && wifiInfo.getBSSID() != null ? wifiInfo.getBSSID() : "";
            mLastSsid = wifiInfo != null && wifiInfo.getSSID() != null ? wifiInfo.getSSID() : "";
        }

        // Rows older than HISTORY_LIMIT_DAYS, measured by timestamp, are deleted before every
        // insert, so the table never keeps more than that span.
        new QueryHelper<>(WifiEventModel.class,
                QueryHelper.IgnoreWarningReason.GUARANTEED
        ).clearOldData(WifiEventModel_Table.timestamp, WifiEventModel.HISTORY_LIMIT_DAYS);

        WifiEventModel model = new WifiEventModel();
        model.timestamp = System.currentTimeMillis();
        model.eventId = eventId;
        model.bssid = mLastBssid;
        model.ssid = mLastSsid;
        model.save();
    }

    @Override
    public void generateDummy(@NonNull FakeGenerator.GenerateData generateData) {
        FakeGenerator.FakerEx fakerEx = new FakeGenerator.FakerEx();

        // getCount is cast to int for the initial capacity.
        List<WifiEventModel> models = new ArrayList<>((int)generateData.getCount());

        for(int i=0;i<generateData.getCount();i++) {
            WifiEventModel model = new WifiEventModel();
            // Fake times fall within the past HISTORY_LIMIT_DAYS days, so the next collect does
            // not prune them straight away.
            model.timestamp = fakerEx.date().past(WifiEventModel.HISTORY_LIMIT_DAYS, TimeUnit.DAYS).getTime();
            model.eventId = fakerEx.options().option(WifiEventModel.WIFI_EVENT_CONNECTED, WifiEventModel.WIFI_EVENT_DISCONNECTED);
            model.bssid = fakerEx.internet().macAddress();
            model.ssid = fakerEx.internet().domainWord();
            models.add(model);
        }

        // All the fake rows are inserted through one transaction instead of a save per row.
        new InsertModelListTransaction<WifiEventModel>().execute(models);
    }
}
