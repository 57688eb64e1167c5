/*
 * Logs notification events by their numeric NotificationId as timestamped rows. It answers when an
 * id was last recorded, whether an id was recorded in a time range, and whether anything was
 * recorded today. record asks QueryHelper to clear rows older than 30 days before saving on the
 * calling thread. generateDummy inserts random rows in one batch for testing.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.support.annotation.NonNull;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;
import com.dorvira.alyac.info_collector.collector.FakeGenerator;
import com.dorvira.alyac.info_collector.collector.Recordable;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.ActableItemEventModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.NotificationEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.NotificationEventModel_Table;
import com.github.javafaker.Faker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum NotificationEventRecorder implements Recordable<NotificationId> {
    INSTANCE;

    @Override
    public void record(NotificationId notificationId) {
        new QueryHelper<>(NotificationEventModel.class,
                QueryHelper.IgnoreWarningReason.GUARANTEED
        ).clearOldData(NotificationEventModel_Table.timestamp, 30);

        NotificationEventModel model = new NotificationEventModel();
        model.timestamp = System.currentTimeMillis();
        // Only the integer id is stored; getLastUsedTime and isRecordedInTimeRange match on that
        // same getId() value.
        model.notificationId = notificationId.getId();
        model.save();
    }

    @Override
    public void generateDummy(@NonNull FakeGenerator.GenerateData generateData) {
        Faker fakerEx = new Faker();

        List<NotificationEventModel> models = new ArrayList<>((int)generateData.getCount());

        for(int i=0;i<generateData.getCount();i++) {
            NotificationEventModel model = new NotificationEventModel();
            // Fake rows span 365 days, although record clears by a 30-day limit.
            model.timestamp = fakerEx.date().past(365, TimeUnit.DAYS).getTime();
            // Fake ids are random numbers between the ids of UNKNOWN and FCM_MARKETING.
            model.notificationId = fakerEx.number().numberBetween(NotificationId.UNKNOWN.getId(), NotificationId.FCM_MARKETING.getId());
            models.add(model);
        }

        new InsertModelListTransaction<NotificationEventModel>().execute(models);
    }

    public long getLastUsedTime(NotificationId notificationId) {
        NotificationEventModel model = new QueryHelper<>(NotificationEventModel.class).getFirstWhere(
                NotificationEventModel_Table.notification_id, notificationId.getId(),
                NotificationEventModel_Table.timestamp, false
        );

        // Returns 0 when no row matches this id.
        return model != null ? model.timestamp : 0;
    }

    public boolean isRecordedInTimeRange(NotificationId notificationId, long startTimeMilli, long endTimeMilli) {
        return !new QueryHelper<>(NotificationEventModel.class).isWhereTimeRangeEmpty(
                NotificationEventModel_Table.notification_id, notificationId.getId(),
                ActableItemEventModel_Table.timestamp, startTimeMilli, endTimeMilli
        );
    }

    /**
     * No id is passed, so this check is not limited to one notification.
     */
    public boolean isTodayRecorded(){
        return new QueryHelper<>(NotificationEventModel.class).isTodayRecorded(NotificationEventModel_Table.timestamp);
    }
}
