/*
 * Runs the same fixed-rate timer as TimerSchedulerTrigger but as a UniquePreparedTrigger, calling
 * the superclass prepare and release around its own scheduling. prepare schedules a task with a
 * first delay and period of mInterval milliseconds on one pool thread, and release cancels it and
 * clears mTimer. A non-null mTimer marks an active schedule and stops duplicate timers. The class
 * is package-private and is built with an explicit listener or broadcast flag, an interval and a
 * tag.
 */
package com.dorvira.alyac.trigger.monitorable;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
class UniqueTimerSchedulerForAppLaunchingTrigger extends UniquePreparedTrigger {

    private ScheduledFuture<?> mTimer;

    private ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(1);

    private long mInterval;

    private final String mTag;

    public UniqueTimerSchedulerForAppLaunchingTrigger(TriggerListener mListener, long interval, String tag) {
        super(mListener);
        this.mInterval = interval;
        mTag = tag;
    }

    UniqueTimerSchedulerForAppLaunchingTrigger(boolean useSynchronizedLocalBroadcast, long interval, String tag) {
        super(useSynchronizedLocalBroadcast);
        mInterval = interval;
        mTag = tag;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Only schedules when no timer is active; the superclass prepare has already run even if
        // this check skips scheduling.
        if (mTimer == null) {
            try {
                // mInterval must be above zero or scheduleAtFixedRate throws
                // IllegalArgumentException; with 2000 the first run comes at 2 s.
                mTimer = this.mScheduler.scheduleAtFixedRate(this.createTimerTask(), this.mInterval, this.mInterval, TimeUnit.MILLISECONDS);
            } catch (OutOfMemoryError e) {
                DebugLog.exception(e);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (mTimer != null) {
            // cancel(true) interrupts a run in progress; the executor stays alive for later
            // scheduling.
            mTimer.cancel(true);
            mTimer = null;
        }
    }

    /**
     * Restarting also passes through the superclass release and prepare, not only the timer.
     */
    public void changeInterval(long interval) {
        mInterval = interval;
        release();
        prepare();
    }

    /**
     * Protected, so a subclass can override it to change what each run does.
     */
    protected TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Renames the pool thread on every run, with no debug check, to the class name
                // followed by mTag.
                Thread.currentThread().setName(UniqueTimerSchedulerForAppLaunchingTrigger.class.getSimpleName() + mTag);

                onTrigger(UniqueTimerSchedulerForAppLaunchingTrigger.this);

            }
        };
    }
}
