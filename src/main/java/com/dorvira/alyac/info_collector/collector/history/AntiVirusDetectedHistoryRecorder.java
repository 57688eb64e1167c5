/*
 * Singleton that stores detected-item rows and moves them between lastCleanType states. Listing
 * and counting queries skip rows whose score is -1. State changes look a row up by packName when
 * isInstalledPackage is true and by targetPath otherwise. updateCleanItemIfDeleted and
 * updateUnCleanPackage also check the device, marking rows cleaned when their package or file is
 * gone.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.utils.FileUtils;
import com.dorvira.alyac.common_utils.utils.PackageUtils;
import com.dorvira.alyac.info_collector.collector.Recordable;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanDetectedItemModel;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanDetectedItemModel_Table;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// lastCleanType: 0 = 미치료, 1 = 치료, 2 = 제외
public enum  AntiVirusDetectedHistoryRecorder implements Recordable<AntiVirusScanDetectedItemModel> {
    /**
     * The only enum constant, so every caller shares the same recorder.
     */
    INSTANCE;

    @Override
    public void record(AntiVirusScanDetectedItemModel row) {
        // Saves the row directly; unlike the scan recorders, no old rows are pruned first.
        row.save();
    }

    @Override
    public void generateDummy(@NonNull GenerateData generateData) {
        // Every dummy row has timestamps within the past 365 days and all clean-state fields set
        // to 0, so it counts as uncleaned; the whole list is inserted in one batch.
        FakerEx faker = new FakerEx();
        List<AntiVirusScanDetectedItemModel> list = new ArrayList<>((int)generateData.getCount());
        for(int i = 0; i < generateData.getCount(); i++) {
            AntiVirusScanDetectedItemModel row = new AntiVirusScanDetectedItemModel();
            row.detectedTime = faker.date().past(365, TimeUnit.DAYS).getTime();
            row.updateTime = faker.date().past(365, TimeUnit.DAYS).getTime();
            row.score = faker.number().randomDigit();
            row.malName = faker.name().name();
            row.packName = faker.packageNames().packageName();
            row.targetExtension = "";
            row.targetPath = "";
            row.engineName= "";
            row.malType = faker.number().randomDigit();
            row.isInstalledPackage = faker.bool().bool();

            row.firstCleanType = 0;
            row.lastCleanType = 0;
            row.reportStatus = 0;
            row.failCause = 0;
            list.add(row);
        }

        new InsertModelListTransaction<>().execute(list);
    }

    public void clearAll() {
        Delete.tables(AntiVirusScanDetectedItemModel.class);
    }

    public AntiVirusScanDetectedItemModel get(long id) {
        return SQLite.select()
                .from(AntiVirusScanDetectedItemModel.class)
                .where(AntiVirusScanDetectedItemModel_Table.id.eq(id))
                .querySingle();
    }

    /**
     * Keeps rows in clean state `type` whose score is not -1, ordered by updateTime ascending.
     * With packageOnly, groupBy targetPath collapses rows that share a path into one. The result
     * is always a fresh ArrayList.
     */
    private List<AntiVirusScanDetectedItemModel> getRecordData(int type, boolean packageOnly) {
        List<AntiVirusScanDetectedItemModel> realTrimmedRecords = new ArrayList<>();

        Where<AntiVirusScanDetectedItemModel> where = SQLite.select()
                .from(AntiVirusScanDetectedItemModel.class)
                .where(AntiVirusScanDetectedItemModel_Table.lastCleanType.eq(type))
                .and(AntiVirusScanDetectedItemModel_Table.score.notEq(-1));

        if(packageOnly) {
            where.groupBy(AntiVirusScanDetectedItemModel_Table.targetPath);
        }

        List<AntiVirusScanDetectedItemModel> trimmedRecords = where.orderBy(AntiVirusScanDetectedItemModel_Table.updateTime, true).queryList();
        if (!trimmedRecords.isEmpty()) {
            realTrimmedRecords.addAll(trimmedRecords);
        }

        return realTrimmedRecords;
    }

    /**
     * Uses the same filters as getRecordData but selects only targetPath and counts by loading the
     * list and taking its size. With packageOnly, this gives the number of distinct target paths.
     */
    private long getAllRecordCount(int type, boolean packageOnly) {
        Where<AntiVirusScanDetectedItemModel> where = SQLite.select(AntiVirusScanDetectedItemModel_Table.targetPath)
                .from(AntiVirusScanDetectedItemModel.class)
                .where(AntiVirusScanDetectedItemModel_Table.lastCleanType.eq(type))
                .and(AntiVirusScanDetectedItemModel_Table.score.notEq(-1));
        if(packageOnly) {
            where.groupBy(AntiVirusScanDetectedItemModel_Table.targetPath);
        }

        return where.queryList().size();
    }

    /**
     * Moves matching rows from state whereType to updateType and stamps updateTime with the
     * current time. Only rows whose isInstalledPackage equals isPackage match, keyed on packName
     * or targetPath. Returns the affected row count. Example: updateFromExcludeToCleanItem(true,
     * "a.b") changes installed rows with packName "a.b" from 2 to 1.
     */
    private long updateType(boolean isPackage, String uniqueId, int updateType, int whereType) {
        Where<AntiVirusScanDetectedItemModel> where = SQLite.update(AntiVirusScanDetectedItemModel.class)
                .set(AntiVirusScanDetectedItemModel_Table.lastCleanType.is(updateType),
                        AntiVirusScanDetectedItemModel_Table.updateTime.is(System.currentTimeMillis()))
                .where(AntiVirusScanDetectedItemModel_Table.lastCleanType.eq(whereType))
                .and(AntiVirusScanDetectedItemModel_Table.isInstalledPackage.eq(isPackage))
                .and((isPackage) ? AntiVirusScanDetectedItemModel_Table.packName.eq(uniqueId)
                                     : AntiVirusScanDetectedItemModel_Table.targetPath.eq(uniqueId));

        return where.executeUpdateDelete();
    }

    /**
     * State 0 is the uncleaned state in the existing legend above the enum.
     */
    public List<AntiVirusScanDetectedItemModel> getAllUnCleanRecordData(boolean packageOnly) {
        return getRecordData(0, packageOnly);
    }

    public long getAllUnCleanRecordCount(boolean packageOnly) {
        return getAllRecordCount(0, packageOnly);
    }

    /**
     * Filters only on detectedTime through QueryHelper. Rows with score -1 are included here,
     * unlike in AntiVirusScanHistoryRecorder.getDetectedCountInTimeRange.
     */
    public long getDetectedCountInTimeRange(long startTime, long endTime) {
        return new QueryHelper<>(AntiVirusScanDetectedItemModel.class)
                .getWhereTimeRangeCount(AntiVirusScanDetectedItemModel_Table.detectedTime, startTime, endTime);
    }

    public long updateFromExcludeToCleanItem(boolean isPackage, String uniqueId) {
        // A null or empty key returns 0 without touching the database; each update wrapper below
        // follows the same rule.
        if(TextUtils.isEmpty(uniqueId)) {
            return 0;
        }

        return updateType(isPackage,
                uniqueId,
                1,
                2);
    }

    /**
     * 패키지 또는 악성 파일이 이미 삭제되었으면 치료된 항목으로 갱신한다.
     */
    public boolean updateCleanItemIfDeleted(Context context, AntiVirusScanDetectedItemModel item) {
        // Installed-package rows are checked by whether the package's activities are still
        // installed, and file rows by whether targetPath still exists. A match mutates the passed
        // item, marks it cleaned, writes it with update() and returns true. If nothing is gone,
        // nothing is written.
        if(item.isInstalledPackage && !PackageUtils.isInstalledActivities(context, item.packName)) {
            item.updateTime = System.currentTimeMillis();
            item.lastCleanType = 1;
            item.update();
            return true;
        } else if(!item.isInstalledPackage && !FileUtils.exist(item.targetPath)) {
            item.updateTime = System.currentTimeMillis();
            item.lastCleanType = 1;
            item.update();
            return true;
        }

        return false;
    }


    public long updateFromExcludeToUnCleanItem(boolean isPackage, String uniqueId) {
        if(TextUtils.isEmpty(uniqueId)) {
            return 0;
        }

        return updateType(isPackage,
                uniqueId,
                0,
                2);
    }


    public long updateFromUnCleanToCleanItem(AntiVirusScanDetectedItemModel item) {
        // A null item gives 0. Otherwise the key is chosen the same way updateType does: packName
        // for installed packages, targetPath for files.
        if(item == null) {
            return 0;
        }

        return updateFromUnCleanToCleanItem(item.isInstalledPackage, item.isInstalledPackage ? item.packName : item.targetPath);
    }

    public long updateFromUnCleanToCleanItem(boolean isPackage, String uniqueId) {
        if(TextUtils.isEmpty(uniqueId)) {
            return 0;
        }

        return updateType(isPackage, uniqueId,
                1,
                0);
    }

    public long updateFromUnCleanToExclude(boolean isPackage, String uniqueId) {
        if(TextUtils.isEmpty(uniqueId)) {
            return 0;
        }

        return updateType(isPackage,
                uniqueId,
                2,
                0);
    }

    /**
     * Finds uncleaned installed-package rows for packName whose targetPath differs from the given
     * one, and marks each whose file no longer exists as cleaned. Every path returns 0, so the
     * result does not report how many rows changed.
     */
    public long updateUnCleanPackage(String packName, String targetPath) {
        if (TextUtils.isEmpty(packName) || TextUtils.isEmpty(targetPath)) {
            return 0;
        }

        List<AntiVirusScanDetectedItemModel> detectedItems = SQLite.select()
                .from(AntiVirusScanDetectedItemModel.class)
                .where(AntiVirusScanDetectedItemModel_Table.packName.eq(packName))
                .and(AntiVirusScanDetectedItemModel_Table.isInstalledPackage.eq(true))
                .and(AntiVirusScanDetectedItemModel_Table.targetPath.notEq(targetPath))
                .and(AntiVirusScanDetectedItemModel_Table.lastCleanType.eq(0))
                .queryList();

        if(detectedItems.isEmpty()) {
            return 0;
        }

        // Each row is updated one at a time; rows whose file still exists are left uncleaned.
        for(AntiVirusScanDetectedItemModel model : detectedItems) {
            if(!FileUtils.exist(model.targetPath)) {
                model.lastCleanType = 1;
                model.update();
            }
        }

        return 0;
    }
}
