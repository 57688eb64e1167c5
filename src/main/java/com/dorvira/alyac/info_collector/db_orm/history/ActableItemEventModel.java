/*
 * Records one event as a timestamp plus an actable item string, and renders it for table logging
 * with the timestamp formatted by TableLogHelper.toDataTime.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import com.dorvira.alyac.info_collector.db_orm.BaseHistoryModel;
import com.dorvira.alyac.info_collector.db_orm.TableLogHelper;
import com.dorvira.alyac.info_collector.db_orm.TableLoggable;

public final class ActableItemEventModel extends BaseHistoryModel implements TableLoggable {
    private static final String ACTABLE_ITEM = "actable_item";

    public String actableItem = "";

    @Override
    public String[] getColumns() {
        return new String[]{"timestamp", ACTABLE_ITEM};
    }

    @Override
    public String[] getRow() {
        // Follows the column order of getColumns; actableItem starts as an empty string, so an
        // item that was never set logs as blank.
        return new String[]{TableLogHelper.toDataTime(this.timestamp), this.actableItem};
    }
}
