/*
 * Bridges JobScheduler to the trigger event bus. The system starts this service for a scheduled
 * job, which posts the job's JobParameters and reports the job done at once.
 */
package com.dorvira.alyac.trigger.job_scheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.dorvira.alyac.trigger.Trigger;

/**
 * The JobService behind JobSchedulerTrigger: each job start is posted on the trigger bus, where
 * the JobSchedulerTrigger holding that job id fires. The work is done when the post returns.
 */
@TargetApi(value = 21)
public class TriggerJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Trigger.event.post(params);
        // Returning false tells JobScheduler the work is complete, so jobFinished is never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks JobScheduler not to reschedule a job stopped early.
        return false;
    }
}
