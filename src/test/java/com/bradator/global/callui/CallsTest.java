/*
 * Drives the app's call handling under Robolectric, from the call state to the window views it
 * shows. Call states reach PhoneListener and CallReceiver. TopScreenManager gets start intents,
 * either built by tel() or taken from the shadow's started-service queue, and the number of
 * WindowManager views shows whether an overlay is up. Two fakes sit under the app:
 * EndingTelecomManager counts the calls it ends, and the Contacts provider answers lookups for the
 * numbers in its static set. Static state is reset in setUp (Contacts.saved, the end counter,
 * TopScreenManager.serviceMode and the started-service queue). Further tests cover call screening,
 * push notifications, missed-call receivers, the call-end card and popup, InCallSessionHandler and
 * SimInfoManager.
 */
package com.bradator.global.callui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import com.bradator.global.R;
import com.bradator.global.atv.main.AtvIntro;
import com.bradator.global.atv.recent.AtvAddShare;
import com.bradator.global.atv.recent.AtvAddSpam;
import com.bradator.global.callui.incallservice.AtvCallEndPopup;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.callui.incallservice.util.InCallSessionHandler;
import com.bradator.global.gcm.GcmEventParser;
import com.bradator.global.receiver.CallReceiver;
import com.bradator.global.receiver.MissedCallNotificationReceiver;
import com.bradator.global.receiver.NotificationReceiver;
import com.bradator.global.service.MissedNotificationListenerService;
import com.bradator.global.service.PhoneListener;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCallScreeningService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Calls as a phone drives them: the call state reaches PhoneListener, which starts the caller-ID
 * service (TopScreenManager); its overlay goes to the WindowManager; blocked calls end through
 * TelecomManager; the call-end card (EndTheme) follows the four settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallsTest.EndingTelecomManager.class)
public class CallsTest {
    private Application app;
    /**
     * The DbHelper singleton, shared by the app code under test, so rows inserted here are the
     * ones that code reads.
     */
    private DbHelper db;

    /** The phone's telecom service: ending a ringing call succeeds and is counted. */
    @Implements(TelecomManager.class)
    public static class EndingTelecomManager extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates the shadow instance itself; setUp sets it back to
         * zero for each test.
         */
        static int ended;

