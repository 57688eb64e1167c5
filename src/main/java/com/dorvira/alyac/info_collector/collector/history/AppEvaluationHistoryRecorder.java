/*
 * Keeps a log of app-evaluation actions as timestamped rows and counts them over time windows. The
 * single INSTANCE records each action on a background thread after asking QueryHelper to clear
 * rows older than HISTORY_LIMIT_DAYS. generateDummy fills the table with random rows for testing.
 * The count queries filter by action name and a timestamp range, and getThreeDaysRecordCount
 * narrows that range to the last three days.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.support.annotation.NonNull;

import com.dorvira.alyac.info_collector.collector.FakeGenerator;
import com.dorvira.alyac.info_collector.collector.Recordable;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.AppEvaluationHistoryModel;
import com.dorvira.alyac.info_collector.db_orm.history.AppEvaluationHistoryModel_Table;
import com.github.javafaker.Faker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public enum AppEvaluationHistoryRecorder implements Recordable<String> {

    INSTANCE;

    /**
     * Test input for generateDummy: besides the row count it carries the action names, and one of
     * them is picked at random for each fake row.
     */
    public static class AppEvaluationHistoryDummyGenerateData extends FakeGenerator.GenerateData {

        final String[] actions;

        public AppEvaluationHistoryDummyGenerateData(long count, String[] actions) {
            super(count);
            this.actions = actions;
        }
    }


    /**
     * Retention in days passed to clearOldData before every insert; the three-day window of
     * getThreeDaysRecordCount lies inside it.
     */
    public static final int HISTORY_LIMIT_DAYS = 5;

    @Override
    public void record(final String action) {
        // Clearing and saving run on a new single-thread executor, so record returns before the
        // row exists and a count taken right after may not include it.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new QueryHelper<>(AppEvaluationHistoryModel.class,
                        QueryHelper.IgnoreWarningReason.GUARANTEED
                ).clearOldData(AppEvaluationHistoryModel_Table.timestamp, HISTORY_LIMIT_DAYS);

                AppEvaluationHistoryModel model = new AppEvaluationHistoryModel();
                model.timestamp = System.currentTimeMillis();
                model.action = action;
                model.save();
            }
        });
    }

    @Override
    public void generateDummy(@NonNull FakeGenerator.GenerateData generateData) {
        Faker fakerEx = new Faker();

        List<AppEvaluationHistoryModel> models = new ArrayList<>((int)generateData.getCount());

        for(int i=0;i<generateData.getCount();i++) {
            AppEvaluationHistoryModel model = new AppEvaluationHistoryModel();
            // A random time within the past 365 days, so most fake rows are older than the
            // five-day limit that record clears by.
            model.timestamp = fakerEx.date().past(365, TimeUnit.DAYS).getTime();

            // With a plain GenerateData no action is assigned to the fake rows.
            if(generateData instanceof AppEvaluationHistoryDummyGenerateData) {
                model.action = fakerEx.options().option(((AppEvaluationHistoryDummyGenerateData)generateData).actions);
            }

            models.add(model);
        }

        new InsertModelListTransaction<AppEvaluationHistoryModel>().execute(models);
    }

    public long getRecordedInTimeRangeCount(String action, long startTimeMilli, long endTimeMilli) {
        return new QueryHelper<>(AppEvaluationHistoryModel.class).getWhereTimeRangeCount(
                AppEvaluationHistoryModel_Table.action, action,
                AppEvaluationHistoryModel_Table.timestamp, startTimeMilli, endTimeMilli
        );
    }

    public long getThreeDaysRecordCount(String action) {
        Calendar calendar = Calendar.getInstance();
        // The start is now minus three calendar days at the same clock time, e.g. a call at 10:00
        // on the 10th counts rows from 10:00 on the 7th up to the moment of the query.
        calendar.add(Calendar.DAY_OF_MONTH, -3);

        return getRecordedInTimeRangeCount(action,
                calendar.getTimeInMillis(),
                System.currentTimeMillis());
    }
}
