/*
 * Measures how long the screen stays on since a time read from PublicBoardManager under an
 * InformationId. collect tracks the current screen-on span in two atomic timestamps. When the
 * screen turns off, the span is added to every ScreenOnOffCumulativeModel row. invalidate restarts
 * a row's total at zero, or deletes the row when the board holds 0 for its id.
 * getScreenUsingCumulativeTime adds the still-open span to the stored total. invalidate and the
 * row update share the enum's monitor.
 */
package com.dorvira.alyac.info_collector.collector.history;

import android.support.annotation.NonNull;

import com.dorvira.alyac.info_collector.collector.Collectible;
import com.dorvira.alyac.info_collector.collector.FakeGenerator;
import com.dorvira.alyac.info_collector.collector.Invalidator;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.cumulative.ScreenOnOffCumulativeModel;
import com.dorvira.alyac.info_collector.db_orm.cumulative.ScreenOnOffCumulativeModel_Table;
import com.dorvira.alyac.info_collector.db_orm.history.ScreenOnOffEventModel;
import com.dorvira.alyac.public_board.InformationId;
import com.dorvira.alyac.public_board.PublicBoardManager;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.ScreenOnOffTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public enum ScreenEventCollector implements Collectible, Invalidator{
    INSTANCE;

    /**
     * Screen-on start and screen-off time of the current span in milliseconds; both are 0 when no
     * span is open.
     */
    private AtomicLong mScreenOnTime = new AtomicLong();
    private AtomicLong mScreenOffTime = new AtomicLong();

    @Override
    public void collect(Trigger trigger) {
        if (!(trigger instanceof ScreenOnOffTrigger)) {
            return;
        }
        if ( ((ScreenOnOffTrigger) trigger).isScreenOn() ) {
            onScreenOnEvent();
        }
        else {
            onScreenOffEvent();
        }
    }

    @Override
    public void invalidate(String primaryKey) {
        if (convertInformationId(primaryKey) == InformationId.Invalid) {
            return;
        }

        // Holds the monitor that updateScreenOnOffCumulativeModel also takes while changing rows.
        synchronized (this) {
            ScreenOnOffCumulativeModel model = new QueryHelper<>(ScreenOnOffCumulativeModel.class)
                    .getWhere(ScreenOnOffCumulativeModel_Table.primary_key, primaryKey);
            // With 0 on the board for this id, the row is removed and no total is kept.
            if (PublicBoardManager.INSTANCE.read(convertInformationId(primaryKey), Long.valueOf(0L)) == 0) {
                if (model != null) {
                    model.delete();
                }
                return;
            }
            if (model == null) {
                model = new ScreenOnOffCumulativeModel();
                model.primaryKey = primaryKey;
                model.insert();
            }
            else {
                // Zero marks the row as freshly reset, so the next screen-off counts only from the
                // posted time instead of adding to the old total.
                model.usingCumulativeTime = 0;
                model.update();
            }
        }
    }


    @Override
    public void generateDummy(@NonNull FakeGenerator.GenerateData generateData) {
        // Fake rows are one second apart and end one second before now: for a count of 3 the
        // timestamps are now-3000, now-2000 and now-1000, each with a 1000 ms using time.
        long dateTime = System.currentTimeMillis() - generateData.getCount() * 1000L;

        List<ScreenOnOffEventModel> models = new ArrayList<>((int)generateData.getCount());
        for(int i=0;i<generateData.getCount();i++) {
            ScreenOnOffEventModel model = new ScreenOnOffEventModel();
            model.eventId = 1;
            model.timestamp = dateTime;
            model.onTimeStamp = model.timestamp - 1000;
            model.usingTime = model.timestamp - model.onTimeStamp;
            models.add(model);
            dateTime += 1000;
        }

        new InsertModelListTransaction<>().execute(models);
    }

    private void onScreenOnEvent() {
        // A second screen-on while a span is open is ignored, so the span keeps its first start
        // time.
        if (mScreenOnTime.longValue() <= 0 && mScreenOffTime.longValue() <= 0) {
            mScreenOnTime.set(System.currentTimeMillis());
        }
    }

    private void onScreenOffEvent() {
        // A screen-off without a recorded on time, or with an on time that is not in the past,
        // does nothing.
        if ((mScreenOnTime.longValue() > 0) && (mScreenOnTime.longValue() < System.currentTimeMillis())) {
            mScreenOffTime.set(System.currentTimeMillis());

            updateScreenOnOffCumulativeModel();

            // Both times are reset after the update, so the next screen-on starts a new span.
            mScreenOffTime.set(0);
            mScreenOnTime.set(0);
        }
    }

    private void updateScreenOnOffCumulativeModel() {
        List<ScreenOnOffCumulativeModel> models = new QueryHelper<>(ScreenOnOffCumulativeModel.class).get();

        if (models == null || models.isEmpty()) {
            return;
        }

        synchronized (this) {
            for(ScreenOnOffCumulativeModel model : models) {
                // For a reset row the span is clipped at the posted time: on at 1000, posted at
                // 4000 and off at 10000 gives 6000 instead of 9000.
                if ((model.usingCumulativeTime == 0)
                        && (convertInformationId(model.primaryKey) != InformationId.Invalid))
                {
                    long invalidatedTime = PublicBoardManager.INSTANCE.read(convertInformationId(model.primaryKey),0L);
                    if (mScreenOnTime.longValue() < invalidatedTime) {
                        model.usingCumulativeTime = mScreenOffTime.longValue() - invalidatedTime;
                    }
                    else {
                        model.usingCumulativeTime = mScreenOffTime.longValue() - mScreenOnTime.longValue();
                    }
                }
                else {
                    // Rows already holding a total, and zero rows whose key maps to Invalid, add
                    // the whole span.
                    model.usingCumulativeTime += (mScreenOffTime.longValue() - mScreenOnTime.longValue());
                }
                model.async().update();
            }
        }
    }

    /**
     * Keys that match no InformationId constant map to Invalid instead of throwing.
     */
    private InformationId convertInformationId(String primaryKey) {
        try {
            return InformationId.valueOf(primaryKey);
        }
        catch(IllegalArgumentException e) {
            return InformationId.Invalid;
        }
    }

    // Returns -1 when nothing has been invalidated for the given id yet.
    public long getScreenUsingCumulativeTime(InformationId id) {
        if (PublicBoardManager.INSTANCE.read(id, Long.valueOf(0L)) == 0) {
            return -1L;
        }

        long cumulativeTime = 0;
        long invalidatedTime = PublicBoardManager.INSTANCE.read(id, Long.valueOf(0L));
        long nowTime = System.currentTimeMillis();
        ScreenOnOffCumulativeModel model = new QueryHelper<>(ScreenOnOffCumulativeModel.class)
                .getWhere(ScreenOnOffCumulativeModel_Table.primary_key, id.name());
        // An open span counts up to now and is clipped at the posted time the same way: posted at
        // 5000, on at 8000, now 10000 and a stored 3000 give 2000 plus 3000, or 5000.
        if ((mScreenOnTime.get() > 0) && (mScreenOnTime.get() < nowTime)) {
            if (mScreenOnTime.get() < invalidatedTime) {
                cumulativeTime += (nowTime - invalidatedTime);
            }
            else {
                cumulativeTime += (nowTime - mScreenOnTime.get());
            }

        }
        if (model != null) {
            cumulativeTime += model.usingCumulativeTime;
        }
        return cumulativeTime;
    }
}
