/*
 * Lets a row present itself as two parallel string arrays, header names and cell values.
 */
package com.dorvira.alyac.info_collector.db_orm;

/**
 * A row that can be written out as text (ExcelExporter): column names and the values in the same
 * order.
 */
public interface TableLoggable {
    String[] getColumns();

    String[] getRow();
}
