/*
 * Estimates remaining discharge or charge time from a rolling window of at most 50 whole-percent
 * readings, blended with speeds kept in the CONSUMING_EVENTS preferences. onTrigger is registered
 * on Trigger.event between prepare and release. It records a reading when the percentage and the
 * time change, and folds the new speed into the stored one. getRemainTimes needs at least 10
 * readings, then divides the percent still to go by the window speed blended with the stored
 * speed. The window is static, so all instances share it.
 */
package com.dorvira.alyac.battery_optimizer.estimate.algorithm;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile.PowerProfileCorrectionUtils;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.BatteryStatusTrigger;
import com.dorvira.alyac.trigger.monitorable.CableConnectionTrigger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 간단한 최근 N회 방식.
 */
public class SimpleLastNSteps implements EstimateAlgorithm {
    private static final int BATTERY_EVENT_SIZE = 50;
    private static List<SimpleBatteryEvent> mBatteryEvents = new LimitedSizeList<>(BATTERY_EVENT_SIZE);
    /**
     * Holds the persisted consume and charging speeds, which are re-read from preferences before
     * each use.
     */
    private ConsumeData mData;

    public SimpleLastNSteps() {
        mData = new ConsumeData();
    }

    @Override
    public void prepare(Context context) {
        mData.read(context.getSharedPreferences("CONSUMING_EVENTS", Context.MODE_PRIVATE));

        Trigger.event.register(this);
    }

    @Override
    public void release(Context context) {
        Trigger.event.unregister(this);

        mData.write(context.getSharedPreferences("CONSUMING_EVENTS", Context.MODE_PRIVATE));
    }

    @Override
    public long getRemainTimes(Context context, boolean isCharging, boolean isHighUsage) {
        mData.read(context.getSharedPreferences("CONSUMING_EVENTS", Context.MODE_PRIVATE));

        // With fewer than 10 recorded readings the default estimate is returned.
        if (mBatteryEvents.size() < 10) {
            return getDefaultRemainTimes(context, isCharging);
        }

        // A NaN speed, from a window with no usable steps, fails both comparisons and falls to the
        // default.
        float speed = calculateSpeed(context, !isCharging);
        int ret = 0;

        if (speed > 0) {
            // 과거 소비량을 어느 정도 반영한다.
            if (mData.mConsumeSpeed != null && !mData.mConsumeSpeed.isNaN() && mData.mConsumeSpeed != 0) {
                // Takes the harmonic mean of the window speed and the stored speed: 0.002 and
                // 0.008 give 0.0032.
                speed = harmonicMean(new double[]{speed, mData.mConsumeSpeed});
            }

            ret = Math.round((BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage() / ConsumeData.ensureRange(speed)));
        } else if (speed < 0) {
            // Charging speeds are negative; the magnitude is blended and then divides the percent
            // left to reach 100.
            speed = -speed;
            if (mData.mChargingSpeed != null && !mData.mChargingSpeed.isNaN() && mData.mChargingSpeed != 0) {
                speed = harmonicMean(new double[]{speed, mData.mChargingSpeed});
            }

            ret = Math.round(((100 - BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage()) / speed));
        } else {
            ret = getDefaultRemainTimes(context, isCharging);
        }

        return ret;
    }

    /**
     * Only pairs where both events' charging flag differs from isForConsuming produce a speed: the
     * earlier percent minus the later one over the elapsed ms. Padded entries carry mIsCharging
     * equal to isForConsuming, so pairs touching them are skipped. harmonicMean ignores zero
     * steps, and no steps at all yields 0 / 0 = NaN.
     */
    private float calculateSpeed(Context context, boolean isForConsuming) {
        List<SimpleBatteryEvent> events = fillEventListAsDefault(context, BATTERY_EVENT_SIZE, isForConsuming);

        List<Double> speed = new ArrayList<>();
        for (int i = 1; i < events.size(); i++) {
            if (isForConsuming != events.get(i - 1).mIsCharging && isForConsuming != events.get(i).mIsCharging) {
                // 바로 전 상태 (충전/방전)과 입력 값이 모두 다른 상태에 대해서만 계산 진행.
                double deltaPercent = events.get(i - 1).mPercent - events.get(i).mPercent;
                double elapsed = events.get(i).mTimestamp - events.get(i - 1).mTimestamp;

                speed.add(deltaPercent / elapsed);
            }
        }

        double[] speedArray = new double[speed.size()];
        for (int i = 0; i < speed.size(); i++) {
            speedArray[i] = speed.get(i);
        }

        return harmonicMean(speedArray);
    }

