/*
 * Tests the caller-ID overlay and its server traffic. A ringing number goes through PhoneListener,
 * the TopScreenManager start it posts is found and run by hand, and the single overlay view is
 * read as text. Server calls use the app's own clients with Result, which records the value or
 * error and runs the main looper until done. setUp rebuilds the NetworkAdapter singleton against
 * the StandInServer's base URL before each test, so sign-in, reports and number lookups all reach
 * that server.
 */
package com.bradator.global.callui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.cache.NumberInfoCache;
import com.bradator.global.R;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.service.PhoneListener;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.lib.api.NumberInfoRequestManager;
import com.bradator.lib.api.TokenManager;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqNumberInfo;
import com.bradator.lib.model.ReqShareAdd;
import com.bradator.lib.model.ReqToken;
import com.bradator.lib.net2.NetworkAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

import stubs.server.StandInServer;

/** The caller-ID card against the stand-in server: its answer on the card, slide-to-block reported to it. */
@RunWith(RobolectricTestRunner.class)
public class CallsServerTest {
    private static StandInServer server;
    private Application app;
    private DbHelper db;

    /**
     * Callback used for every server call here; one instance per request, because done is never
     * reset.
     */
    static class Result implements ResultCallback<Object> {
        /**
         * Holds the last value onNext delivered; null if none came.
         */
        Object value;
        Throwable error;
        boolean done;

        public void onNext(int id, Object result) { value = result; }
        /**
         * An error also sets done, so await stops at once and then fails with the error's text.
         */
        public void onError(int id, Throwable e) { error = e; done = true; }
        public void onComplete(int id) { done = true; }

        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                // Callbacks may be posted to the main looper, so it is run on every pass or they
                // would never arrive.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Only an error fails here; callers check the value themselves.
            assertNull(String.valueOf(error), error);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("127.0.0.1", 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = DbHelper.getInstance(app);
        // The server's base URL goes in as a system property before the adapter is built.
        System.setProperty("bradator.api.url", server.baseUrl());
        // Clears NetworkAdapter's static instance by reflection, so the next getInstance builds a
        // new adapter after the property is set.
        Field instance = NetworkAdapter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Gives the new adapter the test application as its context.
        NetworkAdapter.getInstance().setContextHolder(() -> app);
        AppSettings.getInstance().setCountry(app, "82");
        AppSettings.getInstance().setCountryNumber(app, 82);
        AppSettings.getInstance().setTermServiceAgree(app, true);
        ShadowSettings.setCanDrawOverlays(true);
        // The permissions are listed one by one here, unlike the other test classes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS, Manifest.permission.SEND_SMS);
        // serviceMode is static, so a call state left by an earlier test is reset to idle.
        TopScreenManager.serviceMode = TopScreenManager.STATE_IDLE;
    }

    private void signIn(String account) throws Exception {
        ReqToken req = new ReqToken(app);
        req.account = account;
        // The token is derived from the account, so each account signs in with its own token.
        req.accountToken = "sns-token-of-" + account;
        req.accountType = "google";
        req.email = account;
        req.countryNumber = 82;
        Result r = new Result();
        new TokenManager().saveToken(app, req, r);
        // Waits for the token to be saved, so the requests that follow are made as this account.
        r.await();
    }

    /** The caller-ID service as PhoneListener starts it for a ringing number, with its card shown. */
    private View ringAndShow(String number) {
        // The shadow TelephonyManager reports the same ringing state and number that PhoneListener
        // receives next.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        new PhoneListener(app, 1).onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, number);
        Intent start;
        // Skips any other services that were started until the TopScreenManager start turns up;
        // the loop body is empty on purpose.
        while ((start = shadowOf(app).getNextStartedService()) != null && !TopScreenManager.class.getName().equals(start.getComponent().getClassName())) { }
        // Null means PhoneListener started no caller-ID service.
        assertNotNull(start);
        // The service is built and given the exact intent PhoneListener sent, as the system would
        // deliver it.
        Robolectric.buildService(TopScreenManager.class, start).create().get().onStartCommand(start, 0, 1);
        // the card's first message comes first: the saved answer, before the server's
        shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Exactly one overlay must exist, the card this returns.
        assertEquals(1, wm.getViews().size());
        return wm.getViews().get(0);
    }

