/*
 * DBFlow holder for the process cleaner, with no type converters of its own.
 */
package com.raizlabs.android.dbflow.config;

import com.dorvira.alyac.engine.cleaner.process.db_orm.ProcessCleanDataBase_Database;

/**
 * The process cleaner's DBFlow module (FlowManager.initModule): its one database.
 */
public final class ProcessCleanerGeneratedDatabaseHolder extends DatabaseHolder {
    public ProcessCleanerGeneratedDatabaseHolder() {
        // The database registers itself with this holder when constructed.
        new ProcessCleanDataBase_Database(this);
    }
}
