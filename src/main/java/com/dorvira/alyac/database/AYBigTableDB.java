/*
 * Keeps one process-wide database handle over data.db and hands out table wrappers. On
 * construction it records which tables already exist in sqlite_master. getTable then builds and
 * caches one AYBigTableTable per name. On first creation it looks in upGradeTable for an older
 * table name, and if that table exists it calls mergeTable. Transaction calls pass straight to the
 * engine.
 */
package com.dorvira.alyac.database;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class AYBigTableDB {
    public static AYBigTableDB instance;

    /**
     * Cache of wrappers keyed by table name; each name is built once and reused for the life of
     * the instance.
     */
    Map<String, AYBigTableTable> Tables;
    Map<String, Boolean> existTables;
    Map<String, String> upGradeTable = new HashMap<String, String>();
    IAYObtainDB dbEngine;

    private AYBigTableDB(Context context) {
        dbEngine = new AYBigTableDBEngine(context, "data.db");
        Tables = new HashMap<String, AYBigTableTable>();
        this.checkExistTables(dbEngine);
    }

    public static AYBigTableDB getInstance(Context context) {
        if (instance == null) {
            synchronized (AYBigTableDB.class) {
                instance = new AYBigTableDB(context);
            }
        }

        return instance;
    }

    public void beginTransaction() {
        dbEngine.beginTransaction();
    }

    /**
     * Replaces existTables with a new map holding every table name now in sqlite_master, each
     * mapped to true.
     */
    public void checkExistTables(IAYObtainDB TableName) {
        existTables = new HashMap<String, Boolean>();

        Cursor cursor = null;
        try {
            cursor = TableName.getDB().rawQuery("select name from sqlite_master where type = 'table'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor.moveToFirst()) {
            do {
                String value = cursor.getString(0);
                existTables.put(value, true);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    public void endTransaction() {
        dbEngine.endTransaction();
    }

    public AYBigTableTable getTable(String name) {
        if (!Tables.containsKey(name)) {
            AYBigTableTable newTable = new AYBigTableTable(name, dbEngine);
            Tables.put(name, newTable);

            // Upgrade handling runs only when the wrapper is first created; later calls return the
            // cached wrapper without checking again.
            if (upGradeTable.containsKey(name)) {
                String oldTableName = upGradeTable.get(name);

                if (existTables.containsKey(oldTableName)) {
                    mergeTable(new AYBigTableTable(oldTableName, dbEngine), newTable, oldTableName, name);
                }
            }
        }

        return Tables.get(name);
    }

    public void mergeTable(AYBigTableTable oldTable, AYBigTableTable newTable, String oldTableName, String tableName) {

    }
}
