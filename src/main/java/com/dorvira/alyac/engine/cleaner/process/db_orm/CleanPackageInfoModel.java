/*
 * Row model for the clean-record table, with one row per package name. Each row holds the time the
 * package was cleared and an integer type code.
 */
package com.dorvira.alyac.engine.cleaner.process.db_orm;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CleanPackageInfoModel extends BaseModel {
    public String packageName;  // 패키지 이름

    // 지운 시간 (ms)
    public Long clearTime;

    public Integer type;

    /**
     * Stamps clearTime with the current wall-clock milliseconds and sets type to 0. The
     * no-argument constructor below leaves all three fields null so the adapter can fill them.
     */
    public CleanPackageInfoModel(String packageName) {
        this.packageName  = packageName;
        this.clearTime = System.currentTimeMillis();
        this.type = 0;
    }

    public CleanPackageInfoModel() {
    }
}
