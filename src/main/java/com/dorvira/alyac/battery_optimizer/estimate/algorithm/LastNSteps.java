/*
 * Estimates the remaining battery time from recorded battery events and learned speeds.
 * getRemainTimes loads the stored speeds and reuses a cached result while the battery percentage
 * is unchanged. Otherwise it derives a speed from recent events, combines it with the stored
 * speed, and divides the percentage still to go by that speed. When no usable speed exists, it
 * falls back to power-profile defaults. Between prepare and release, it receives
 * BatteryStatusTrigger events through EventBus and updates the stored speeds. Both paths share
 * mData and the cache fields.
 */
package com.dorvira.alyac.battery_optimizer.estimate.algorithm;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile.PowerProfileCorrectionUtils;
import com.dorvira.alyac.battery_optimizer.estimate.usage_info.TimeRange;
import com.dorvira.alyac.common_utils.utils.MathUtils;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.BatteryEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.BatteryEventModel_Table;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.BatteryStatusTrigger;
import com.dorvira.alyac.trigger.monitorable.CableConnectionTrigger;
import com.google.common.primitives.Doubles;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LastNSteps implements EstimateAlgorithm {
    /**
     * 0 means both "no cached time" and "no cached percentage". So a battery at 0% never counts as
     * cached, and a computed time of 0 is recomputed on every call.
     */
    private final int NOT_CACHED = 0;

    private long mRemainConsumeTimeCache = NOT_CACHED;
    private long mRemainChargingTimeCache = NOT_CACHED;
    private int mCachedBatteryPercent = NOT_CACHED;
    private ConsumeData mData = new ConsumeData();

    @Override
    public void prepare(Context context) {
        Trigger.event.register(this);
    }

    @Override
    public void release(Context context) {
        Trigger.event.unregister(this);
    }

    @Override
    public long getRemainTimes(Context context, boolean isCharging, boolean ignoreCachedEstimatedTime) {
        // With a null context, the speeds already held in memory are used.
        if (context != null) {
            mData.read(context.getSharedPreferences(ConsumeData.CONSUMING_EVENTS, 0));
        }

        // Any change in the whole-number percentage invalidates both cached times.
        if (mCachedBatteryPercent != (int) BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage()) {
            mRemainConsumeTimeCache = NOT_CACHED;
            mRemainChargingTimeCache = NOT_CACHED;
        }
        if (mCachedBatteryPercent != NOT_CACHED && mCachedBatteryPercent == (int) BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage()) {
            long cache = isCharging ? mRemainChargingTimeCache : mRemainConsumeTimeCache;
            if (cache != NOT_CACHED) {
                return cache;
            }
        }

        // Events stamped from TimeRange.LAST_THREE_DAYS's calendar time until now.
        List<BatteryEventModel> battery = new QueryHelper<>(BatteryEventModel.class)
                .getWhereTimeRange(BatteryEventModel_Table.timestamp, TimeRange.LAST_THREE_DAYS.getCalendar().getTimeInMillis(), System.currentTimeMillis());

        // The sign of the result picks the branch below: positive for discharge, negative for
        // charging, zero for the default. The branch does not depend on isCharging directly.
        double batteryConsumeSpeedFromDB = calculateSpeed(battery, !isCharging);
        long remainTimeConsumeMinutes;
        if (batteryConsumeSpeedFromDB > 0) {
            double batteryConsumeSpeed;
            // An unusable stored speed (null, NaN or 0) is replaced by the DB speed alone.
            // Otherwise both are combined through MathUtils.harmonicMean.
            if (mData.mConsumeSpeed == null || mData.mConsumeSpeed.isNaN() || mData.mConsumeSpeed == 0) {
                batteryConsumeSpeed = batteryConsumeSpeedFromDB;
            } else {
                batteryConsumeSpeed = MathUtils.harmonicMean(new double[]{batteryConsumeSpeedFromDB, mData.mConsumeSpeed.floatValue()});
            }

            // Clamping also keeps the divisor above zero. Example: 50% at speed 1e-6 gives
            // round(50 / 1e-6) = 50,000,000.
            float rangedConsumeSpeed = ConsumeData.ensureRange((float) batteryConsumeSpeed);
            remainTimeConsumeMinutes = Math.round(BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage() / rangedConsumeSpeed);
            mRemainConsumeTimeCache = remainTimeConsumeMinutes;
        } else if (batteryConsumeSpeedFromDB < 0) {
            double chargingSpeed;
            // Stored charging speeds are positive while DB charging speeds are negative, so the DB
            // speed is negated before combining.
            if (mData.mChargingSpeed == null || mData.mChargingSpeed.isNaN() || mData.mChargingSpeed == 0) {
                chargingSpeed = -batteryConsumeSpeedFromDB;
            } else {
                chargingSpeed = MathUtils.harmonicMean(new double[]{-batteryConsumeSpeedFromDB, mData.mChargingSpeed.floatValue()});
            }

            // The percentage left to full is divided by the speed, with no clamping. Example: 60%
            // at speed 2e-5 gives 40 / 2e-5 = 2,000,000.
            remainTimeConsumeMinutes = Math.round((100f - BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage()) / chargingSpeed);
            mRemainChargingTimeCache = remainTimeConsumeMinutes;
        } else {
            int defaultRemainTimes = getDefaultRemainTimes(context, isCharging);

            remainTimeConsumeMinutes = defaultRemainTimes;

            // The default result is cached under the state asked for, not a state taken from the
            // events.
            if (isCharging) {
                mRemainChargingTimeCache = remainTimeConsumeMinutes;
            } else {
                mRemainConsumeTimeCache = remainTimeConsumeMinutes;
            }
        }

        // Recorded only after computing, so the next call at the same percentage can use the
        // cache.
        mCachedBatteryPercent = (int) BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage();
        return remainTimeConsumeMinutes;
    }

    /**
     * Walks consecutive pairs in list order and uses only pairs whose two endpoints are both in
     * the requested state. Each usable pair adds (earlier percentage − later percentage) /
     * timestamp difference. Pairs with no change, or with a change in the wrong direction, are
     * skipped. Example, discharging: (t0, 80), (t1000, 79), (t3000, 78) gives 0.001 and 0.0005.
     * The result is 0 for an empty list or when fewer than two pairs are usable.
     */
    public static double calculateSpeed(List<BatteryEventModel> prevLast, boolean getConsumingSpeed) {
        if (prevLast.isEmpty()) {
            return 0;
        }

        List<Double> speed = new ArrayList<>();
        for (int i = 1; i < prevLast.size(); ++i) {
            if (getConsumingSpeed != prevLast.get(i - 1).isCharging() && getConsumingSpeed != prevLast.get(i).isCharging()) { // is start point charging === is end point charging (check cable connected during event)
                double diffPercentage = prevLast.get(i - 1).getPercentage() - prevLast.get(i).getPercentage();
                // The plain difference of the two timestamps, with no unit conversion.
                double diffSeconds = prevLast.get(i).timestamp - prevLast.get(i - 1).timestamp;
                if (diffPercentage == 0.0f) {
                    continue;
                }

                if (getConsumingSpeed && diffPercentage < 0.0f) {
                    continue;
                }

                if (!getConsumingSpeed && diffPercentage > 0.0f) {
                    continue;
                }

                speed.add(diffPercentage / diffSeconds);
            }
        }

        // A zero here sends getRemainTimes to its default branch.
        if (speed.size() < 2) {
            return 0;
        }

        return MathUtils.harmonicMean(Doubles.toArray(speed));
    }

    /**
     * Scales the profile's full-range time by the share of battery left to use or to fill.
     * Example: a max time of 600 at 40% charge while discharging gives 240.
     */
    private int getDefaultRemainTimes(Context context, boolean isCharging) {
        int defaultRemainTimes;
        float maxTime;
        float currentPercentage;
        if (isCharging) {
            maxTime = PowerProfileCorrectionUtils.getDefaultChargingTime(context);
            currentPercentage = 100 - BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage();
        } else {
            maxTime = PowerProfileCorrectionUtils.getDefaultRemainTime(context);
            currentPercentage = BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage();
        }

        defaultRemainTimes = (int) (maxTime * (currentPercentage / 100f));

        return defaultRemainTimes;
    }

    /**
     * Unlike getRemainTimes, this reads every recorded event with no time range. It picks the
     * direction from the cable state and moves the stored speed to the plain average of the stored
     * and new speeds.
     */
    @Subscribe
    public void onTrigger(BatteryStatusTrigger trigger) {
        mData.read(trigger.getContext().getSharedPreferences(ConsumeData.CONSUMING_EVENTS, 0));
        List<BatteryEventModel> battery = new QueryHelper<>(BatteryEventModel.class)
                .get();

        boolean getConsumingSpeed = !CableConnectionTrigger.isConnected();
        double batteryConsumeSpeedFromDB = calculateSpeed(battery, getConsumingSpeed);
        if (batteryConsumeSpeedFromDB > 0) {
            double result = (mData.mConsumeSpeed.floatValue() + batteryConsumeSpeedFromDB) / 2.0;
            // NaN or zero results are dropped, so the stored speed keeps its last value.
            if (Double.isNaN(result) || result == 0) {
                return;
            }

            mData.mConsumeSpeed = (float) (result);
            // write clamps the consume speed before persisting it.
            mData.write(trigger.getContext().getSharedPreferences(ConsumeData.CONSUMING_EVENTS, 0));
        } else if (batteryConsumeSpeedFromDB < 0) {
            // The DB speed is negative here, so subtracting it adds its magnitude. Example: stored
            // 1e-5 and DB -3e-5 give (1e-5 + 3e-5) / 2 = 2e-5.
            double result = (mData.mChargingSpeed.floatValue() - batteryConsumeSpeedFromDB) / 2.0;
            if (Double.isNaN(result) || result == 0) {
                return;
            }

            mData.mChargingSpeed = (float) (result);
            mData.write(trigger.getContext().getSharedPreferences(ConsumeData.CONSUMING_EVENTS, 0));
        }

    }
}