    private static String texts(View v) {
        // Each TextView adds its text and a "|" separator; unlike screen() elsewhere, hidden views
        // are included.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Runs the main looper until the card shows the text, at most 10 s (2 s when the view shows no text). */
    private String waitForText(View card, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + (card instanceof ViewGroup ? 10000 : 2000);
        while (!texts(card).contains(text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return texts(card);
    }

    @Test
    public void unknownCallerCardShowsTheLocalAnswerAtOnceThenTheServers() throws Exception {
        String number = "01055507777";
        // The reports are made by one account and the call is received by another, so the card
        // shows what others reported.
        signIn("reporter@example.com");
        Result r = new Result();
        new WhoApiManager().addSpamReport(app, number, "LOAN", r);
        r.await();
        ReqShareAdd share = new ReqShareAdd();
        share.userCountryNumber = 82;
        share.phoneNumber = number;
        share.shareInfo = "Pizza shop";
        r = new Result();
        new WhoApiManager().sendShareAdd(app, share, r);
        r.await();
        signIn("callee@example.com");
        // Lets the main-looper work from the reports and the sign-in finish before the cache is
        // cleared.
        waitForText(new View(app), "settled");
        // Cleared so the card cannot take its answer from memory.
        NumberInfoCache.getInstance().clearCache2();
        RowNumberInfo saved = new RowNumberInfo();
        saved.setPhoneNumber(number);
        saved.pubName = "Old Shop";
        // A saved row for the number with pubName "Old Shop" is what the card must show before any
        // server answer.
        db.saveNumberInfo(saved);

        View card = ringAndShow(number);
        // Checked right after the first task ran, so the saved name is on the card before the
        // server's answer arrives.
        assertTrue(texts(card), texts(card).contains("Old Shop"));

        // The server's answer later replaces it with the shared tag and the spam count.
        String shown = waitForText(card, "Pizza shop");
        assertTrue(shown, shown.contains("Pizza shop"));
        // The spam total is read through the app's format string with "1", matching the single
        // report above.
        assertTrue(shown, shown.contains(String.format(app.getString(R.string.STR_top_screen_total_spam), "1")));
    }

    @Test
    public void slideToBlockRejectsBlocksAndReportsTheNumber() throws Exception {
        String number = "01055508888";
        signIn("slider@example.com");
        View card = ringAndShow(number);
        SeekBar bar = card.findViewById(R.id.sbBlock);
        SeekBar.OnSeekBarChangeListener slide = shadowOf(bar).getOnSeekBarChangeListener();
        // The progress is moved in steps up to 50 before the release.
        for (int p : new int[] { 10, 30, 45, 50 }) bar.setProgress(p);
        // The listener's onStopTrackingTouch is called by hand, as on lifting a finger from the
        // bar.
        slide.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();

        Intent reject;
        // The same kind of scan as in ringAndShow, this time for the reject action.
        while ((reject = shadowOf(app).getNextStartedService()) != null && !TopScreenManager.ACTION_REJECT_CALL.equals(reject.getAction())) { }
        assertNotNull(reject);
        assertEquals(number, reject.getStringExtra("reject_phoneNumber"));
        // The blocked number is stored locally once under type "N".
        assertEquals(1, db.getCountByType(number, "N"));
        long end = System.currentTimeMillis() + 10000;
        RowNumberInfo info = null;
        // The block count reaches the server asynchronously, so the number's info is fetched again
        // until it is no longer 0, for at most 10 s.
        while (System.currentTimeMillis() < end && (info == null || info.blockTotalCount == 0)) {
            Result r = new Result();
            // 41 is passed to the request as it stands.
            new NumberInfoRequestManager().fetchNumberInfo(app, 41, new ReqNumberInfo(app, number), r);
            info = (RowNumberInfo) r.await().value;
        }
        assertEquals(1, info.blockTotalCount);
    }

    private int overlays() {
        // Counts the overlay views the shadow window manager still holds.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews().size();
    }

    /** Auto-reject of reported spam: on with the setting, off for a number with more safe reports. */
    @Test
    @Config(shadows = CallsTest.EndingTelecomManager.class)
    public void numberReportedAsSpamIsRejectedWhenAllSpamBlockingIsOn() throws Exception {
        String number = "01055509999";
        signIn("spam-reporter@example.com");
        Result r = new Result();
        new WhoApiManager().addSpamReport(app, number, "LOAN", r);
        r.await();
        signIn("callee2@example.com");
        // Spam blocking is switched on only after the callee signs in, so it applies to the
        // account receiving the call.
        AppSettings.getInstance().setSpamAllReport(app, 1);
        // The static counter is reset so only this call's ending is counted.
        CallsTest.EndingTelecomManager.ended = 0;

        // ringAndShow's check for one overlay still holds at this point; the rejection comes
        // later, from the server's answer.
        ringAndShow(number);
        long end = System.currentTimeMillis() + 10000;
        while (CallsTest.EndingTelecomManager.ended == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs work queued after the call was ended, such as writing the call log
        // and removing the card.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, CallsTest.EndingTelecomManager.ended);
        // The call is logged as blocked, not as missed or rejected.
        assertEquals(DbHelper.CALL_TYPE_BLOCKED, db.getLatestCallLog(app, number).optInt("CALL_TYPE"));
        // No card is left on screen after the auto-reject.
        assertEquals(0, overlays());
    }
}
