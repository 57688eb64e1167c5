/*
 * Records a notification id with a timestamp for history logging, and renders each record as a
 * time cell and the NotificationId name of its id.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;
import com.dorvira.alyac.info_collector.db_orm.BaseHistoryModel;
import com.dorvira.alyac.info_collector.db_orm.TableLogHelper;
import com.dorvira.alyac.info_collector.db_orm.TableLoggable;

/**
 * History logging model for notification
 * Table name: NotificationEventModel
 */
public final class NotificationEventModel extends BaseHistoryModel implements TableLoggable {
    public static final int HISTORY_LIMIT_DAYS = 30;
    private static final String NOTIFICATION_ID = "notification_id";

    // Notification ID defines in NotificationId
    public Integer notificationId = NotificationId.UNKNOWN.getId();

    @Override
    public String[] getColumns() {
        return new String[] {"timestamp", NOTIFICATION_ID};
    }

    @Override
    public String[] getRow() {
        return new String[] {
                TableLogHelper.toDataTime(timestamp),
                notiIdToString(notificationId)
        };
    }

    /**
     * Scans every NotificationId constant and returns the name of the first one whose id matches,
     * or an empty string when none does. A null notificationId throws when it is unboxed into the
     * int parameter.
     */
    private static String notiIdToString(int id) {
        for(NotificationId item : NotificationId.values()) {
            if(item.getId() == id)
                return item.name();
        }
        return "";
    }
}
