/*
 * User whitelist kept in the UserWhiteListInfoModel SQLite table through DBFlow, with the base map
 * as an in-memory mirror. put and remove write to the table immediately and set mIsModified. load
 * rebuilds the map from every row. save only resets the flag, because the rows have already been
 * written. needSyncData reports whether put or remove has run since the last save.
 */
package com.dorvira.alyac.engine.cleaner.process.whitelist;

import android.content.Context;

import com.dorvira.alyac.engine.cleaner.process.db_orm.UserWhiteListInfoModel;
import com.dorvira.alyac.engine.cleaner.process.db_orm.UserWhiteListInfoModel_Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.ProcessCleanerGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class DBUserWhiteListManager extends AbstractUserWhiteListManager {
    private boolean mIsModified;

    public DBUserWhiteListManager(Context context) {
        // Registers the generated database holder with FlowManager so later queries can find the
        // table. The context argument is not used.
        FlowManager.initModule(ProcessCleanerGeneratedDatabaseHolder.class);
    }

    @Override
    public boolean load() {
        // Clearing first makes the map reflect exactly the rows the query returns.
        mWhiteListMap.clear();

        List<UserWhiteListInfoModel> lists = SQLite.select().from(UserWhiteListInfoModel.class).queryList();

        if(lists.isEmpty() == false) {
            for (UserWhiteListInfoModel model : lists) {
                mWhiteListMap.put(model.packageName, model.type);
            }
        }
        return true;
    }

    @Override
    public synchronized boolean save() {
        mIsModified = false;
        return true;
    }

    @Override
    public void put(String pkgName, int decision) {
        // A known key has its type updated in place, and a new key gets a new row. The choice
        // relies on the in-memory map, so load should run first for the map to match the table.
        if (mWhiteListMap.containsKey(pkgName)) {
            SQLite.update(UserWhiteListInfoModel.class)
                .set(UserWhiteListInfoModel_Table.type.is(decision))
                .where(UserWhiteListInfoModel_Table.packageName.eq(pkgName))
                .execute();
        } else {
            UserWhiteListInfoModel infoModel = new UserWhiteListInfoModel(pkgName, decision);
            infoModel.save();
        }
        // The map is updated after the table write, so both hold the same decision.
        super.put(pkgName, decision);
        mIsModified = true;
    }

    @Override
    public void remove(String pkgName) {
        // The package is removed from both the map and the table. Removing a name that is absent
        // changes neither.
        super.remove(pkgName);
        mIsModified = true;
        SQLite.delete(UserWhiteListInfoModel.class)
                .where(UserWhiteListInfoModel_Table.packageName.eq(pkgName))
                .execute();
    }

    @Override
    public boolean needSyncData() {
        return mIsModified;
    }
}