    /**
     * Copies the shared window and seeds it with the current reading if it is empty. It then
     * appends synthetic steps until the copy holds size + 1 entries. With 10 readings and size 50,
     * 41 are added, each 30 minutes (consuming) or 1 minute later and one percent up or down.
     */
    private List<SimpleBatteryEvent> fillEventListAsDefault(Context context, int size, boolean isForConsuming) {
        List<SimpleBatteryEvent> copy = new ArrayList<>(mBatteryEvents);
        if (copy.isEmpty()) {
            // 데이터가 없을 경우 기본 값을 집어넣는다.
            copy.add(new SimpleBatteryEvent(System.currentTimeMillis(), (int) BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage(), CableConnectionTrigger.isConnected()));
        }

        for (int i = copy.size() - 1; i < size; i++) {
            copy.add(new SimpleBatteryEvent(copy.get(i).mTimestamp + (isForConsuming ? 30 * 60 * 1000 : 60 * 1000),
                    isForConsuming ? copy.get(i).mPercent + 1 : copy.get(i).mPercent - 1, isForConsuming));
        }

        return copy;
    }

    /**
     * Scales the default time by the fraction still to go, truncated to int.
     */
    private int getDefaultRemainTimes(Context context, boolean isCharging) {
        float time;
        float remain;

        if (isCharging) {
            time = PowerProfileCorrectionUtils.getDefaultChargingTime(context);
            remain = 100 - BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage();
        } else {
            time = PowerProfileCorrectionUtils.getDefaultRemainTime(context);
            remain = BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage();
        }

        return (int) (time * (remain / 100f));
    }

    /**
     * Records a reading only when the whole percentage has changed. It then moves the stored speed
     * for the cable's current mode halfway toward the newly computed one.
     */
    @Subscribe
    public void onTrigger(BatteryStatusTrigger trigger) {
        if (mBatteryEvents.size() >= 1 && mBatteryEvents.get(mBatteryEvents.size() - 1).mPercent == (int) BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage()) {
            // 1% 가 변하지 않은 상황에서는 처리 하지 않는다.
            return;
        }

        mData.read(trigger.getContext().getSharedPreferences("CONSUMING_EVENTS", Context.MODE_PRIVATE));

        SimpleBatteryEvent event = new SimpleBatteryEvent(System.currentTimeMillis(), (int) BatteryStatusTrigger.getInstance().getCurrentBatteryPercentage(), CableConnectionTrigger.isConnected());
        if (!isTimeChanged(event)) {
            // 만약 시간이 변하지 않은 상태면 처리하지 않는다.
            return;
        }

        // Added before computing, so the new step counts toward the speed.
        mBatteryEvents.add(event);

        // 케이블 연결 상태에 따라 소모 또는 충전 속도를 계산
        float speed = calculateSpeed(trigger.getContext(), !CableConnectionTrigger.isConnected());

        if (speed > 0) {
            // A plain average with the stored value, so each update halves the weight of older
            // readings: stored 0.004 and new 0.002 give 0.003.
            Float newSpeed = (mData.mConsumeSpeed + speed) / 2;

            // NaN 값일 경우 이전 값을 유지한다.
            if (!newSpeed.isNaN() && newSpeed != 0) {
                mData.mConsumeSpeed = newSpeed;
                mData.write(trigger.getContext().getSharedPreferences("CONSUMING_EVENTS", Context.MODE_PRIVATE));
            }
        } else if (speed < 0) {
            // The speed is negative here, so subtracting it averages magnitudes: 0.002 stored and
            // -0.004 give 0.003.
            Float newSpeed = (mData.mChargingSpeed - speed) / 2;

            // NaN 값일 경우 이전 값을 유지한다.
            if (!newSpeed.isNaN() && newSpeed != 0) {
                mData.mChargingSpeed = newSpeed;
                mData.write(trigger.getContext().getSharedPreferences("CONSUMING_EVENTS", Context.MODE_PRIVATE));
            }
        }
    }

    /**
     * Rejects a reading whose millisecond timestamp equals that of the last one.
     */
    private boolean isTimeChanged(SimpleBatteryEvent event) {
        return mBatteryEvents.isEmpty() || mBatteryEvents.get(mBatteryEvents.size() - 1).mTimestamp != event.mTimestamp;
    }

    /**
     * If there are no nonzero values this gives 0 / 0 = NaN, which callers treat as no speed.
     */
    private float harmonicMean(double[] values) {
        // The count over the sum of reciprocals, skipping zero steps. For two values this equals
        // 2ab/(a+b): 2 and 8 give 16 / 5 = 3.2.
        double reciprocalSum = 0;
        int count = 0;
        for (double value : values) {
            if (value != 0) {
                reciprocalSum += 1 / value;
                count++;
            }
        }
        return (float) (count / reciprocalSum);
    }

    /**
     * A linked list that drops its oldest entries after each add(T), so at most maxSize remain;
     * only that method is overridden to trim.
     */
    private static class LimitedSizeList<T> extends LinkedList<T> {
        private int maxSize;

        LimitedSizeList(int maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public boolean add(T t) {
            boolean res = super.add(t);
            if (size() > maxSize) {
                removeRange(0, size() - maxSize);
            }

            return res;
        }
    }

    /**
     * One reading: time in ms, whole percent, and a charging flag, which is the cable state for
     * real readings.
     */
    private static class SimpleBatteryEvent {
        long mTimestamp;
        int mPercent;
        boolean mIsCharging;

        SimpleBatteryEvent(long ts, int p, boolean c) {
            mTimestamp = ts;
            mPercent = p;
            mIsCharging = c;
        }
    }
}
