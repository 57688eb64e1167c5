/*
 * Holds one running screen-use total keyed by primaryKey and gives table logging a two-column
 * header with a matching row of strings.
 */
package com.dorvira.alyac.info_collector.db_orm.cumulative;

import com.dorvira.alyac.info_collector.db_orm.BaseCumulativeModel;
import com.dorvira.alyac.info_collector.db_orm.TableLoggable;

public class ScreenOnOffCumulativeModel extends BaseCumulativeModel implements TableLoggable {
    private static final String SCREEN_USING_CUMULATIVE_TIME = "screen_using_cumulative_time";

    public long usingCumulativeTime = 0;

    @Override
    public String[] getColumns() {
        return new String[]{"primary_key", SCREEN_USING_CUMULATIVE_TIME};
    }

    @Override
    public String[] getRow() {
        // Order must match getColumns; the long total is written in decimal, so 3600000 becomes
        // "3600000".
        return new String[]{primaryKey, String.valueOf(usingCumulativeTime)};
    }
}
