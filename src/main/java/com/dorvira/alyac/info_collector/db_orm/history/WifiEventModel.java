/*
 * Wi-Fi connect and disconnect history model that also exposes each event as a log-table row of
 * timestamp, BSSID and SSID.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import com.dorvira.alyac.info_collector.db_orm.TableLogHelper;
import com.dorvira.alyac.info_collector.db_orm.TableLoggable;

public final class WifiEventModel extends BaseHistoryDeviceEventModel implements TableLoggable{

    public static final int WIFI_EVENT_CONNECTED = 1;
    public static final int WIFI_EVENT_DISCONNECTED = 2;

    private static final String BSSID = "bssid";
    private static final String SSID = "ssid";

    public String bssid = "";
    public String ssid = "";

    public static final int HISTORY_LIMIT_DAYS = 90;

    @Override
    protected String eventToString(int event) {
        String[] event_names = {"unknown", "connected", "disconnected"};
        return event_names[event];
    }

    @Override
    public String[] getColumns() {
        return new String[]{"timestamp", BSSID, SSID};
    }

    @Override
    public String[] getRow() {
        return new String[]{TableLogHelper.toDataTime(timestamp), bssid, ssid};
    }
}
