/*
 * Row model for the user whitelist, with one package name per row and an int decision. newInstance
 * in the adapter uses the empty constructor.
 */
package com.dorvira.alyac.engine.cleaner.process.db_orm;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserWhiteListInfoModel  extends BaseModel{
    public String packageName;

    public int type;

    public UserWhiteListInfoModel(String packageName, int type) {
        this.packageName  = packageName;
        this.type = type;
    }

    public UserWhiteListInfoModel() {
    }
}
