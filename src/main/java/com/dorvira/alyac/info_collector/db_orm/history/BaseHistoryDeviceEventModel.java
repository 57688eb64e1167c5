/*
 * Base for device-event history rows: it stores a numeric event id beside the inherited timestamp
 * and logs that id as text through the subclass's eventToString.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import com.dorvira.alyac.info_collector.db_orm.BaseHistoryModel;
import com.dorvira.alyac.info_collector.db_orm.TableLogHelper;
import com.dorvira.alyac.info_collector.db_orm.TableLoggable;

abstract class BaseHistoryDeviceEventModel extends BaseHistoryModel implements TableLoggable {
    private static final String EVENT_ID = "event_id";
    private static final int EVENT_UNKNOWN = 0;

    public Integer eventId = EVENT_UNKNOWN;

    protected abstract String eventToString(int event);

    @Override
    public String[] getColumns() {
        return new String[]{"timestamp", EVENT_ID,};
    }

    @Override
    public String[] getRow() {
        // eventId is unboxed to int here and turned into a label by the subclass, so the id must
        // be a value that the subclass's eventToString accepts.
        return new String[]{TableLogHelper.toDataTime(this.timestamp), eventToString(this.eventId)};
    }
}
