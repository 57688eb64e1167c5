/*
 * Registers the process cleaner's two tables, cleaned packages and user white list, with the
 * holder, and reports the name and version defined in ProcessCleanDataBase.
 */
package com.dorvira.alyac.engine.cleaner.process.db_orm;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The process cleaner's database (ProcessCleanDataBase): cleaned packages and the user white list.
 */
public final class ProcessCleanDataBase_Database extends DatabaseDefinition {
    public ProcessCleanDataBase_Database(DatabaseHolder holder) {
        // Each adapter is given this definition and added to the holder so the holder can find its
        // model.
        addModelAdapter(new CleanPackageInfoModel_Table(this), holder);
        addModelAdapter(new UserWhiteListInfoModel_Table(this), holder);
    }

    @Override
    public String getDatabaseName() {
        return ProcessCleanDataBase.NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return ProcessCleanDataBase.VERSION;
    }
}
