/*
 * Saves the packages that the launch trigger reports as recently launched, one foreground row per
 * non-empty name. Before saving, it asks QueryHelper to clear rows older than 365 days.
 * generateDummy inserts random package rows in one batch for testing.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.support.annotation.NonNull;

import com.dorvira.alyac.info_collector.collector.Collectible;
import com.dorvira.alyac.info_collector.collector.FakeGenerator;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.PackageEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.PackageEventModel_Table;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.AppLaunchingTriggerOldTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public enum PackageEventCollector implements Collectible {
    INSTANCE;

    @Override
    public void collect(Trigger trigger) {
        new QueryHelper<>(PackageEventModel.class,
                QueryHelper.IgnoreWarningReason.GUARANTEED
        ).clearOldData(PackageEventModel_Table.timestamp,365);

        // The trigger is cast without a check, so any other trigger type throws ClassCastException
        // here, after the old rows were already cleared.
        Set<String> launchedList = ((AppLaunchingTriggerOldTimer)trigger).getRecentlyLaunchedPackageNames();

        for(String packageName : launchedList) {
            // Empty names are skipped, and a null name in the set would throw at isEmpty.
            if(!packageName.isEmpty()) {
                PackageEventModel model = new PackageEventModel();
                // Each row reads the clock separately, so rows from one call can differ by a few
                // milliseconds.
                model.timestamp = System.currentTimeMillis();
                model.packageName = packageName;
                model.is_foreground = true;
                model.save();
            }
        }
    }

    @Override
    public void generateDummy(@NonNull FakeGenerator.GenerateData generateData) {
        FakeGenerator.FakerEx fakerEx = new FakeGenerator.FakerEx();

        List<PackageEventModel> models = new ArrayList<>((int)generateData.getCount());

        for(int i=0;i<generateData.getCount();i++) {
            PackageEventModel model = new PackageEventModel();
            model.timestamp = fakerEx.date().past(365, TimeUnit.DAYS).getTime();
            model.packageName = fakerEx.packageNames().packageName();
            // Fake rows mix foreground and background entries, while collect only writes
            // foreground rows.
            model.is_foreground = fakerEx.bool().bool();
            models.add(model);
        }

        new InsertModelListTransaction<PackageEventModel>().execute(models);
    }
}
