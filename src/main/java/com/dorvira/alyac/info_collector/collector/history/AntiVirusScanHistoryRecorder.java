/*
 * Singleton that stores full-scan rows and answers time-range and "last scan" questions about them
 * and their detected items. record prunes rows older than the 365 limit by startDate before each
 * save. Range queries match on endDate, so a scan belongs to the period in which it finished.
 * Queries on detected items skip rows with score -1.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.support.annotation.NonNull;

import com.dorvira.alyac.info_collector.collector.Recordable;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanDetectedItemModel;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanDetectedItemModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanItemModel;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanItemModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.ScanType;
import com.github.javafaker.Faker;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.queriable.StringQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum AntiVirusScanHistoryRecorder implements Recordable<AntiVirusScanItemModel> {
    INSTANCE;

    @Override
    public void record(AntiVirusScanItemModel row) {
        QueryHelper<?> helper = new QueryHelper<>(AntiVirusScanItemModel.class, QueryHelper.IgnoreWarningReason.GUARANTEED);
        // Prunes before saving, the same as the on-access recorder.
        helper.clearOldData(AntiVirusScanItemModel_Table.startDate, 365);

        row.save();
    }

    @Override
    public void generateDummy(@NonNull GenerateData generateData) {
        // Dummy rows have rangeFlag 0, so they never carry the file-scan bit that
        // isScanTotalFileHistory looks for; type 0 is stored as is.
        Faker faker = new Faker();
        List<AntiVirusScanItemModel> list = new ArrayList<>((int)generateData.getCount());
        for(int i = 0; i < generateData.getCount(); i++) {
            AntiVirusScanItemModel item = new AntiVirusScanItemModel();
            item.startDate = faker.date().past(365, TimeUnit.DAYS).getTime();
            item.endDate = faker.date().past(365, TimeUnit.DAYS).getTime();
            item.rangeFlag = 0;
            item.fileCount = faker.number().randomNumber();
            item.appCount = faker.number().randomNumber();
            item.cloudFileCount = faker.number().randomNumber();
            item.cloudAppCount = faker.number().randomNumber();
            item.isCancel = faker.bool().bool();
            item.type = 0;
            list.add(item);
        }

        new InsertModelListTransaction<>().execute(list);
    }

    public void clearAll() {
        SQLite.delete(AntiVirusScanItemModel.class).execute();
    }

    public long getAllRecordDataCount(long startTime, long endTime) {
        return new QueryHelper<>(AntiVirusScanItemModel.class)
                .getWhereTimeRangeCount(AntiVirusScanItemModel_Table.endDate, startTime, endTime);
    }

    public List<AntiVirusScanItemModel> getAllRecordData(long startTime, long endTime) {
        return new QueryHelper<>(AntiVirusScanItemModel.class)
                .getWhereTimeRange(AntiVirusScanItemModel_Table.endDate, startTime, endTime);
    }

    /**
     * Loads every row in the range into memory and counts those whose isScanDetectedItemAllClean()
     * is true, one at a time.
     */
    public long getAllCleanRecordDataCount(long startTime, long endTime) {
        long count = 0;
        List<AntiVirusScanItemModel> items = getAllRecordData(startTime, endTime);
        for(AntiVirusScanItemModel item : items) {
            if(item.isScanDetectedItemAllClean()) {
                count++;
            }
        }

        return count;
    }

    public boolean isScanTotalFileHistory(long startTime, long endTime) {
        // The bit position comes from OnFiles' ordinal. Example: with ordinal 2 the flag is 4, so
        // rangeFlag 5 (binary 101) gives 5 & 4 = 4 > 0 and matches, while rangeFlag 3 gives 0 and
        // does not.
        final int totalFileFlag = 1 << AntiVirusScanItemModel.ScanRangeFlag.OnFiles.ordinal();
        // 취소되지 않았고 rangeFlag 에 파일 검사 비트가 있는 기록이 있는지 확인
        final class TotalFileQuery {
            /**
             * Builds a raw SQL string from DBFlow column fragments. The window is endDate >
             * startTime and endDate <= endTime. In SQLite, & binds tighter than >, so the flag
             * test reads as (rangeFlag & flag) > 0.
             */
            private final String table = FlowManager.getTableName(AntiVirusScanItemModel.class);
            private final String default_query = AntiVirusScanItemModel_Table.isCancel.is(false).getQuery();
            private final String startQuery = AntiVirusScanItemModel_Table.endDate.greaterThan(startTime).getQuery();
            private final String endQuery = AntiVirusScanItemModel_Table.endDate.lessThanOrEq(endTime).getQuery();
            private final String rangeQuery = "(" + AntiVirusScanItemModel_Table.rangeFlag.getQuery() + " & " + totalFileFlag + " > 0)";
            private final String sql = "select count(*) from " + table + " where " + default_query + " and " + startQuery + " and " + endQuery + " and " + rangeQuery;


            public boolean has() {
                return new StringQuery<>(AntiVirusScanItemModel.class, sql).hasData();
            }
        }

        return new TotalFileQuery().has();

    }

    /**
     * Ascending endDate makes this the oldest finished scan; with no rows it returns 0.
     */
    public long getFirstUsedTime() {
        QueryHelper<AntiVirusScanItemModel> helper = new QueryHelper<>(AntiVirusScanItemModel.class);
        AntiVirusScanItemModel model = helper.getFirst(AntiVirusScanItemModel_Table.endDate, true);
        return model != null ? model.endDate : 0;
    }

    /**
     * Newest endDate, optionally ignoring cancelled scans; returns 0 when nothing matches.
     */
    public long getLastUsedTotalTime(boolean excludeCancelItem) {
        QueryHelper<AntiVirusScanItemModel> helper = new QueryHelper<>(AntiVirusScanItemModel.class);

        AntiVirusScanItemModel model;
        if(excludeCancelItem) {
            model = helper.getFirstWhere(Collections.singletonList(AntiVirusScanItemModel_Table.isCancel.is(false)), AntiVirusScanItemModel_Table.endDate, false);
        } else {
            model = helper.getFirst(AntiVirusScanItemModel_Table.endDate, false);
        }


        return model != null ? model.endDate : 0;
    }

    /**
     * Leaves out REAL_TIME scans and, when asked, cancelled ones, then takes the newest by
     * endDate.
     */
    public long getLastManualScanUsedTime(boolean excludeCancelItem) {
        AntiVirusScanItemModel model;
        if(excludeCancelItem) {
            model = SQLite.select()
                    .from(AntiVirusScanItemModel.class)
                    .where(AntiVirusScanItemModel_Table.isCancel.is(false))
                    .and(AntiVirusScanItemModel_Table.type.isNot(ScanType.REAL_TIME.value()))
                    .orderBy(AntiVirusScanItemModel_Table.endDate, false)
                    .querySingle();
        } else {
            model = SQLite.select()
                    .from(AntiVirusScanItemModel.class)
                    .where(AntiVirusScanItemModel_Table.type.isNot(ScanType.REAL_TIME.value()))
                    .orderBy(AntiVirusScanItemModel_Table.endDate, false)
                    .querySingle();
        }

        return model != null ? model.endDate : 0;
    }

    public boolean isRecordedInTimeRange(long startTime, long endTime) {
        // True when at least one scan finished inside the range.
        return !new QueryHelper<>(AntiVirusScanItemModel.class)
                .isWhereTimeEmpty(AntiVirusScanItemModel_Table.endDate, startTime, endTime);
    }

    public boolean isDetectedRecordedInTimeRange(long startTime, long endTime) {
        return getDetectedCountInTimeRange(startTime, endTime) > 0;
    }

    public long getDetectedCountInTimeRange(long startTime, long endTime) {
        QueryHelper helper = new QueryHelper<>(AntiVirusScanDetectedItemModel.class);
        List<SQLOperator> operatorList = new ArrayList<>(1);
        // Unlike the detected recorder's method of the same name, this count excludes rows with
        // score -1.
        operatorList.add(AntiVirusScanDetectedItemModel_Table.score.notEq(-1));

        return helper.getWhereTimeRangeCount(operatorList,
                AntiVirusScanDetectedItemModel_Table.detectedTime,
                startTime,
                endTime);
    }

    public AntiVirusScanItemModel last(boolean includeScheduledScan) {
        // Does not filter out cancelled scans; getLastScanDetectedItems is the caller that does.
        return getLastScannedModel(includeScheduledScan, false);
    }

    public long getLastScanTime(boolean includeScheduledScan) {
        AntiVirusScanItemModel model = getLastScannedModel(includeScheduledScan, false);
        return model != null ? model.endDate : 0;
    }

    public long getTotalScanDetectedItemsCount() {
        return SQLite.select(Method.count())
                .from(AntiVirusScanDetectedItemModel.class)
                .where(AntiVirusScanDetectedItemModel_Table.score.notEq(-1))
                .count();
    }

    public List<AntiVirusScanDetectedItemModel> getLastScanDetectedItems(boolean includeScheduledScan) {
        // Passing true skips cancelled scans, so a newer cancelled scan does not hide the last
        // completed one. An empty list is returned instead of null.
        AntiVirusScanItemModel model = getLastScannedModel(includeScheduledScan, true);
        return model != null ? model.getScanDetectedItemListWithoutExcluded() : new ArrayList<AntiVirusScanDetectedItemModel>();
    }

    /**
     * When includeScheduledScan is true, only RESERVED scans match; when it is false, there is no
     * type filter. onlyNotCancelItem adds isCancel = false. Every branch orders endDate descending
     * and returns null when no row matches.
     */
    public AntiVirusScanItemModel getLastScannedModel(boolean includeScheduledScan, boolean onlyNotCancelItem) {
        QueryHelper<AntiVirusScanItemModel> helper = new QueryHelper<>(AntiVirusScanItemModel.class);
        AntiVirusScanItemModel model;
        if(includeScheduledScan) {
            if(onlyNotCancelItem) {
                model = helper.getFirstWhere(Arrays.<SQLOperator>asList(AntiVirusScanItemModel_Table.isCancel.is(false),
                                                           AntiVirusScanItemModel_Table.type.is(ScanType.RESERVED.value())),
                                                        AntiVirusScanItemModel_Table.endDate,
                                                        false);
            } else {
                model = helper.getFirstWhere(AntiVirusScanItemModel_Table.type,
                                                    ScanType.RESERVED.value(),
                                                    AntiVirusScanItemModel_Table.endDate,
                                                    false);
            }
        } else {
            if(onlyNotCancelItem) {
                model = helper.getFirstWhere(Collections.<SQLOperator>singletonList(AntiVirusScanItemModel_Table.isCancel.is(false)),
                        AntiVirusScanItemModel_Table.endDate,
                        false);
            } else {
                model = helper.getFirst(AntiVirusScanItemModel_Table.endDate, false);
            }

        }

        return model;
    }

    public List<AntiVirusScanDetectedItemModel> getScanDetectedItem(long antiVirusScanId) {
        // Loads the detected items linked to one scan through virusScanItemModelContainer_id,
        // leaving out score -1 rows.
        return SQLite.select()
                .from(AntiVirusScanDetectedItemModel.class)
                .where(AntiVirusScanDetectedItemModel_Table.virusScanItemModelContainer_id.eq(antiVirusScanId))
                .and(AntiVirusScanDetectedItemModel_Table.score.notEq(-1))
                .queryList();
    }
}
