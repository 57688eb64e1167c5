/*
 * Screen event history model whose events carry a screen-on time and a using time, both primitive
 * longs that start at 0.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import com.dorvira.alyac.info_collector.db_orm.TableLoggable;

public class ScreenOnOffEventModel extends BaseHistoryDeviceEventModel implements TableLoggable{
    public static final int SCREEN_OFF = 1;

    private static final String SCREEN_ON_TIMESTAMP = "screen_on_timestamp";
    private static final String SCREEN_USING_TIME = "screen_using_time";

    public static final int HISTORY_LIMIT_DAYS = 10;

    public long onTimeStamp = 0;

    public long usingTime = 0;

    @Override
    protected String eventToString(int event) {
        String[] event_names = {"unknown", "screen_off"};
        return event_names[event];
    }

}
