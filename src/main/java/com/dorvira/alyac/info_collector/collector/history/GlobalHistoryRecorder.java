/*
 * Records events named by the Id enum as generic history rows, each with a timestamp, two long
 * values and a text field. Callers build an immutable Data through its Builder, which stamps the
 * time at build(). record asks QueryHelper to clear rows older than 365 days, then saves the
 * Data's fields on the calling thread. generateDummy fills the table with random rows of either Id
 * for testing.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.support.annotation.NonNull;

import com.dorvira.alyac.info_collector.collector.FakeGenerator;
import com.dorvira.alyac.info_collector.collector.Recordable;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.GlobalHistoryModel;
import com.dorvira.alyac.info_collector.db_orm.history.GlobalHistoryModel_Table;
import com.github.javafaker.Faker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum GlobalHistoryRecorder implements Recordable<GlobalHistoryRecorder.Data> {

    INSTANCE;

    /**
     * record stores the constant's name, so renaming a constant separates rows written before the
     * rename from rows written after it.
     */
    public enum Id {
        FileCleaningCompleted,
        LastMemoryCleaningCompleted
    }

    /**
     * Immutable event value that only Builder can create, since the constructor is private.
     */
    public static class Data {

        private final long timestamp;
        private final Id id;
        private final long primaryData;
        private final long secondaryData;
        private final String miscData;


        private Data(long timestamp, Id id, long primaryData, long secondaryData, String miscData) {
            this.timestamp = timestamp;
            this.id = id;
            this.primaryData = primaryData;
            this.secondaryData = secondaryData;
            this.miscData = miscData;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Id getId() {
            return id;
        }

        public long getPrimaryData() {
            return primaryData;
        }

        public long getSecondaryData() {
            return secondaryData;
        }

        public String getMiscData() {
            return miscData;
        }



        /**
         * The id is required up front; the other values default to 0, 0 and an empty string when
         * no setter is called.
         */
        public static class Builder {

            private final Id id;

            private long primaryData = 0;
            private long secondaryData = 0;
            private String miscData = "";


            public Builder(Id id) {
                this.id = id;
            }


            public Builder setPrimaryData(long primaryData) {
                this.primaryData = primaryData;
                return this;
            }


            public Builder setSecondaryData(long secondaryData) {
                this.secondaryData = secondaryData;
                return this;
            }


            public Builder setMiscData(String miscData) {
                this.miscData = miscData;
                return this;
            }

            /**
             * The timestamp is taken here, not in record, so a Data built earlier and recorded
             * later keeps its build time.
             */
            public Data build() {
                return new Data(System.currentTimeMillis(), id, primaryData, secondaryData, miscData);
            }
        }
    }



    /**
     * Needs a non-null id, since the row keeps id.name(); clearing by the 365-day limit happens
     * before each save.
     */
    @Override
    public void record(Data newDate) {
        new QueryHelper<>(GlobalHistoryModel.class,
                QueryHelper.IgnoreWarningReason.GUARANTEED).clearOldData(GlobalHistoryModel_Table.timestamp, 365);

        GlobalHistoryModel model = new GlobalHistoryModel();
        model.timestamp = newDate.timestamp;
        model.id = newDate.id.name();
        model.primary = newDate.primaryData;
        model.secondary = newDate.secondaryData;
        model.misc = newDate.miscData;
        model.save();
    }

    @Override
    public void generateDummy(@NonNull FakeGenerator.GenerateData generateData) {
        Faker fakerEx = new Faker();

        List<GlobalHistoryModel> models = new ArrayList<>((int) generateData.getCount());

        for(int i=0;i<generateData.getCount();i++) {
            GlobalHistoryModel model = new GlobalHistoryModel();
            model.timestamp = fakerEx.date().past(365, TimeUnit.DAYS).getTime();
            // Fake ids are drawn only from the two Id names, so queries by name still match them.
            model.id = fakerEx.options().option(Id.FileCleaningCompleted.name(), Id.LastMemoryCleaningCompleted.name());
            model.primary = fakerEx.number().randomNumber();
            model.secondary = fakerEx.number().randomNumber();
            model.misc = fakerEx.gameOfThrones().character();
            models.add(model);
        }

        new InsertModelListTransaction<GlobalHistoryModel>().execute(models);
    }

}