        /**
         * Replaces the platform's endCall: it never fails, and each call adds one to the counter.
         */
        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    /** The contacts' phone lookup, with the numbers saved as contacts. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider; lookups are matched by exact
         * equality with the URI's last path segment, with no number normalisation.
         */
        static final Set<String> saved = new HashSet<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, so any column set can be asked for; when
            // the number is not saved it comes back with zero rows.
            MatrixCursor c = new MatrixCursor(projection);
            if (saved.contains(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // For a saved number, display_name gets a fixed name, number echoes the
                    // looked-up number, and every other column gets 7. For example, a lookup of
                    // .../01012341234 with [display_name, number, _id] returns one row: the name,
                    // "01012341234" and 7.
                    row[i] = projection[i].equals("display_name") ? "Kim" : projection[i].equals("number") ? uri.getLastPathSegment() : 7;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public String getType(Uri uri) { return null; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = DbHelper.getInstance(app);
        // Accepting the terms of service first keeps the app's flows from stopping at the
        // agreement.
        AppSettings.getInstance().setTermServiceAgree(app, true);
        // Lets the services add overlay windows, which the tests then count.
        ShadowSettings.setCanDrawOverlays(true);
        // The permissions the tutorial asks for (contacts, phone, SMS), without which no call screen shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS, Manifest.permission.SEND_SMS);
        Contacts.saved.clear();
        // Registered under the authority "com.android.contacts", so the app's contact lookups
        // reach this provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        EndingTelecomManager.ended = 0;
        // serviceMode is static and outlives a single test, so it is put back to idle to keep a
        // test that ended mid-call from leaking into the next one.
        TopScreenManager.serviceMode = TopScreenManager.STATE_IDLE;
        // Drains every queued service start, so started() in a test only sees starts made during
        // that test.
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    private void ring(String number) {
        // The shadow TelephonyManager reports the ringing state and number to any code that asks.
        // A fresh PhoneListener is then told of the change directly, as the platform would do.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        new PhoneListener(app, 1).onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, number);
    }

    /** The next started service of the class, skipping others; null when none. */
    private Intent started(Class<?> service) {
        // Reads the queue in order and drops every start of another class along the way, so a
        // second call continues after the first match.
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static Intent tel(String state, String number, boolean outgoing) {
        // An explicit start of TopScreenManager with ACTION_START_TEL and the three extras the
        // service reads: STATE, phoneNumber and isOutgoingCall.
        return new Intent(RuntimeEnvironment.getApplication(), TopScreenManager.class).setAction(TopScreenManager.ACTION_START_TEL)
                .putExtra("STATE", state).putExtra("phoneNumber", number).putExtra("isOutgoingCall", outgoing);
    }

    private int overlays() {
        // Views the shadow window manager still holds (added and not yet removed), so 0 means no
        // overlay is on screen.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews().size();
    }

    @Test
    public void blockedCallerIsRejectedAndLoggedWithNoOverlay() {
        // Type "N" marks the number as blocked; the screening test shows that type "W" does not
        // block it.
        db.insertBlockedNumber(app, "01055556666", "N", null);

        ring("01055556666");

        // The ring ends the call exactly once and logs it as blocked. It never starts the
        // caller-ID service, so no overlay is added.
        assertEquals(1, EndingTelecomManager.ended);
        assertEquals(DbHelper.CALL_TYPE_BLOCKED, db.getLatestCallLog(app, "01055556666").optInt("CALL_TYPE"));
        assertNull(started(TopScreenManager.class));
        assertEquals(0, overlays());
    }

    @Test
    public void outgoingCallShowsItsOverlay() {
        Robolectric.buildService(TopScreenManager.class, tel(TopScreenManager.STATE_OUTGOING, "0212345678", true)).create().startCommand(0, 1);
        // The overlay is added from work posted to the main looper, so the looper is idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlays());
    }

    @Test
    public void outgoingOverlayIsOffForAllCallsInMode2() {
        // Mode 2 of the outgoing-theme setting turns the overlay off for all outgoing calls, so no
        // view is added.
        AppSettings.getInstance().setCallThemeOutNotUse(app, 2);
        Robolectric.buildService(TopScreenManager.class, tel(TopScreenManager.STATE_OUTGOING, "0212345678", true)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, overlays());
    }

    @Test
    public void hiddenCallerGetsTheEmptyNumberNotice() {
        // An empty number stands for a hidden caller: the app shows the empty-number toast and
        // does not start the caller-ID service.
        ring("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.STR_spam_empty_number), ShadowToast.getTextOfLatestToast());
        assertNull(started(TopScreenManager.class));
    }

    /** The phone's call state as its listeners get it, then its state broadcast, which has no number. */
    private void callState(int state, String broadcastState) {
        // Sets the state with no number, then sends CallReceiver a phone-state broadcast that
        // carries only EXTRA_STATE.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        new CallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, broadcastState));
    }

    private static String texts(View v) {
        // Depth-first walk that joins the text of every TextView, each followed by "|"; non-text
        // leaves add nothing. A group holding TextViews "A" and "B" gives "A|B|".
        if (!(v instanceof ViewGroup)) return v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Hands the caller-ID service the starts the app made, as the system would. */
    private void deliver(TopScreenManager svc) {
        // Each queued start is handed in order to the same service instance, with startId 1 each
        // time, so state kept inside the service carries from one start to the next.
        for (Intent start; (start = started(TopScreenManager.class)) != null; ) svc.onStartCommand(start, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void outgoingOverlayClosesWhenTheCallEndsAndTheNextCallShowsItsOwn() {
        TopScreenManager svc = Robolectric.buildService(TopScreenManager.class).create().get();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (String number : new String[] { "0212345678", "0298765432" }) {
            // The outgoing-call broadcast carries the number; the later state broadcast has none,
            // so the number on the overlay can only come from this broadcast.
            new CallReceiver().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
            callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
            deliver(svc);
            assertEquals(1, overlays());
            // The overlay's text is the assertion message, so a failure shows what was drawn
            // instead of the dialled number.
            assertTrue(texts(wm.getViews().get(0)), texts(wm.getViews().get(0)).contains(number));

            callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
            deliver(svc);
            assertEquals(TopScreenManager.STATE_IDLE, TopScreenManager.serviceMode);
            // Ending the call takes the mode back to idle and removes the overlay. In the second
            // round this proves the view shown is new and carries the second number, not a
            // leftover from the first call.
            assertEquals(0, overlays());
        }
    }

    @Test
    public void outgoingCallSeenOnlyInStateBroadcastsKeepsItsNumber() {
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        // An off-hook broadcast that carries a number, reached straight from idle, with no
        // outgoing-call broadcast before it.
        new CallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0212345678"));
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        // The later off-hook state broadcast has no number and must not wipe the one already kept.
        assertEquals("0212345678", CallReceiver.outgoingNumber);
    }

    /** Ends a call (answered first or not) and returns the EndTheme start, null when no card opens. */
    private Intent callEnds(String number, boolean answered) {
        // A fresh service for each call. An answered call gets an off-hook start (startId 1)
        // before the idle start (startId 2). started() also drains any other queued starts.
        TopScreenManager svc = Robolectric.buildService(TopScreenManager.class).create().get();
        if (answered) svc.onStartCommand(tel(TopScreenManager.STATE_OFFHOOK, number, false), 0, 1);
        svc.onStartCommand(tel(TopScreenManager.STATE_IDLE, number, false), 0, 2);
        return started(EndTheme.class);
    }

    @Test
    public void endCardOpensAsTheFourSettingsSay() {
        Contacts.saved.add("01012341234");
        AppSettings s = AppSettings.getInstance();

        // With the default settings a card opens in all four cases: missed or answered, saved
        // contact or not. A missed call is flagged through EXTRA_KEY_IS_MISSING_CALL.
        Intent card = callEnds("01099990000", false);
        assertNotNull(card);
        assertTrue(card.getBooleanExtra("EXTRA_KEY_IS_MISSING_CALL", false));
        assertEquals("01099990000", card.getStringExtra("phoneNumber"));
        card = callEnds("01099990000", true);
        assertNotNull(card);
        assertFalse(card.getBooleanExtra("EXTRA_KEY_IS_MISSING_CALL", true));
        assertNotNull(callEnds("01012341234", false));
        assertNotNull(callEnds("01012341234", true));

        // Settings are switched off one at a time and stay off, and each one closes exactly one
        // case. This one stops missed calls from numbers that are not contacts, while answered
        // calls from the same number still get a card.
        s.setWhowhoCloseNonReceiveNonContact(app, false);
        assertNull(callEnds("01099990000", false));
        assertNotNull(callEnds("01099990000", true));
        // Answered calls from numbers that are not contacts.
        s.setWhowhoExecNotInContact(app, false);
        assertNull(callEnds("01099990000", true));
        // Missed calls from saved contacts; answered calls from contacts still open the card until
        // the last setting is switched off.
        s.setWhowhoCloseNonReceive(app, false);
        assertNull(callEnds("01012341234", false));
        assertNotNull(callEnds("01012341234", true));
        s.setWhowhoCloseInContact(app, false);
        assertNull(callEnds("01012341234", true));
    }

    private boolean screeningRejects(CallScreeningService s, String number) {
        // A null number gives a null handle, which stands for a caller whose number is withheld.
        Uri handle = number == null ? null : Uri.fromParts("tel", number, null);
        // A ringing, incoming call built through the Details constructor, with empty extras and a
        // tel handle.
        Call.Details details = new Call.Details(Call.STATE_RINGING, "call", handle, TelecomManager.PRESENTATION_ALLOWED, null, 0,
                null, 0, 0, null, 0L, null, 0, null, new Bundle(), new Bundle(), 0L, null, Call.Details.DIRECTION_INCOMING, 0, null);
        s.onScreenCall(details);
        ShadowCallScreeningService shadow = Shadow.extract(s);
        // Reads the response the service last passed to respondToCall and returns its disallow
        // flag.
        return shadow.getLastRespondToCallInput().get().getCallResponse().getDisallowCall();
    }

    @Test
    public void screeningBlocksAsItsRulesSay() {
        CallScreeningService s = Robolectric.setupService(CallScreeningService.class);
        db.insertBlockedNumber(app, "01011112222", "N", null);
        Contacts.saved.add("01044445555");

        assertTrue(screeningRejects(s, "01011112222"));
        // A rejected number is recorded as the last blocked number, and the next call that is
        // allowed sets it back to null.
        assertEquals("01011112222", CallScreeningService.getLastBlockedNumber());
        assertFalse(screeningRejects(s, "01033334444"));
        assertNull(CallScreeningService.getLastBlockedNumber());
        // A withheld number gets through while the withheld-caller rule is off.
        assertFalse(screeningRejects(s, null));

        // With the unknown-caller rule on, a number that is neither saved nor listed is rejected.
        // Saved contacts, "112" and numbers listed with type "W" still ring.
        AppSettings.getInstance().setIntPref(app, "SPU_K_UNKNOWN_ALL_BLOCK", 1);
        assertTrue(screeningRejects(s, "01033334444"));
        assertFalse(screeningRejects(s, "01044445555"));
        assertFalse(screeningRejects(s, "112"));
        db.insertBlockedNumber(app, "01033334444", "W", null);
        assertFalse(screeningRejects(s, "01033334444"));

        AppSettings.getInstance().setIntPref(app, "SPU_K_CLIR_ALL_BLOCK", 1);
        // With the withheld-caller rule on, the null handle is rejected too.
        assertTrue(screeningRejects(s, null));
    }

    private Notification push(String... keysAndValues) {
        Bundle data = new Bundle();
        // The arguments alternate between keys and values, and all of them go into the push data
        // as strings.
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications are cleared first, so a null result means this push posted nothing.
        nm.cancelAll();
        // The parser acts from its constructor; nothing is called on it afterwards.
        new GcmEventParser(app, data);
        // Reads notification id 9973 back from the shadow manager.
        return shadowOf(nm).getNotification(9973);
    }

    @Test
    public void eachPushTypePostsItsNotification() {
        AppSettings.getInstance().setGcmNotiPushEnabled(app, true);
        for (String type : Arrays.asList("notice-all", "event-notice-all", "smishing-qna-list")) {
            Notification n = push("gcm_event", type, "gcm_content", "text of " + type, "title", "Title");
            // Each of these three types posts gcm_content as its text and the given title.
            assertEquals("text of " + type, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        Notification share = push("gcm_event", "share-phone-info", "gcm_sender", "01020203030", "gcm_working_type", "B",
                "gcm_working_number", "0299998888");
        // A share push names the working number in its text.
        assertTrue(share.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("0299998888"));
        assertNotNull(push("gcm_event", "battery-off"));
        // An upgrade notice posts with gcm_version "99.0.0" and is dropped with "0.0.1".
        assertNotNull(push("gcm_event", "upgrade-notice-all", "gcm_content", "new version", "gcm_version", "99.0.0"));
        assertNull(push("gcm_event", "upgrade-notice-all", "gcm_content", "old version", "gcm_version", "0.0.1"));

        // A push without gcm_event, a push of an unknown type, and any push once notifications are
        // turned off all post nothing.
        assertNull(push("gcm_content", "no event"));
        assertNull(push("gcm_event", "unknown-type", "gcm_content", "x"));
        AppSettings.getInstance().setGcmNotiPushEnabled(app, false);
        assertNull(push("gcm_event", "notice-all", "gcm_content", "muted"));
    }

    @Test
    public void missedCallNotificationActionsCallBackMessageAndBlock() {
        MissedCallNotificationReceiver r = new MissedCallNotificationReceiver();

        r.onReceive(app, new Intent(MissedCallNotificationReceiver.ACTION_CALL).putExtra("PHONE_NUMBER", "01066667777"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Dashes are stripped before comparing, so a formatted number in the call URI still
        // matches.
        assertEquals("01066667777", call.getData().getSchemeSpecificPart().replace("-", ""));

        r.onReceive(app, new Intent(MissedCallNotificationReceiver.ACTION_SEND_MESSAGE).putExtra("PHONE_NUMBER", "01066667777"));
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());

        r.onReceive(app, new Intent(MissedCallNotificationReceiver.ACTION_BLOCK).putExtra("PHONE_NUMBER", "01066667777"));
        // The block action adds exactly one row of type "N" for the number.
        assertEquals(1, db.getCountByType("01066667777", "N"));
    }

    @Test
    public void callModeNotificationOpensTheApp() {
        new NotificationReceiver().onReceive(app, new Intent(NotificationReceiver.ACTION_START));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1234);
        // The notification with id 1234 opens AtvIntro through its content intent.
        assertEquals(new ComponentName(app, AtvIntro.class), shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }

    /** The time text of the app's missed-call notification after the phone's one for a call at when. */
    private String missedCallTime(MissedNotificationListenerService listener, long when) {
        Notification phone = new Notification();
        phone.when = when;
        // A notification from the "com.android.phone" package, posted with the given time, stands
        // for the phone app's missed-call notice.
        listener.onNotificationPosted(new StatusBarNotification("com.android.phone", "com.android.phone", 1, null, 0, 0, phone,
                android.os.Process.myUserHandle(), null, when), null);
        shadowOf(Looper.getMainLooper()).idle();
        Notification own = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1665);
        // The app's notification 1665 keeps its time in a RemoteViews, so the views are inflated
        // into a FrameLayout to read tvCallTime.
        return ((TextView) own.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvCallTime)).getText().toString();
    }

    @Test
    public void missedCallNotificationDatesOnlyCallsOfEarlierDays() {
        // the listener works below API 26 only: an API 25 phone where the app is the default
        // dialer, in a zone where it is now 12:00
        long now = System.currentTimeMillis(), hour = 3600000L, day = 24 * hour;
        TimeZone zone = TimeZone.getDefault();
        int sdk = Build.VERSION.SDK_INT;
        // The offset is twelve hours minus the time already passed in the current UTC day, rounded
        // down to whole minutes, which makes the local time 12:00. At 03:30 UTC, for example, it
        // is +8:30. The result lies between -12 h and +12 h, and it places now - 2 h on the same
        // day and now - 1 day on the day before, whenever the test runs.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) Math.floorDiv(12 * hour - now % day, 60000L) * 60)));
        // The SDK level is changed for the rest of the test and put back, together with the time
        // zone, in the finally block.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
            MissedNotificationListenerService listener = Robolectric.buildService(MissedNotificationListenerService.class).create().get();
            listener.onBind(new Intent());
            SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
            // A call from earlier today shows only HH:mm.
            assertEquals(hhmm.format(new Date(now - 2 * hour)), missedCallTime(listener, now - 2 * hour));
            String earlier = missedCallTime(listener, now - day), time = hhmm.format(new Date(now - day));
            // A call from an earlier day shows the app's date text, a space, then the time. The
            // next check confirms the time appears only once.
            assertEquals(StringUtil.getDateText(now - day, app) + " " + time, earlier);
            assertEquals(earlier.indexOf(time), earlier.lastIndexOf(time));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void endCardButtonsCallMessageShareReportSpamAndClose() throws Exception {
        // Answered calls from numbers that are not contacts open the card with the default
        // settings, so callEnds never returns null here.
        Robolectric.buildService(EndTheme.class, callEnds("01099990000", true)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The card is the only window view.
        View card = wm.getViews().get(0);

        assertEquals(Intent.ACTION_CALL, click(card, R.id.itbFuncBt01).getAction());
        assertEquals(Intent.ACTION_SENDTO, click(card, R.id.itbFuncBt02).getAction());
        assertEquals(AtvAddShare.class.getName(), click(card, R.id.itbFuncBt03).getComponent().getClassName());
        Intent spam = click(card, R.id.itbFuncBt05);
        assertEquals(AtvAddSpam.class.getName(), spam.getComponent().getClassName());
        // Button 05 opens the spam report for the number the call ended with.
        assertEquals("01099990000", spam.getStringExtra("PHONE_NUMBER"));

        card.findViewById(R.id.btClose).performClick();
        // The close button hides the card view without removing it.
        assertEquals(View.GONE, card.getVisibility());
    }

    /** Taps a card button (taps under 500 ms apart count as one double tap) and returns the screen it opens. */
    private Intent click(View card, int id) throws InterruptedException {
        // Waits longer than the 500 ms window, so two taps made by this test are never joined into
        // one double tap.
        Thread.sleep(600);
        card.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void phishingEndPopupShowsTheImageAndDialsBack() {
        // The image URL points at a local address where nothing is expected to be served; the test
        // checks only the number and the dial action.
        CommonUtil.startCallEndPopup(app, "http://127.0.0.1/none.png", "0215551234");
        Intent popup = shadowOf(app).getNextStartedActivity();
        AtvCallEndPopup atv = Robolectric.buildActivity(AtvCallEndPopup.class, popup).setup().get();
        // The popup shows the number to call back.
        assertEquals("0215551234", ((TextView) atv.findViewById(R.id.call_txt_2)).getText().toString());

        // ButterKnife turns taps off until a main-looper post; one left from an earlier test never runs
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        atv.findViewById(R.id.callBtnLayout).performClick();
        Intent dial = shadowOf(atv).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0215551234", dial.getDataString());
        // The dial tap opens ACTION_DIAL with tel:0215551234 and closes the popup.
        assertTrue(atv.isFinishing());
    }

    @Test
    public void sessionFollowsTheVideoCallThatTelecomReplaces() throws Exception {
        // Built through the hidden constructor with no Phone and no InCallAdapter.
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(Phone.class, null), ClassParameter.from(String.class, "call"),
                ClassParameter.from(InCallAdapter.class, null), ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, 35));
        // A VideoCallImpl instance made by Shadow.newInstanceOf takes the place of the call's
        // video-call object, so the session first sees a video call.
        ReflectionHelpers.setField(call, "mVideoCallImpl", Shadow.newInstanceOf(Class.forName("android.telecom.VideoCallImpl")));
        InCallSessionHandler session = new InCallSessionHandler(app, call);
        assertTrue(session.hasVideoCall());

        // Telecom removes the call's VideoCall and tells the session.
        ReflectionHelpers.setField(call, "mVideoCallImpl", null);
        // After the callback the session reports no video call, so it follows the change that
        // Telecom announces.
        session.getCallback().onVideoCallChanged(call, null);
        assertFalse(session.hasVideoCall());
    }

    @Test
    public void dualSimCallWithoutIntentExtrasTakesItsSlotFromItsAccount() {
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        // Two active SIMs: subscription 1 in slot 0 and subscription 2 in slot 1.
        shadowOf(sm).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        SimInfoManager.getInstance().init(app, true);
        try {
            Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(Phone.class, null), ClassParameter.from(String.class, "call"),
                    ClassParameter.from(InCallAdapter.class, null), ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, 35));
            // an incoming call on the second SIM's account, with no intent extras
            ReflectionHelpers.setField(call, "mDetails", new Call.Details(Call.STATE_RINGING, "call", Uri.fromParts("tel", "01077778888", null),
                    TelecomManager.PRESENTATION_ALLOWED, null, 0, new PhoneAccountHandle(new ComponentName(app, "Sim"), "2"), 0, 0, null, 0L, null, 0,
                    null, null, null, 0L, null, Call.Details.DIRECTION_INCOMING, 0, null));
            // The call's account id is "2" and its intent extras are null. Creating the session
            // must set the active slot to 1, the slot of subscription 2.
            new InCallSessionHandler(app, call);
            assertEquals(1, SimInfoManager.getInstance().getActiveSlotIdx(app));
        } finally {
            // Clears the subscriptions and initialises the singleton again, so two SIMs do not
            // carry over into later tests.
            shadowOf(sm).setActiveSubscriptionInfos();
            SimInfoManager.getInstance().init(app, true);
        }
    }
}
