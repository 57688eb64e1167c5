/*
 * Base for triggers driven by a scheduled job: it keeps the job ID, the first trigger time in
 * milliseconds, the repeat interval and a network requirement. Arming and disarming the schedule
 * is left to subclasses through setScheduler and cancelScheduler. The two constructors set the
 * same fields and differ only in what they hand to Trigger.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.app.job.JobInfo;
import android.os.Build;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;

import java.util.concurrent.TimeUnit;

abstract class AbstractSchedulerTrigger extends Trigger implements Monitorable {
    final int mSchedulerID;
    long mInterval;
    long mTriggerAtMillis;
    /**
     * Before Lollipop the JobInfo constant is not assigned, so this stays at Java's default of 0
     * unless setNetworkType is called.
     */
    private int mNetworkType;

    /**
     * Fifteen minutes, which is 900000 ms.
     */
    static final long MIN_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);
    /**
     * Five seconds, which is 5000 ms.
     */
    static final long IGNORE_TRIGGER_TIME = TimeUnit.SECONDS.toMillis(5);
    AbstractSchedulerTrigger(boolean forReboot, long triggerAtMillis, long interval, int schedulerID) {
        super(forReboot);
        mInterval = interval;
        mTriggerAtMillis = triggerAtMillis;
        mSchedulerID = schedulerID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNetworkType = JobInfo.NETWORK_TYPE_NONE;
        }
    }

    AbstractSchedulerTrigger(TriggerListener listener, long triggerAtMillis, long interval, int schedulerID) {
        super(listener);
        mInterval = interval;
        mTriggerAtMillis = triggerAtMillis;
        mSchedulerID = schedulerID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNetworkType = JobInfo.NETWORK_TYPE_NONE;
        }
    }

    @Override
    public void onTrigger(Trigger trigger) {
        super.onTrigger(trigger);
    }

    void setNetworkType(int networkType) {
        mNetworkType = networkType;
    }

    int getNetworkType() {
        return mNetworkType;
    }

    public int getSchedulerID() {
        return mSchedulerID;
    }

    public long getInterval() {
        return mInterval;
    }

    public long getTriggerAtMillis() {
        return mTriggerAtMillis;
    }


    protected abstract void setScheduler();

    protected abstract void cancelScheduler();
}
