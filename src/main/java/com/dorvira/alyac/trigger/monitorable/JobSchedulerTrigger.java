/*
 * Runs a periodic scheduler through the system JobScheduler, using the scheduler ID as the job ID.
 * A class-wide count starts TriggerJobService on the first prepare and stops it on the last
 * release. Each instance subscribes to the event bus and, when job parameters with its ID are
 * posted, runs onTrigger. That method drops fires that come too soon after scheduling and turns a
 * delayed first run into the regular interval before passing fires on to listeners.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorvira.alyac.common_utils.utils.AndroidVersion;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;
import com.dorvira.alyac.trigger.job_scheduler.TriggerJobService;

import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

@TargetApi(value = 21)
@Trigger.Normal
public class JobSchedulerTrigger extends AbstractSchedulerTrigger {

    private JobScheduler mJobScheduler;

    public JobSchedulerTrigger(boolean disabled, long triggerAtMillis, long interval, int schedulerID) {
        super(disabled, triggerAtMillis, interval, schedulerID);
        // Intervals below MIN_INTERVAL_MILLIS are rejected here, before any job is built.
        if (interval < MIN_INTERVAL_MILLIS) throw new IllegalArgumentException("interval 15분 이상으로 셋팅하세요!!");
        mJobScheduler = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public JobSchedulerTrigger(TriggerListener listener, long triggerAtMillis, long interval, int schedulerID) {
        super(listener, triggerAtMillis, interval, schedulerID);
        if (interval < MIN_INTERVAL_MILLIS) throw new IllegalArgumentException("interval 15분 이상으로 셋팅하세요!!");
        mJobScheduler = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private static volatile int mPrepareCount = 0;
    @Override
    public void prepare() {
        event.register(this);
        if (mPrepareCount++ == 0) {
            Intent intent = new Intent(getContext(), TriggerJobService.class);
            getContext().startService(intent);
        }

        cancelScheduler();
        setScheduler();
    }

    @Override
    public void release() {
        event.unregister(this);
        cancelScheduler();

        if (--mPrepareCount == 0) {
            Intent intent = new Intent(getContext(), TriggerJobService.class);
            getContext().stopService(intent);
        }
    }

    private long mInitTime;

    @Override
    public void onTrigger(Trigger trigger) {
        long current = System.currentTimeMillis();
        if (mInitTime > current) {
            mInitTime = current; // System time 변경 케이스..
        }

        // 간격이 좁은 남발되는 트리거를 걸러낸다.
        if (mInitTime + IGNORE_TRIGGER_TIME > current) {
            return;
        }
        // A positive value means the job was scheduled to reach a future start time. Its first
        // fire resets the value to 0, and setScheduler then fires listeners at once and switches
        // the job to mInterval. For example, a start one hour ahead gives a first job period of
        // one hour, then the regular interval.
        if (mTriggerAtMillis > 0) {
            mTriggerAtMillis = 0;
            setScheduler();
            return;
        }
        super.onTrigger(trigger);
    }

    @Override
    protected void setScheduler() {
        cancelScheduler();

        // Marks the scheduling time that onTrigger uses to skip fires arriving within
        // IGNORE_TRIGGER_TIME of it.
        mInitTime = System.currentTimeMillis();
        final long current = Calendar.getInstance().getTimeInMillis();

        if (mTriggerAtMillis < current + MIN_INTERVAL_MILLIS) { // 15분 이내로 다음 동작시간이 걸려있다면
            // -1 keeps later fires off the delayed-start path in onTrigger, which only positive
            // values take.
            mTriggerAtMillis = -1;
            super.onTrigger(this);
            setIntervalScheduler(mInterval);
        } else {
            setIntervalScheduler(mTriggerAtMillis - current);
        }
    }

    @SuppressLint("NewApi")
    private void setIntervalScheduler(long millis) {
        JobInfo.Builder builder = new JobInfo.Builder(getSchedulerID(), new ComponentName(getContext(), TriggerJobService.class));
        builder.setRequiredNetworkType(getNetworkType());
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        if (AndroidVersion.isOverN()) {
            // From Android N the flex window is set to the platform minimum, so each run falls
            // near the end of its period.
            builder.setPeriodic(millis, JobInfo.getMinFlexMillis());
        } else {
            builder.setPeriodic(millis);
        }
        mJobScheduler.schedule(builder.build());
    }

    @Override
    protected void cancelScheduler() {
        mJobScheduler.cancel(getSchedulerID());
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStartJob(JobParameters params) {
        // Null parameters and other job IDs are ignored, so several instances can share the posted
        // job events.
        if (params != null && params.getJobId() == getSchedulerID()) {
            onTrigger(this);
        }
    }
}
