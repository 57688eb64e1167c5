/*
 * Registers the info collector's DBFlow converter and database into this holder when the holder is
 * constructed.
 */
package com.raizlabs.android.dbflow.config;

import com.dorvira.alyac.info_collector.db_orm.InfoCollectorDataBase_Database;
import com.raizlabs.android.dbflow.converter.BooleanConverter;

/**
 * The info collector's DBFlow module (FlowManager.initModule): the Boolean column converter and
 * its one database.
 */
public final class InfoCollectorGeneratedDatabaseHolder extends DatabaseHolder {
    public InfoCollectorGeneratedDatabaseHolder() {
        typeConverters.put(Boolean.class, new BooleanConverter());
        // Constructing the database with this holder registers it there, so the instance needs no
        // reference.
        new InfoCollectorDataBase_Database(this);
    }
}
