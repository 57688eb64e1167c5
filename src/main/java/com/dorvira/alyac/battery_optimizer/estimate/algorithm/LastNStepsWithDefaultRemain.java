/*
 * Estimates remaining discharge or charge time from the last day of stored battery events, and
 * falls back to a power-profile default. getRemainTimes returns a cached value for each mode while
 * the whole battery percentage stays the same. Otherwise calculateSpeed turns same-mode event
 * steps into a speed; its sign picks the formula and the cache slot, and a zero speed selects
 * getDefaultRemainTimes.
 */
package com.dorvira.alyac.battery_optimizer.estimate.algorithm;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile.PowerProfileCorrectionUtils;
import com.dorvira.alyac.battery_optimizer.estimate.usage_info.TimeRange;
import com.dorvira.alyac.common_utils.utils.MathUtils;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.BatteryEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.BatteryEventModel_Table;
import com.dorvira.alyac.trigger.monitorable.BatteryStatusTrigger;
import com.google.common.primitives.Doubles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 최근 N회 데이터를 바탕으로 계산 한다.
 *
 * N이 충분하지 않으면, default 방식으로 남은 시간을 추정한다.
 * 추정 결과가 0이면 default 방식으로 사용자와 전혀 상관없는 값을 만들어 낸다.
 */
public class LastNStepsWithDefaultRemain implements EstimateAlgorithm {
    /**
     * Marks that nothing is cached, so a genuine 0% reading is never served from cache.
     */
    private final int NOT_CACHED = 0;

    /**
     * 0 means the slot is empty; both slots are cleared whenever the percentage moves.
     */
    private long mRemainConsumeTimeCache = 0;
    private long mRemainChargingTimeCache = 0;
    private int mCachedBatteryPercent = 0;

    @Override
    public void prepare(Context context) {

    }

    @Override
    public void release(Context context) {

    }

    @Override
    public long getRemainTimes(Context context, boolean isCharging, boolean isHighUsage) {
        // 배터리 퍼센트 체크 및 캐시 처리
        if(mCachedBatteryPercent != (int)BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage()) {
            // The percentage moved since the last computation, so both cached times are stale.
            mRemainConsumeTimeCache = 0;
            mRemainChargingTimeCache = 0;
        }
        // A zero slot for the requested mode falls through to a fresh query.
        if(mCachedBatteryPercent != NOT_CACHED && mCachedBatteryPercent == (int)BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage()) {
            if(isCharging) {
                if(mRemainChargingTimeCache != 0) {
                    return mRemainChargingTimeCache;
                }
            } else {
                if(mRemainConsumeTimeCache != 0) {
                    return mRemainConsumeTimeCache;
                }
            }
        }

        // N회는 1일
        List<BatteryEventModel> models = new QueryHelper<>(BatteryEventModel.class)
                .getWhereTimeRange(
                        Collections.singletonList(isCharging ? BatteryEventModel_Table.plugged.isNot(0) : BatteryEventModel_Table.plugged.is(0)),
                        BatteryEventModel_Table.timestamp,
                        TimeRange.LAST_ONE_DAY.getCalendar().getTimeInMillis(),
                        System.currentTimeMillis());
        double speed = calculateSpeed(models, !isCharging);

        long ret;
        // A positive speed means the percentage falls: 50% at 0.0001 per ms gives 500000 if
        // ensureRange leaves the speed unchanged.
        if(speed > 0) {
            ret = Math.round((BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage() / ConsumeData.ensureRange((float) speed)));
            mRemainConsumeTimeCache = ret;
        } else if(speed < 0) {
            ret = Math.round(((100 - BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage()) / (-speed)));
            mRemainChargingTimeCache = ret;
        } else {
            ret = getDefaultRemainTimes(context, isCharging);
            if(isCharging) {
                mRemainChargingTimeCache = ret;
            } else {
                mRemainConsumeTimeCache = ret;
            }
        }

        // Stored last so that the next call at this percentage hits the cache.
        mCachedBatteryPercent = (int)BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage();
        return ret;
    }

    /**
     * Each speed is the earlier percent minus the later one over the elapsed timestamp, so drops
     * are positive. Only pairs where both events' charging flag differs from isForConsuming count,
     * zero or wrong-direction steps are dropped, and fewer than two speeds returns 0.
     */
    private static double calculateSpeed(List<BatteryEventModel> events, boolean isForConsuming) {
        if(events.isEmpty()) return 0;

        List<Double> speed = new ArrayList<>();
        for(int i = 1; i < events.size(); i++) {
            if(isForConsuming != events.get(i-1).isCharging() && isForConsuming != events.get(i).isCharging()) {
                // 바로 전 상태 (충전/방전)과 입력 값이 모두 다른 상태에 대해서만 계산 진행.
                double deltaPercent = events.get(i - 1).getPercentage() - events.get(i).getPercentage();
                double elapsed = events.get(i).timestamp - events.get(i - 1).timestamp;

                if(deltaPercent == 0) continue;
                if(isForConsuming && deltaPercent < 0) continue;
                if(!isForConsuming && deltaPercent > 0) continue;

                speed.add(deltaPercent / elapsed);
            }
        }

        if(speed.size() < 2) {
            return 0;
        }

        return MathUtils.harmonicMean(Doubles.toArray(speed));
    }

    /**
     * Scales the default time by the fraction still to go: 600 with 30% left gives 180, truncated
     * to int.
     */
    private int getDefaultRemainTimes(Context context, boolean isCharging) {
        float time;
        float remain;

        if(isCharging) {
            time = PowerProfileCorrectionUtils.getDefaultChargingTime(context);
            remain = 100 - BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage();
        } else {
            time = PowerProfileCorrectionUtils.getDefaultRemainTime(context);
            remain = BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage();
        }

        return (int) (time * (remain/100f));
    }
}
