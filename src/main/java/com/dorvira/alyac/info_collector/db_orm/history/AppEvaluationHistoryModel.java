/*
 * Records a timestamped app-evaluation action string and renders it as a two-column row for table
 * logging.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import com.dorvira.alyac.info_collector.db_orm.BaseHistoryModel;
import com.dorvira.alyac.info_collector.db_orm.TableLogHelper;
import com.dorvira.alyac.info_collector.db_orm.TableLoggable;

public final class AppEvaluationHistoryModel extends BaseHistoryModel implements TableLoggable {
    private static final String ACTION = "action";

    public String action = "";

    @Override
    public String[] getColumns() {
        return new String[]{"timestamp", ACTION};
    }


    @Override
    public String[] getRow() {
        // Timestamp is formatted by TableLogHelper.toDataTime; an unset action logs as an empty
        // string.
        return new String[]{TableLogHelper.toDataTime(this.timestamp), this.action};
    }
}
