/*
 * Singleton that stores on-access scan rows and reads back the newest scan time. Every record call
 * first prunes old rows by startDate through QueryHelper.clearOldData with a limit of 365 and then
 * saves the new row. As a result, the table is trimmed on write rather than by a separate job.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.support.annotation.NonNull;

import com.dorvira.alyac.info_collector.collector.Recordable;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusOnAccessScanItemModel;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusOnAccessScanItemModel_Table;
import com.raizlabs.android.dbflow.sql.language.Delete;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum  AntiVirusOnAccessScanHistoryRecorder implements Recordable<AntiVirusOnAccessScanItemModel> {
    INSTANCE;

    @Override
    public void record(AntiVirusOnAccessScanItemModel row) {
        QueryHelper<?> helper = new QueryHelper<>(AntiVirusOnAccessScanItemModel.class, QueryHelper.IgnoreWarningReason.GUARANTEED);
        // Pruning runs before the save, so the new row is never a candidate for removal in the
        // same call.
        helper.clearOldData(AntiVirusOnAccessScanItemModel_Table.startDate, 365);

        row.save();
    }

    @Override
    public void generateDummy(@NonNull GenerateData generateData) {
        // Dummy rows get start dates within the past 365 days and scanType and result set to 0;
        // they are inserted in one batch.
        FakerEx faker = new FakerEx();
        List<AntiVirusOnAccessScanItemModel> list = new ArrayList<>((int)generateData.getCount());
        for(int i = 0; i < generateData.getCount(); i++) {
            AntiVirusOnAccessScanItemModel item = new AntiVirusOnAccessScanItemModel();
            item.startDate = faker.date().past(365, TimeUnit.DAYS).getTime();
            item.scanCloud = faker.bool().bool();
            item.packageName = faker.packageNames().packageName();
            item.label = faker.app().name();
            item.appVersion = faker.app().version();
            item.appVersionCode = faker.number().randomDigit();
            item.scanType = 0;
            item.result = 0;
            list.add(item);
        }

        new InsertModelListTransaction<>().execute(list);
    }


    public void clearAll() {
        Delete.tables(AntiVirusOnAccessScanItemModel.class);
    }

    public long getLastUsedTime() {
        // getFirst with false orders startDate descending, so this picks the most recent scan; an
        // empty table yields 0.
        AntiVirusOnAccessScanItemModel model = new QueryHelper<>(AntiVirusOnAccessScanItemModel.class).getFirst(AntiVirusOnAccessScanItemModel_Table.startDate, false);
        if(model != null) {
            return model.startDate;
        }

        return 0;
    }
}
