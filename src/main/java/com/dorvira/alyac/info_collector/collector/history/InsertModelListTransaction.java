/*
 * Batch-inserts a list of DBFlow models in one database transaction.
 */
package com.dorvira.alyac.info_collector.collector.history;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;

import java.util.List;

class InsertModelListTransaction<T extends BaseModel> {

    public void execute(List<? extends T> models) {
        // Null or empty input returns without touching the database.
        if(models == null || models.isEmpty()) return;

        // The first element supplies both the model adapter and the database, so every element is
        // expected to belong to that one table.
        T sampleModel = models.get(0);
        FastStoreModelTransaction transaction = FastStoreModelTransaction
                .insertBuilder(sampleModel.getModelAdapter())
                .addAll(models)
                .build();

        FlowManager.getDatabaseForTable(
                sampleModel.getClass()).executeTransaction(transaction);
    }
}
