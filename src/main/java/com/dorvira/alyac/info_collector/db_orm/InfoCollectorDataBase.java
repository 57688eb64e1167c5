/*
 * Name and version of the info collector's database.
 */
package com.dorvira.alyac.info_collector.db_orm;

public class InfoCollectorDataBase {
    public static final String NAME = "InfoCollector";

    public static final int VERSION = 1;
}
