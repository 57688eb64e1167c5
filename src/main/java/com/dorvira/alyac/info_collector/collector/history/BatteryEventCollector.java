/*
 * Stores a battery snapshot as a history row each time collect runs, and fills the same table with
 * random rows for testing. collect first asks QueryHelper to clear rows older than 365 days. It
 * then reads level, scale, temperature and plug state from the BatteryStatusTrigger singleton and
 * saves the row on the calling thread.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.support.annotation.NonNull;

import com.dorvira.alyac.info_collector.collector.Collectible;
import com.dorvira.alyac.info_collector.collector.FakeGenerator;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.BatteryEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.BatteryEventModel_Table;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.BatteryStatusTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum BatteryEventCollector implements Collectible{

    INSTANCE;

    @Override
    public void collect(Trigger trigger) {
        new QueryHelper<>(BatteryEventModel.class,QueryHelper.IgnoreWarningReason.GUARANTEED).clearOldData(BatteryEventModel_Table.timestamp, 365);
        BatteryEventModel model = new BatteryEventModel();
        // Every row from this collector, real or fake, carries event id 1.
        model.eventId = 1;
        model.timestamp = System.currentTimeMillis();
        model.level = BatteryStatusTrigger.getInstance().getCurrentBatteryLevel();
        model.scale = BatteryStatusTrigger.getInstance().getCurrentBatteryScale();
        // Temperature is fetched with the argument true and widened to double for the model.
        model.temperature = (double)BatteryStatusTrigger.getInstance().getCurrentBatteryTemperature(true);
        model.plugged = BatteryStatusTrigger.getInstance().getCurrentPlugged();
        model.save();
    }

    @Override
    public void generateDummy(@NonNull FakeGenerator.GenerateData generateData) {
        FakeGenerator.FakerEx fakerEx = new FakeGenerator.FakerEx();

        List<BatteryEventModel> models = new ArrayList<>((int)generateData.getCount());

        for(int i=0;i<generateData.getCount();i++) {
            BatteryEventModel model = new BatteryEventModel();
            model.timestamp = fakerEx.date().past(365, TimeUnit.DAYS).getTime();
            model.eventId = 1;
            model.package_name = fakerEx.packageNames().packageName();
            // Fake level, scale and temperature come from the same 0 to 100 number range, while
            // plugged comes from -1 to 3.
            model.level = fakerEx.number().numberBetween(0,100);
            model.scale = fakerEx.number().numberBetween(0,100);
            model.temperature = (double)fakerEx.number().numberBetween(0,100);
            model.plugged = fakerEx.number().numberBetween( -1, 3);
            models.add(model);
        }

        new InsertModelListTransaction<BatteryEventModel>().execute(models);
    }
}
