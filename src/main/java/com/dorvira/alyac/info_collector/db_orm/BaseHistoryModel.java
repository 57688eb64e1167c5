/*
 * Base of the history models: each row is one event, stamped in milliseconds.
 */
package com.dorvira.alyac.info_collector.db_orm;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Base of the history tables: each row is one event keyed by its time in ms.
 */
public abstract class BaseHistoryModel extends BaseModel {
    /**
     * Millisecond time of the event; WifiEventDataCollector also prunes old rows by this column.
     */
    public Long timestamp;
}
