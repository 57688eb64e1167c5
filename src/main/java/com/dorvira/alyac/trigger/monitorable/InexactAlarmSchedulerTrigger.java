/*
 * Runs a repeating scheduler on the system alarm service with inexact timing. Every instance
 * shares one static broadcast receiver: the first prepare registers it, the last release
 * unregisters it, and in between each instance re-arms its own alarm and adds itself to the
 * receiver. When an alarm broadcast arrives, the receiver holds a partial wake lock, reads the
 * scheduler ID carried in the intent, and fires the registered instance whose ID matches.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;

import java.util.Calendar;

@Trigger.HasMonoState(target = InexactAlarmSchedulerTrigger.InexactAlarmSchedulerReceiver.class)
class InexactAlarmSchedulerTrigger extends AbstractSchedulerTrigger {

    private final AlarmManager mAlarmManager;
    /**
     * Static and created once by initReceiver, so all instances register on the same receiver
     * object.
     */
    private static InexactAlarmSchedulerReceiver mAlarmReceiver;

    InexactAlarmSchedulerTrigger(boolean disabled, long triggerAtMillis, long interval, int schedulerID) {
        super(disabled, triggerAtMillis, interval, schedulerID);
        mAlarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        initReceiver();
    }

    InexactAlarmSchedulerTrigger(TriggerListener listener, long triggerAtMillis, long interval, int schedulerID) {
        super(listener, triggerAtMillis, interval, schedulerID);
        mAlarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        initReceiver();
    }

    @Override
    public void onTrigger(Trigger trigger) {
        super.onTrigger(trigger);
    }

    @Override
    protected void setScheduler() {
        long current = Calendar.getInstance().getTimeInMillis();

        // A start time already in the past is moved to now, so the alarm begins at the current
        // moment rather than a stale time; for example, a start one hour ago becomes the current
        // time.
        if (current > mTriggerAtMillis) {
            mTriggerAtMillis = current;
        }

        // RTC alarms use wall-clock time and do not wake a sleeping device; a due fire is
        // delivered once the device is awake.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC, mTriggerAtMillis, mInterval, getAlarmIntent(mSchedulerID));
    }

    @Override
    protected void cancelScheduler() {
        final PendingIntent alarmIntent = getAlarmIntent(mSchedulerID);
        mAlarmManager.cancel(alarmIntent);
    }

    /**
     * Counts prepared instances across the class; the receiver is registered only on the step from
     * 0 to 1 and unregistered on the step from 1 to 0, so prepare and release must be paired.
     */
    private static volatile int mPrepareCount = 0;
    @Override
    public void prepare() {
        if (mPrepareCount++ == 0) {
            IntentFilter alarm_intent_filter = new IntentFilter(InexactAlarmSchedulerReceiver.ACTION);
            alarm_intent_filter.setPriority(1000);
            // From Android 13 a receiver of an app's own broadcast says it is not exported
            // (required when targeting 14).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(mAlarmReceiver , alarm_intent_filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(mAlarmReceiver , alarm_intent_filter);
            }
        }
        // Cancelling first clears any alarm left under the same ID before a new one is armed with
        // the current start and interval.
        cancelScheduler();
        setScheduler();
        mAlarmReceiver.registerTrigger(this);
    }

    @Override
    public void release() {
        if (--mPrepareCount == 0) {
            getContext().unregisterReceiver(mAlarmReceiver);
        }
        cancelScheduler();
        mAlarmReceiver.releaseTrigger(this);
    }

    // the receiver is shared by all instances
    private void initReceiver() {
        if (mAlarmReceiver == null) {
            synchronized (InexactAlarmSchedulerReceiver.class) {
                if (mAlarmReceiver == null) {
                    mAlarmReceiver = new InexactAlarmSchedulerReceiver();
                }
            }
        }
    }

    /**
     * The scheduler ID is both the request code and an extra, so each ID gets its own
     * PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extra on an existing one;
     * cancelScheduler finds the same PendingIntent from the same ID.
     */
    private PendingIntent getAlarmIntent(int schedulerID) {
        return PendingIntent.getBroadcast(getContext(), schedulerID, new Intent(InexactAlarmSchedulerReceiver.ACTION).putExtra(InexactAlarmSchedulerReceiver.REQUEST_CODE, schedulerID), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static class InexactAlarmSchedulerReceiver extends MonoStateReceiver {

        static final String ACTION = "ACTION_INEXACT_ALARM_SCHEDULER_TIME";
        static final String REQUEST_CODE = "REQUEST_CODE";
        private int mCurrentRequestCode;

        private PowerManager.WakeLock wakeLock;

        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (this) {
                acquireWakeLock(context);
                // An intent without the extra yields -1, which matches only a scheduler whose ID
                // is -1.
                mCurrentRequestCode = intent.getIntExtra(REQUEST_CODE, -1);
                onTrigger();
                releaseWakeLock();
            }
        }

        @Override
        protected void onTrigger() {
            synchronized (this) {
                // Only the first registered trigger with the matching ID fires; the loop returns
                // right after it.
                for (Trigger trigger : mRegisteredTrigger) {
                    InexactAlarmSchedulerTrigger schedulerTrigger = ((InexactAlarmSchedulerTrigger) trigger);
                    if (mCurrentRequestCode == schedulerTrigger.mSchedulerID) {
                        schedulerTrigger.onTrigger(schedulerTrigger);
                        return;
                    }
                }
            }
        }

        @SuppressWarnings("deprecation")
        private void acquireWakeLock(Context context) {
            // Releasing any earlier lock first keeps at most one lock held by this receiver.
            releaseWakeLock();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ALARM_SCHEDULER_WAKELOCK_TAG");
            wakeLock.acquire();
        }

        private void releaseWakeLock() {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }
}
