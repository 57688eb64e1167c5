/*
 * Fires once a day at a set hour and minute through AlarmManager broadcasts, with any number of
 * instances each identified by a request code. All instances share one static receiver: the first
 * prepare registers it, every prepare schedules that instance's alarm and adds it to the receiver,
 * and release undoes both, unregistering on the last release. When an alarm arrives, the receiver
 * holds a wake lock and calls onTrigger on instances with the matching code. Each of those cancels
 * its alarm, moves its calendar to the same time tomorrow and schedules again.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.dorvira.alyac.common_utils.misc.HourAndMinute;
import com.dorvira.alyac.common_utils.utils.AndroidVersion;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;

import java.util.Calendar;

@Trigger.AsSingleton(wrapper = Monitorable.class)
@Trigger.HasMonoState(target = DailyAlarmTrigger.DailyAlarmReceiver.class)
@Trigger.ProvideBuilder(target = DailyAlarmTrigger.CalendarBuilder.class)
public class DailyAlarmTrigger extends Trigger implements Monitorable {
    /**
     * Counts prepare calls across all instances, so the shared receiver is registered once and
     * unregistered only when the count returns to zero.
     */
    private static volatile int mPrepareCount = 0;
    private static DailyAlarmReceiver mAlarmReceiver;
    private final AlarmManager mAlarmManager;

    private Calendar mCalendar;
    /**
     * Serves as the PendingIntent request code and as an intent extra, so it identifies the alarm
     * for cancel and tells the receiver which instances to fire; instances sharing a code share
     * one alarm.
     */
    private final int mRequestCode;

    /**
     * False by default, which schedules with the plain set call.
     */
    private boolean mExactMode;

    /**
     * Every constructor takes the alarm manager and ensures the shared receiver exists; they
     * differ only in what is passed to Trigger.
     */
    public DailyAlarmTrigger(Calendar calendar, int requestCode) {
        super(false);
        this.mAlarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        this.mCalendar = calendar;
        this.mRequestCode = requestCode;

        initReceiver();
    }

    public DailyAlarmTrigger(boolean prepare, Calendar calendar, int requestCode) {
        super(prepare);
        this.mAlarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        this.mCalendar = calendar;
        this.mRequestCode = requestCode;

        initReceiver();
    }

    public DailyAlarmTrigger(TriggerListener listener, Calendar calendar, int requestCode) {
        super(listener);
        this.mAlarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        this.mCalendar = calendar;
        this.mRequestCode = requestCode;

        initReceiver();
    }

    @Override
    public void onTrigger(Trigger trigger) {
        super.onTrigger(trigger);
        cancelAlarm();
        setCalendarAsTomorrow(); // 다음 알람을 위해
        setExactAlarm(); // 알람을 정상화하기 위해
    }

    /**
     * Goes through setAlarm, so a time already passed today is moved to tomorrow.
     */
    public void changeAlarm(Calendar calendar) {
        mCalendar = calendar;
        cancelAlarm();
        setAlarm();
    }

    /**
     * Reschedules the current calendar directly, without the passed-time check in setAlarm.
     */
    public void setExactMode(boolean exactMode) {
        mExactMode = exactMode;
        cancelAlarm();
        setExactAlarm();
    }

    /**
     * Returns the live calendar, not a copy.
     */
    public final Calendar getCalendar() {
        return mCalendar;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public void prepare() {
        if(mPrepareCount++ == 0) {
            IntentFilter filter = new IntentFilter(DailyAlarmReceiver.ACTION);
            filter.setPriority(1000);
            // From Android 13 a receiver of an app's own broadcast says it is not exported
            // (required when targeting 14).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(mAlarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(mAlarmReceiver, filter);
            }
        }

        // Runs on every prepare, not just the first, so each instance gets its own alarm.
        setAlarm();
        mAlarmReceiver.registerTrigger(this);
    }

    @Override
    public void release() {
        cancelAlarm();

        if(--mPrepareCount == 0) {
            getContext().unregisterReceiver(mAlarmReceiver);
        }

        mAlarmReceiver.releaseTrigger(this);
    }

    private void initReceiver() {
        if(mAlarmReceiver == null) {
            synchronized (DailyAlarmReceiver.class) {
                if(mAlarmReceiver == null)
                    mAlarmReceiver = new DailyAlarmReceiver();
            }
        }
    }

    /**
     * Schedules the alarm at mCalendar, moved to the same time tomorrow when its hour and minute
     * are not later than now; equal counts as passed.
     */
    private void setAlarm() {

        // An instance built with a null calendar never schedules; setExactAlarm and
        // setCalendarAsTomorrow make the same check.
        if(mCalendar == null) {
            return;
        }

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        final int alarmTime = HourAndMinute.getValue(mCalendar);
        final int nowTime = HourAndMinute.getValue(now);

        // Example: an alarm at 07:30 with now at 09:00 moves to 07:30 tomorrow, and with now at
        // exactly 07:30 it moves too.
        if(alarmTime <= nowTime) {
            setCalendarAsTomorrow();
        }
        setExactAlarm();
    }

    private void setExactAlarm() {

        if(mCalendar == null) {
            return;
        }

        // Checked from the newest level down and only in exact mode: allow-while-idle exact, then
        // an alarm-clock entry, then setExact. Every other case uses set, which the system may
        // deliver late.
        if(AndroidVersion.isOverMashmallow() && mExactMode) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), getAlarmIntent(mRequestCode));
        } else if(AndroidVersion.isOverLollipop() && mExactMode) {
            PendingIntent pendingIntent = getAlarmIntent(mRequestCode);
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(mCalendar.getTimeInMillis(), pendingIntent);
            mAlarmManager.setAlarmClock(info, pendingIntent);
        } else if(AndroidVersion.isOverKitkat() && mExactMode) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), getAlarmIntent(mRequestCode));
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), getAlarmIntent(mRequestCode));
        }
    }

    private void setCalendarAsTomorrow() {

        if(mCalendar == null) {
            return;
        }

        // Rebuilt from the current date with seconds and milliseconds zeroed, keeping only hour
        // and minute, so the result is tomorrow relative to now, not to the old calendar's date; a
        // calendar two days old still moves to tomorrow.
        mCalendar = new CalendarBuilder()
                .setHourOfDay(mCalendar.get(Calendar.HOUR_OF_DAY))
                .setMinute(mCalendar.get(Calendar.MINUTE))
                .build();

        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
    }

    private void cancelAlarm() {
        mAlarmManager.cancel(getAlarmIntent(mRequestCode));
    }

    private PendingIntent getAlarmIntent(int requestCode) {
        // FLAG_UPDATE_CURRENT rewrites the extras of an existing matching PendingIntent instead of
        // creating a second one.
        return PendingIntent.getBroadcast(getContext(), requestCode, new Intent(DailyAlarmReceiver.ACTION).putExtra(DailyAlarmReceiver.REQUEST_CODE, requestCode), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Starts from the current moment with seconds and milliseconds zeroed; the setters replace
     * only hour and minute, so the date stays today.
     */
    public static class CalendarBuilder {
        private Calendar calendar;
        public CalendarBuilder() {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }

        public CalendarBuilder setHourOfDay(int value) {
            calendar.set(Calendar.HOUR_OF_DAY, value);
            return this;
        }

        public CalendarBuilder setMinute(int value) {
            calendar.set(Calendar.MINUTE, value);
            return this;
        }

        public Calendar build() {
            return calendar;
        }
    }

    /**
     * Single receiver shared by all instances; its registered triggers come from
     * MonoStateReceiver, and it fires only those whose request code matches the broadcast.
     */
    static class DailyAlarmReceiver extends MonoStateReceiver {
        private PowerManager.WakeLock wakeLock;
        static final String ACTION = "ACTION_DAILY_ALARM";
        static final String REQUEST_CODE  = "REQUEST_CODE";
        private int mCurrentRequestCode;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Locked so a second broadcast cannot change mCurrentRequestCode or the wake lock
            // mid-dispatch.
            synchronized(this) {
                acquireWakeLock(context);

                // A missing extra gives -1, which matches only an instance created with request
                // code -1.
                mCurrentRequestCode = intent.getIntExtra(REQUEST_CODE, -1);
                onTrigger();

                releaseWakeLock();
            }
        }

        @Override
        protected void onTrigger() {
            DailyAlarmTrigger dailyAlarmTrigger;
            for(Trigger trigger : mRegisteredTrigger) {
                dailyAlarmTrigger = (DailyAlarmTrigger)trigger;
                if(mCurrentRequestCode == dailyAlarmTrigger.mRequestCode) {
                    // Each matching instance runs its own onTrigger, which also reschedules it for
                    // tomorrow.
                    trigger.onTrigger(trigger);
                }
            }
        }

        private void acquireWakeLock(Context context) {
            // Releases any lock still held before replacing the field, so no acquired lock is left
            // without a release.
            if(wakeLock != null) wakeLock.release();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DAILY_ALARM_TRIGGER_WAKELOCK_TAG");
            wakeLock.acquire();
        }

        private void releaseWakeLock() {
            if(wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }

    }
}
