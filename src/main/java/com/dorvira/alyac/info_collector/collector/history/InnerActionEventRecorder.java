/*
 * Logs each use of an actable item, identified by class name, as a timestamped row and answers
 * when and how often an item was used. record asks QueryHelper to clear rows older than 365 days
 * and then saves. Both steps run on a new single-thread executor, so record returns before the row
 * is written. The query methods read the same table by item name and timestamp, and generateDummy
 * inserts random rows in one batch for testing.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.database.sqlite.SQLiteConstraintException;
import android.support.annotation.NonNull;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.info_collector.collector.FakeGenerator;
import com.dorvira.alyac.info_collector.collector.Recordable;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.ActableItemEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.ActableItemEventModel_Table;
import com.github.javafaker.Faker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public enum InnerActionEventRecorder implements Recordable<String> {
    INSTANCE;

    /**
     * Test input for generateDummy, carrying the item names to choose from for each fake row.
     */
    public static class InnerActionEventDummyGenerateData extends FakeGenerator.GenerateData {

        final String[] itemActionNames;

        public InnerActionEventDummyGenerateData(long count, String[] actions) {
            super(count);
            this.itemActionNames = actions;
        }
    }


    @Override
    public void record(final String actableItemClassName) {
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new QueryHelper<>(ActableItemEventModel.class,
                        QueryHelper.IgnoreWarningReason.GUARANTEED
                ).clearOldData(ActableItemEventModel_Table.timestamp,365);

                // A NullPointerException or SQLiteConstraintException during the save is logged
                // and the event is dropped, so the executor task ends normally.
                try {
                    ActableItemEventModel model = new ActableItemEventModel();
                    model.timestamp = System.currentTimeMillis();
                    model.actableItem = actableItemClassName;
                    model.save();
                } catch (NullPointerException |SQLiteConstraintException e) {
                    DebugLog.exception(e);
                }
            }
        });
    }

    @Override
    public void generateDummy(@NonNull FakeGenerator.GenerateData generateData) {
        Faker fakerEx = new Faker();

        List<ActableItemEventModel> models = new ArrayList<>((int)generateData.getCount());

        for(int i=0;i<generateData.getCount();i++) {
            ActableItemEventModel model = new ActableItemEventModel();
            model.timestamp = fakerEx.date().past(365, TimeUnit.DAYS).getTime();

            // With a plain GenerateData no item name is assigned to the fake rows.
            if(generateData instanceof InnerActionEventDummyGenerateData) {
                model.actableItem = fakerEx.options().option(((InnerActionEventDummyGenerateData)generateData).itemActionNames);
            }

            models.add(model);
        }

        new InsertModelListTransaction<ActableItemEventModel>().execute(models);

    }

    /**
     * Returns the timestamp of the row that getFirstWhere picks for this item, ordered by
     * timestamp with false as the ordering flag. When no row matches, it returns 0, both for an
     * item never used and for one whose rows were already cleared.
     */
    public long getLastUsedTime(String actableItemClassName) {
        ActableItemEventModel model = new QueryHelper<>(ActableItemEventModel.class).getFirstWhere(
                ActableItemEventModel_Table.actable_item, actableItemClassName,
                ActableItemEventModel_Table.timestamp, false
        );

        return model != null ? model.timestamp : 0;
    }

    /**
     * True when QueryHelper reports the set of rows for the item between the two times as not
     * empty.
     */
    public boolean isRecordedInTimeRange(String actableItemClassName, long startTimeMilli, long endTimeMilli) {
        return !new QueryHelper<>(ActableItemEventModel.class).isWhereTimeRangeEmpty(
                ActableItemEventModel_Table.actable_item, actableItemClassName,
                ActableItemEventModel_Table.timestamp, startTimeMilli, endTimeMilli
        );
    }

    /**
     * Counts rows for the item whose timestamp lies in the given range, using the same column pair
     * as isRecordedInTimeRange.
     */
    public long getRecordedInTimeRangeCount(String actableItemClassName, long startTimeMilli, long endTimeMilli) {
        return new QueryHelper<>(ActableItemEventModel.class).getWhereTimeRangeCount(
                ActableItemEventModel_Table.actable_item, actableItemClassName,
                ActableItemEventModel_Table.timestamp, startTimeMilli, endTimeMilli
        );
    }
}
