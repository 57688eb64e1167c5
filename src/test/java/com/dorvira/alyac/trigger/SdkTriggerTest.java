/*
 * Exercises the trigger kinds: alarm-driven (InexactSchedulerTrigger, DailyAlarmTrigger),
 * broadcast-driven (ScreenOnOffTrigger, BootCompletedTrigger), JobScheduler-driven and
 * settings-driven (BrightnessChangeTrigger). A trigger reports either to the TriggerListener given
 * to its constructor or by posting itself on the Trigger.event EventBus. Both paths end in fired.
 * Alarms are set off by re-sending the broadcast saved in their PendingIntent and idling the main
 * looper. Every prepare is paired with a release, since a singleton trigger refuses a second
 * prepare.
 */
package com.dorvira.alyac.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.dorvira.alyac.trigger.job_scheduler.TriggerJobService;
import com.dorvira.alyac.trigger.monitorable.BootCompletedTrigger;
import com.dorvira.alyac.trigger.monitorable.BrightnessChangeTrigger;
import com.dorvira.alyac.trigger.monitorable.DailyAlarmTrigger;
import com.dorvira.alyac.trigger.monitorable.InexactSchedulerTrigger;
import com.dorvira.alyac.trigger.monitorable.JobSchedulerTrigger;
import com.dorvira.alyac.trigger.monitorable.ScreenOnOffTrigger;
import com.dorvira.alyac.trigger.receiver.BootCompletedReceiver;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkTriggerTest {
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    private Application app;
    /**
     * Collects triggers from the listener path and the bus path alike, in firing order.
     */
    private final List<Trigger> fired = new ArrayList<>();
    private final TriggerListener listener = fired::add;
    private final BusSubscriber busSubscriber = new BusSubscriber();

    public class BusSubscriber {
        @Subscribe
        public void onTrigger(Trigger trigger) {
            fired.add(trigger);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set again before every test because the boot test clears it.
        Trigger.setApplicationContext(app);
    }

    @After
    public void tearDown() {
        if (Trigger.event.isRegistered(busSubscriber)) Trigger.event.unregister(busSubscriber);
    }

    @Test
    public void inexactSchedulerAlarmFiresItsListener() {
        // First fire one hour away, repeating hourly, under id 77.
        InexactSchedulerTrigger trigger = new InexactSchedulerTrigger(listener, System.currentTimeMillis() + HOUR, HOUR, 77);
        trigger.prepare();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(HOUR, alarm.getIntervalMs());

        // the alarm goes off: its broadcast reaches the shared receiver, which fires trigger 77
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fired.size());

        trigger.release();
        // release cancels the alarm, so none is left pending.
        assertEquals(null, alarms.getNextScheduledAlarm());
    }

    @Test
    public void screenBroadcastIsPostedOnTheTriggerBus() {
        Trigger.event.register(busSubscriber);
        ScreenOnOffTrigger trigger = ScreenOnOffTrigger.getInstance();
        trigger.prepare();
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, fired.size());
            // The bus carries the singleton trigger instance itself.
            assertSame(trigger, fired.get(0));
        } finally {
            trigger.release();
        }
    }

    @Test
    public void bootCompletedReceiverFiresBootTrigger() {
        Trigger.event.register(busSubscriber);
        // a fresh app process at boot: nothing has set the application context yet
        Trigger.setApplicationContext(null);
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The same receiver ignores SCREEN_ON, so only the boot intent fires.
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, fired.size());
        assertSame(BootCompletedTrigger.getInstance(), fired.get(0));
        // The receiver restored the application context from the context it was given.
        assertSame(app, Trigger.getApplicationContext());
    }

    @Test
    public void jobSchedulerTriggerFiresOnItsOwnJobOnly() throws InterruptedException {
        // a start an hour away: the first job is sized to reach it and nothing fires yet
        JobSchedulerTrigger trigger = new JobSchedulerTrigger(listener, System.currentTimeMillis() + HOUR, 2 * HOUR, 1001);
        trigger.prepare();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(1001);
        assertTrue(job.isPeriodic());
        // The first period equals the time left until the start, one hour, within a second.
        assertTrue(Math.abs(job.getIntervalMillis() - HOUR) < 1000);
        assertTrue(fired.isEmpty());

        // a start within 5 s of the scheduling is dropped, and another trigger's job is ignored
        TriggerJobService service = Robolectric.setupService(TriggerJobService.class);
        service.onStartJob(jobParameters(1001));
        service.onStartJob(jobParameters(1002));
        assertTrue(fired.isEmpty());

        // its own job at the start time fires and switches to the regular interval
        Thread.sleep(5100);
        service.onStartJob(jobParameters(1001));
        assertEquals(1, fired.size());
        // Once fired, the job is rescheduled at the regular two-hour interval.
        assertEquals(2 * HOUR, scheduler.getPendingJob(1001).getIntervalMillis());
        trigger.release();
        // release cancels the pending job.
        assertEquals(null, scheduler.getPendingJob(1001));
    }

    @Test
    public void schedulerRulesRejectShortIntervalAndFireNearStartAtOnce() {
        try {
            // Fifteen minutes is JobScheduler's minimum periodic interval.
            new JobSchedulerTrigger(listener, 0, TimeUnit.MINUTES.toMillis(14), 1003);
            fail("an interval under 15 minutes must be refused");
        } catch (IllegalArgumentException expected) {
        }
        JobSchedulerTrigger trigger = new JobSchedulerTrigger(listener, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10), HOUR, 1003);
        trigger.prepare();
        // A start ten minutes away counts as near: prepare itself fires the listener once.
        assertEquals(1, fired.size());
        trigger.release();
    }

    @Test
    public void uniqueTriggerRefusesDoublePrepareAndUnpairedRelease() {
        ScreenOnOffTrigger trigger = ScreenOnOffTrigger.getInstance();
        trigger.prepare();
        try {
            trigger.prepare();
            fail("a second prepare must throw");
        } catch (RuntimeException expected) {
        }
        trigger.release();
        try {
            // A second release, with no matching prepare, also throws a RuntimeException.
            trigger.release();
            fail("a release without prepare must throw");
        } catch (RuntimeException expected) {
        }
        assertFalse(fired.size() > 0);
    }

    @Test
    public void dailyAlarmAtAPassedTimeGoesOffTomorrowAndRepeats() {
        // the current minute counts as passed: the alarm is set for the same time tomorrow
        Calendar now = new DailyAlarmTrigger.CalendarBuilder().build();
        DailyAlarmTrigger trigger = new DailyAlarmTrigger(listener, (Calendar) now.clone(), 7);
        trigger.prepare();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The expected alarm time is the same minute plus one day.
        now.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(now.getTimeInMillis(), alarm.getTriggerAtMs());

        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fired.size());
        // After going off, one alarm is still scheduled, so the trigger repeats daily.
        assertEquals(1, alarms.getScheduledAlarms().size());
        trigger.release();
    }

    @Test
    public void exactDailyAlarmStaysAllowedWhileIdle() {
        DailyAlarmTrigger trigger = new DailyAlarmTrigger(listener, new DailyAlarmTrigger.CalendarBuilder().build(), 8);
        trigger.prepare();
        try {
            // Switching to exact mode after prepare reschedules the alarm as allowed while idle.
            trigger.setExactMode(true);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            assertTrue(alarms.getNextScheduledAlarm().isAllowWhileIdle());
        } finally {
            trigger.release();
        }
    }

    @Test
    public void brightnessTriggerFiresOnlyOnAChangedSetting() {
        Trigger.event.register(busSubscriber);
        BrightnessChangeTrigger trigger = BrightnessChangeTrigger.getInstance();
        trigger.onExternalTriggered();
        // The first call sees the brightness unchanged and fires nothing.
        assertTrue(fired.isEmpty());
        int brightness = Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness + 10);
        trigger.onExternalTriggered();
        // The second call sees the same value as the first one, so the change fires only once.
        trigger.onExternalTriggered();
        assertEquals(1, fired.size());
    }

    private static JobParameters jobParameters(int id) {
        // Only the job id is set; the tests tell jobs apart by it.
        return new JobParameters(null, null, id, null, null, null, 0, false, false, false, null, null, null);
    }
}
