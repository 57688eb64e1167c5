/*
 * Runs a sleep window between two daily alarms, by default from 23:00 to 05:00. Each
 * DailyAlarmTrigger calls one shared listener, and that listener forwards to onTrigger. The mode
 * is also registered on the Trigger event bus, which delivers to the same onTrigger. onTrigger
 * applies the mode on the begin tag and restores it on the end tag. verifyApplyTrigger turns clock
 * times into HHMM numbers and checks whether now falls inside the window, even when the window
 * crosses midnight. verifyRestoreTrigger is its exact opposite. The setters replace an alarm's
 * time, and setExactMode updates both alarms together.
 */
package com.dorvira.alyac.battery_optimizer.mode;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.device_toggle.Toggle;
import com.dorvira.alyac.battery_optimizer.device_value_setter.ValueSetter;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;
import com.dorvira.alyac.trigger.monitorable.DailyAlarmTrigger;
import com.dorvira.alyac.trigger.monitorable.Monitorable;

import java.util.Calendar;
import java.util.EnumMap;

import org.greenrobot.eventbus.Subscribe;

public final class SleepMode extends AbstractBatteryMode {
    private static final String SLEEP_BEGIN_TRIGGER_TAG = "SleepMode_BeginTrigger";
    private static final String SLEEP_END_TRIGGER_TAG = "SleepMode_EndTrigger";
    private static final long DEFAULT_CHARGING_BRIGHTNESS = 30L;
    private static final int REQUEST_CODE_BEGIN = 1001;
    private static final int REQUEST_CODE_END = 1002;

    private DailyAlarmTrigger mBeginAlarmTrigger;
    private DailyAlarmTrigger mEndAlarmTrigger;

    public SleepMode(Context context) {
        super(context);

        // The cast assumes every trigger given to this listener is a DailyAlarmTrigger, which
        // holds here because only the two alarms below receive it.
        TriggerListener triggerListener = new TriggerListener() {
            @Override
            public void onTrigger(Trigger trigger) {
                SleepMode.this.onTrigger((DailyAlarmTrigger) trigger);
            }
        };

        // Each alarm gets its own builder and its own request code. Only the hour is set here; the
        // minute keeps whatever the builder gives by default.
        DailyAlarmTrigger.CalendarBuilder triggerCalBuilder = new DailyAlarmTrigger.CalendarBuilder();
        mBeginAlarmTrigger = new DailyAlarmTrigger(triggerListener, triggerCalBuilder.setHourOfDay(23).build(), REQUEST_CODE_BEGIN);
        mBeginAlarmTrigger.setTag(SLEEP_BEGIN_TRIGGER_TAG);

        DailyAlarmTrigger.CalendarBuilder restoreTriggerCalBuilder = new DailyAlarmTrigger.CalendarBuilder();
        mEndAlarmTrigger = new DailyAlarmTrigger(triggerListener, restoreTriggerCalBuilder.setHourOfDay(5).build(), REQUEST_CODE_END);
        mEndAlarmTrigger.setTag(SLEEP_END_TRIGGER_TAG);

        Trigger.event.register(this);
    }

    @Override
    public boolean verifyApplyTrigger() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // Times become HHMM numbers, so 23:30 is 2330 and 05:00 is 500.
        int now = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
        int begin = mBeginAlarmTrigger.getCalendar().get(Calendar.HOUR_OF_DAY) * 100
                + mBeginAlarmTrigger.getCalendar().get(Calendar.MINUTE);
        int end = mEndAlarmTrigger.getCalendar().get(Calendar.HOUR_OF_DAY) * 100
                + mEndAlarmTrigger.getCalendar().get(Calendar.MINUTE);

        // For a window that crosses midnight, 24 hours are added to the end, and to now when now
        // is before the begin time. With begin 2300 and end 500, end becomes 2900. At 01:30, now
        // becomes 2430 and lies inside the window. At 12:00, now becomes 3600 and lies outside. At
        // 23:30, now stays 2330 and lies inside.
        if (begin > end) {
            end += 24 * 100;
            if (now < begin) now += 24 * 100;
        }

        // Both ends count as inside, so at exactly 05:00 the apply check is still true.
        return begin <= now && now <= end;
    }

    @Override
    public boolean verifyRestoreTrigger() {
        // Because this is the exact negation, the restore check is false at exactly the end time
        // and turns true only after it.
        return !verifyApplyTrigger();
    }

    @Override
    protected boolean checkCurrentAppliedForApply() {
        return true;
    }

    @Override
    protected EnumMap<Toggle, Boolean> initToggles() {
        EnumMap<Toggle, Boolean> map = new EnumMap<>(Toggle.class);
        map.put(Toggle.WIFI, false);
        return map;
    }

    @Override
    protected EnumMap<ValueSetter, Long> initValueSetter() {
        EnumMap<ValueSetter, Long> map = new EnumMap<>(ValueSetter.class);
        map.put(ValueSetter.BRIGHTNESS, DEFAULT_CHARGING_BRIGHTNESS);
        return map;
    }

    @Override
    protected Monitorable[] getMonitorables() {
        return new Monitorable[]{mBeginAlarmTrigger, mEndAlarmTrigger};
    }

    public void setExactMode(boolean exactMode) {
        mBeginAlarmTrigger.setExactMode(exactMode);
        mEndAlarmTrigger.setExactMode(exactMode);
    }

    public void setBegin(int hourOfDay, int minute) {
        DailyAlarmTrigger.CalendarBuilder builder = new DailyAlarmTrigger.CalendarBuilder();
        // A new builder sets both hour and minute, and changeAlarm replaces the begin alarm's
        // time.
        mBeginAlarmTrigger.changeAlarm(builder.setHourOfDay(hourOfDay).setMinute(minute).build());
    }

    public Calendar getBegin() {
        return mBeginAlarmTrigger.getCalendar();
    }

    public void setEnd(int hourOfDay, int minute) {
        DailyAlarmTrigger.CalendarBuilder builder = new DailyAlarmTrigger.CalendarBuilder();
        mEndAlarmTrigger.changeAlarm(builder.setHourOfDay(hourOfDay).setMinute(minute).build());
    }

    public Calendar getEnd() {
        return mEndAlarmTrigger.getCalendar();
    }

    @Subscribe
    public void onTrigger(DailyAlarmTrigger trigger) {
        // Tags decide what happens; any other tag does nothing.
        if (SLEEP_BEGIN_TRIGGER_TAG.equals(trigger.getTag())) {
            applyOnTrigger();
        } else if (SLEEP_END_TRIGGER_TAG.equals(trigger.getTag())) {
            restoreOnTrigger();
        }
    }
}
