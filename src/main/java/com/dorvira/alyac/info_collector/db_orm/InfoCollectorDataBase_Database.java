/*
 * Registers every info collector model, both cumulative and history, with the holder under the
 * name and version from InfoCollectorDataBase. Each adapter is built with this definition; the
 * adapters whose models name other models also receive the holder. The registration order puts the
 * anti-virus scan tables ahead of the items that point to them.
 */
package com.dorvira.alyac.info_collector.db_orm;

import com.dorvira.alyac.info_collector.db_orm.cumulative.ScreenOnOffCumulativeModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.ActableItemEventModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.AppEvaluationHistoryModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.BatteryEventModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.GlobalHistoryModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.NotificationEventModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.PackageEventModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.ScreenOnOffEventModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.WifiEventModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusOnAccessScanItemModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanDetectedItemModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.anti_virus.AntiVirusScanItemModel_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The info collector's database (InfoCollectorDataBase): the history and cumulative tables. The
 * scan tables come before the detected items, whose foreign keys name them.
 */
public final class InfoCollectorDataBase_Database extends DatabaseDefinition {
    public InfoCollectorDataBase_Database(DatabaseHolder holder) {
        // The only cumulative table; all the others are history tables keyed by timestamp.
        addModelAdapter(new ScreenOnOffCumulativeModel_Table(this), holder);
        addModelAdapter(new ActableItemEventModel_Table(this), holder);
        addModelAdapter(new AppEvaluationHistoryModel_Table(this), holder);
        addModelAdapter(new BatteryEventModel_Table(this), holder);
        addModelAdapter(new GlobalHistoryModel_Table(this), holder);
        addModelAdapter(new NotificationEventModel_Table(this), holder);
        // Like the three anti-virus adapters, this adapter also receives the holder in its
        // constructor.
        addModelAdapter(new PackageEventModel_Table(holder, this), holder);
        addModelAdapter(new ScreenOnOffEventModel_Table(this), holder);
        addModelAdapter(new WifiEventModel_Table(this), holder);
        // The scan item tables are registered before AntiVirusScanDetectedItemModel_Table.
        addModelAdapter(new AntiVirusScanItemModel_Table(holder, this), holder);
        addModelAdapter(new AntiVirusOnAccessScanItemModel_Table(holder, this), holder);
        addModelAdapter(new AntiVirusScanDetectedItemModel_Table(holder, this), holder);
    }

    @Override
    public String getDatabaseName() {
        // The name and version come from InfoCollectorDataBase, which keeps them in one place.
        return InfoCollectorDataBase.NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return InfoCollectorDataBase.VERSION;
    }
}
