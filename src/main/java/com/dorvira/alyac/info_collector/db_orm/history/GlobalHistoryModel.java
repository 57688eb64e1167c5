/*
 * Holds one generic history record with a string id, two long values and a free-text field, and
 * turns it into a header and a matching row of strings for table-style logging.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import com.dorvira.alyac.info_collector.db_orm.BaseHistoryModel;
import com.dorvira.alyac.info_collector.db_orm.TableLogHelper;
import com.dorvira.alyac.info_collector.db_orm.TableLoggable;

public final class GlobalHistoryModel extends BaseHistoryModel implements TableLoggable {
    public static final String ITEM_ID = "id";
    public static final String PRIMARY = "primary";
    public static final String SECONDARY = "secondary";
    public static final String MISC = "misc";

    public String id = "";
    public Long primary = 0L;
    public Long secondary = 0L;
    public String misc = "";

    public GlobalHistoryModel() {
    }

    @Override
    public String[] getColumns() {
        return new String[] {"timestamp", ITEM_ID, PRIMARY, SECONDARY, MISC};
    }

    @Override
    public String[] getRow() {
        // Cells follow the order of getColumns; String.valueOf turns a null id, primary or
        // secondary into "null", while misc is passed as it is.
        return new String[] {TableLogHelper.toDataTime(timestamp), String.valueOf(id), String.valueOf(primary), String.valueOf(secondary), misc};
    }
}
