/*
 * Records a package name and whether it was in the foreground, and renders it as a time cell, the
 * package name and a Foreground or Background label for table-style logging.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import com.dorvira.alyac.info_collector.db_orm.BaseHistoryModel;
import com.dorvira.alyac.info_collector.db_orm.TableLogHelper;
import com.dorvira.alyac.info_collector.db_orm.TableLoggable;

/**
 * History logging model for PackageEventModel
 * Table name: PackageEventModel
 */
public final class PackageEventModel extends BaseHistoryModel implements TableLoggable {
    private static final String PACKAGE_NAME = "package_name";
    private static final String IS_FOREGROUND = "is_foreground";

    public String packageName = "";
    public Boolean is_foreground = false;

    public PackageEventModel() {
    }

    @Override
    public String[] getColumns() {
        return new String[] {"timestamp", PACKAGE_NAME, IS_FOREGROUND};
    }

    @Override
    public String[] getRow() {
        // Cells follow the order of getColumns. The Boolean is_foreground is unboxed for
        // typeToString, so a null value throws NullPointerException.
        return new String[] {
                TableLogHelper.toDataTime(timestamp),
                packageName,
                typeToString(is_foreground)
        };
    }

    private String typeToString(boolean is_foreground) {
        return is_foreground ? "Foreground" : "Background";
    }
}
