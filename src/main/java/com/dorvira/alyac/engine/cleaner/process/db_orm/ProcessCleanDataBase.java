/*
 * Name and schema version constants for the process cleaner's database.
 */
package com.dorvira.alyac.engine.cleaner.process.db_orm;

public class ProcessCleanDataBase {
    public static final String NAME = "ProcessCleaner";

    public static final int VERSION = 2;
}
