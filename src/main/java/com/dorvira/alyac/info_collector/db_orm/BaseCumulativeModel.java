/*
 * Base of the cumulative models: each row holds one running total, keyed by primaryKey.
 */
package com.dorvira.alyac.info_collector.db_orm;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Base of the cumulative tables: one running total per primaryKey.
 */
public abstract class BaseCumulativeModel extends BaseModel {
    public String primaryKey;
}
