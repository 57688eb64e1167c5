/*
 * Fires the trigger repeatedly at a fixed period on a single-thread scheduled executor. prepare
 * schedules a task whose first delay and period are both mInterval milliseconds, release cancels
 * it, and changeInterval restarts it with a new period. A non-null mTimerHandle marks a running
 * schedule, so calling prepare again does not add a second timer.
 */
package com.dorvira.alyac.trigger.monitorable;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.v1x_common.AYPackageHelper;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Trigger.Normal
public class TimerSchedulerTrigger extends Trigger implements Monitorable {

    /**
     * Non-null only while a schedule is active; release sets it back to null.
     */
    private ScheduledFuture<?> mTimerHandle;

    /**
     * A single thread means two runs never overlap. release does not shut the executor down, so
     * prepare can schedule on it again.
     */
    private ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(1);

    private long mInterval;

    private final String mTag;

    public TimerSchedulerTrigger(TriggerListener mListener, long interval, String tag) {
        super(mListener);
        mInterval = interval;
        mTag = tag;
    }

    public TimerSchedulerTrigger(boolean useSynchronizedLocalBroadcast, long interval, String tag) {
        super(useSynchronizedLocalBroadcast);
        mInterval = interval;
        mTag = tag;
    }

    @Override
    public void prepare() {
        if (mTimerHandle == null) {
            try {
                // The first run comes after one interval: with 5000, runs fire at 5 s, 10 s, 15 s
                // and so on. The interval must be above zero, because scheduleAtFixedRate rejects
                // a zero or negative period with IllegalArgumentException. If OutOfMemoryError is
                // caught, the handle stays null so a later prepare can retry.
                mTimerHandle = mScheduler.scheduleAtFixedRate(createTimerTask(), mInterval, mInterval, TimeUnit.MILLISECONDS);
            } catch (OutOfMemoryError e) {
                DebugLog.exception(e);
            }
        }
    }

    @Override
    public void release() {
        if (mTimerHandle != null) {
            // cancel(true) also interrupts a run that is in progress.
            mTimerHandle.cancel(true);
            mTimerHandle = null;
        }
    }

    public void changeInterval(long interval) {
        mInterval = interval;
        // release must come first: it clears the handle so prepare schedules again, and without it
        // the old handle would stop prepare from rescheduling.
        release();
        prepare();
    }

    private TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Outside debug mode the pool thread keeps its default name; in debug mode it is
                // named after the class followed by mTag.
                if (AYPackageHelper.isDebugMode(getContext())) {
                    Thread.currentThread().setName(TimerSchedulerTrigger.class.getSimpleName() + mTag);
                }

                onTrigger(TimerSchedulerTrigger.this);
            }
        };
    }
}
