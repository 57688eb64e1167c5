/*
 * Robolectric tests pin down how the util classes handle phone numbers, dates, settings, the task
 * queue, location lookup and SIM listeners, with the country code set to KR before each test.
 * Numbers are checked through normalisation, formatting and hidden-number detection, and dates
 * through today stamps and period expiry. Settings are checked by round trips on the shared
 * AppSettings instance. The queue test holds the manager's monitor to stop its runner at a chosen
 * point. The location test pumps the main looper until the looked-up address arrives.
 */
package com.bradator.global.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.Constants;
import com.bradator.global.map.MapJobsTest;
import com.bradator.global.receiver.MultiSimListener;
import com.bradator.global.request.queue.RetryableTask;
import com.bradator.global.request.queue.ThreadRunnerManager;
import com.bradator.global.whowhoapi.util.GPSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The rules of the util part that the jobs rest on: numbers, hidden numbers, dates and the joined settings names. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * The Robolectric application, passed to every util call that reads settings or resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so the country-dependent normalisation and formatting below all see
     * KR.
     */
    @org.junit.Before
    public void phoneInKorea() {
        // WhoWhoAPP's start saved the country of a phone with no SIM and an English locale; this one is in Korea.
        AppSettings.getInstance().setCountryCode(context, "KR");
    }

    @Test
    public void numbersAreNormalisedToDialableNationalForm() {
        // Without a context, normalisation drops dashes, spaces and brackets but keeps a leading
        // plus and service codes such as '*23#'; null gives an empty string.
        assertEquals("01012345678", StringUtil.normalizeNumber("010-1234-5678"));
        assertEquals("+821012345678", StringUtil.normalizeNumber("+82 (10) 1234 5678"));
        assertEquals("*23#", StringUtil.normalizeNumber("*23#"));
        assertEquals("", StringUtil.normalizeNumber(null));
        // With a context the saved KR code applies: '+82 10-1234-5678' loses its +82 and regains
        // the national leading zero.
        assertEquals("01012345678", StringUtil.normalizeNumber(context, "+82 10-1234-5678"));
        // The +82 prefix is swapped for 0, so '+82' followed by '212345678' becomes '0212345678'.
        assertEquals("0212345678", StringUtil.removeCodePrefix("+82212345678"));
        // This is the reverse of the context-aware normalisation above: the national number comes
        // back in international form.
        assertEquals("+821012345678", StringUtil.getAlternateNumber(context, "010-1234-5678"));
    }

    @Test
    public void numbersAreFormattedForTheSavedCountryOrKorea() {
        // Mobile numbers split 3-4-4, while the Seoul '02' prefix splits 2-4-4.
        assertEquals("010-1234-5678", StringUtil.formatPhoneNumber(context, "01012345678"));
        assertEquals("02-1234-5678", StringUtil.formatPhoneNumber("0212345678"));
        // A partial number is formatted only as far as its digits go, so six digits give
        // '010-123'.
        assertEquals("010-123", StringUtil.formatForDisplay("010123", context));
        // Thousands are grouped with commas for both string and int input.
        assertEquals("12,345", StringUtil.formatCount("12345"));
        assertEquals("1,000", StringUtil.formatCount(context, 1000, false));
    }

    @Test
    public void hiddenNumbersShareOneKeyAndShowTheHiddenText() {
        // The test expects '-2' and the empty string to count as private, '-1' as unknown and '-3'
        // as unavailable.
        assertTrue(StringUtil.isPrivateNumber(context, "-2"));
        assertTrue(StringUtil.isPrivateNumber(context, ""));
        assertTrue(StringUtil.isUnknownNumber(context, "-1"));
        assertTrue(StringUtil.isUnavailableNumber(context, "-3"));
        // The hidden text itself is included, so a number that has already been replaced by it is
        // still recognised and displays unchanged.
        for (String n : new String[]{"-1", "-2", "-3", "", Constants.getHiddenNumberText(context)}) {
            // The value is passed as the assertion message so that a failure names it.
            assertTrue(n, StringUtil.isHiddenNumber(context, n));
            assertTrue(n, StringUtil.isSpecialNumber(context, n));
            assertEquals(Constants.getHiddenNumberText(context), StringUtil.getDisplayNumber(context, n));
            assertEquals("", StringUtil.resolveNumber(context, n));
        }
        // An ordinary number is not hidden and displays with 3-4-4 dashes.
        assertFalse(StringUtil.isHiddenNumber(context, "01012345678"));
        assertEquals("010-1234-5678", StringUtil.getDisplayNumber(context, "01012345678"));
        // Letters make a number invalid, and a text label like 'SKT' is ignored.
        assertTrue(StringUtil.isInvalidNumber(context, "abc"));
        assertTrue(StringUtil.isIgnoredNumber(context, "SKT"));
    }

    @Test
    public void onceADayStampsAndPeriodsExpire() {
        // The test expects getCurrentTime to return the same string as getToday.
        String today = StringUtil.getToday();
        assertEquals(today, StringUtil.getCurrentTime());
        // A stamp from today with a one-day period is still live and a zero-day period has already
        // expired; a missing stamp counts as expired, so once-a-day work still runs.
        assertFalse(StringUtil.isPeriodExpired(today, 1));
        assertTrue(StringUtil.isPeriodExpired(today, 0));
        assertTrue(StringUtil.isPeriodExpired(null, 7));
        // Both the compact yyyyMMddHHmmss form and the dashed form are parsed, and unparseable
        // text is not treated as past.
        assertTrue(StringUtil.isPastDate("20000101000000"));
        assertFalse(StringUtil.isPastDate("2999-01-01 00:00:00"));
        assertFalse(StringUtil.isPastDate("not a date"));
        // Only the date part is kept: '20200304120000' becomes '2020.03.04'.
        assertEquals("2020.03.04", StringUtil.formatDate("20200304120000"));
        // A ten-digit value is read as seconds and scaled to milliseconds: 1600000000 times 1000
        // gives 1600000000000.
        assertEquals("1600000000000", StringUtil.normalizeDate("1600000000"));
    }

    @Test
    public void settingsReadUnderTheJoinedNames() {
        AppSettings settings = AppSettings.getInstance();
        assertSame(settings, AppSettings.isProviderMode());
        // A key that was never set returns the supplied default, for both int and boolean reads.
        assertEquals(7, settings.getIntPref(context, "SPU_K_UNSET_FOR_TEST", 7));
        assertTrue(settings.getBooleanPref(context, "SPU_K_UNSET_FOR_TEST", true));
        // The theme is written by one setter and read back by a getter with another name, so both
        // must reach the same stored value.
        settings.setWhowhoTheme(context, 43);
        assertEquals(43, settings.getThemeType(context));
        settings.setFirstPart(context, "http://event", "http://event");
        assertEquals("http://event", settings.getFirstPart(context, "http://event"));
        // Deleted frequent numbers are kept as one semicolon-terminated string, so appending
        // '0101;' to the empty starting value gives exactly '0101;'.
        settings.setDeletedFrequentNumbers(context, settings.getDeletedFrequentNumbers(context) + "0101;");
        assertEquals("0101;", settings.getDeletedFrequentNumbers(context));
    }

    @Test
    public void taskQueuedWhileTheLastRunnerEndsIsStillRun() throws Exception {
        // With one runner there is no other thread to pick up the second task if the ending runner
        // drops it.
        ThreadRunnerManager manager = new ThreadRunnerManager(1);
        AtomicReference<Thread> runner = new AtomicReference<>();
        CountDownLatch secondRan = new CountDownLatch(1);
        // Holding the manager's monitor stalls the runner as soon as it needs that lock, so the
        // second submit lands in the window between the queue emptying and the runner ending.
        synchronized (manager) {
            manager.submit(task(() -> runner.set(Thread.currentThread())));
            // The runner has found the queue empty and waits to count itself out.
            while (runner.get() == null || runner.get().getState() != Thread.State.BLOCKED) Thread.sleep(5);
            manager.submit(task(secondRan::countDown));
        }
        // The two-second wait fails if the task submitted inside the lock was never run.
        assertTrue(secondRan.await(2, TimeUnit.SECONDS));
    }

    @Test
    @Config(shadows = MapJobsTest.NotingGeocoder.class)
    public void locationAddressIsLookedUpOffTheMainThreadAndReportedOnIt() throws Exception {
        AtomicReference<String> address = new AtomicReference<>();
        AtomicReference<Thread> reportedOn = new AtomicReference<>();
        GPSUtil gps = new GPSUtil(context, 7, (id, lat, lng, found) -> { reportedOn.set(Thread.currentThread()); address.set(found); });
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        gps.onLocationChanged(fix);
        // Each pass drains pending main-looper work and then sleeps 10 ms, for at most 200 passes
        // (about two seconds), until the background lookup posts its result.
        for (int i = 0; i < 200 && address.get() == null; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
        gps.stopLocationUpdates();

        assertEquals("110 Sejong-daero, Jung-gu, Seoul", address.get());
        // The callback runs on the main thread, while the shadow geocoder recorded a different
        // calling thread.
        assertSame(Looper.getMainLooper().getThread(), reportedOn.get());
        assertNotSame(Looper.getMainLooper().getThread(), MapJobsTest.NotingGeocoder.caller);
    }

    @Test
    public void callOnASimListenerThatCouldNotBindStoresItsOwnSlot() {
        // a subclass's superclass has no mSubId, as on a platform that hides or drops the field
        new MultiSimListener(context, 1, true, null) { }.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
        // The listener was built with 1, and going off-hook makes that slot the active one even
        // without a bound subscription id.
        assertEquals(1, SimInfoManager.getInstance().getActiveSlotIdx(context));
    }

    /**
     * The task reports ready, succeeded and not aborted and asks for no retry, so the work it runs
     * is its only effect.
     */
    private static RetryableTask task(Runnable work) {
        return new RetryableTask() {
            public boolean isReady() { return true; }
            public void execute() { work.run(); }
            public boolean isSucceeded() { return true; }
            public boolean isAborted() { return false; }
            public boolean shouldRetry() { return false; }
            public int getRetryDelay() { return 0; }
            public void release() { }
        };
    }
}
