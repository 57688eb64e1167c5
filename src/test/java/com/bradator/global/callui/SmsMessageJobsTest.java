/*
 * Feeds SMS and MMS into the app the way the system does: ordered SMS_RECEIVED broadcasts of PDUs
 * built by deliverPdu, WAP push intents, and rows in a vendor message provider read by MmsService.
 * The tests then check SmsTheme starts, the card's views, the certification redirect, the call
 * log, and whether the broadcast was aborted. Caller-ID and spam reports travel over HTTP to a
 * StandInServer started once for the whole class. setUp points the API URL at that server and
 * clears the NetworkAdapter and NumberInfoCache singletons, so each test starts without cached
 * answers. Network waits go through waitUntil, which keeps idling the main looper so that
 * callbacks posted there run.
 */
package com.bradator.global.callui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.cache.NumberInfoCache;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.recent.AtvAddSpam;
import com.bradator.global.fragment.recent.FrgLinkyPopup;
import com.bradator.global.pdu.SmsPduTest;
import com.bradator.global.receiver.MmsReceiver;
import com.bradator.global.service.MmsService;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.SMSRedirect;
import com.bradator.lib.api.TokenManager;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqToken;
import com.bradator.lib.net2.NetworkAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Incoming SMS and MMS as the phone delivers them (ordered broadcasts of real PDUs), the message
 * card and its buttons, and MmsService over a vendor's message table. Caller-ID comes from the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsMessageJobsTest {
    /**
     * Both the sent intent and the late receiver's filter use this action.
     */
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * One server for all tests, started before the first and stopped after the last.
     */
    private static StandInServer server;
    private Application context;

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
        context = RuntimeEnvironment.getApplication();
        // The URL is set before the singletons below are cleared and rebuilt, so the rebuilt
        // instances are created after it is in place.
        System.setProperty("bradator.api.url", server.baseUrl());
        // Clearing the private static instance makes getInstance build a fresh adapter. Its
        // context holder then returns this test's application.
        Field instance = NetworkAdapter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NetworkAdapter.getInstance().setContextHolder(() -> context);
        // Clears the number cache so no caller-ID answer from an earlier test is reused.
        Field cache = NumberInfoCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        // The country is set both as text and as a number, for the national numbers the tests use.
        AppSettings.getInstance().setCountry(context, "82");
        AppSettings.getInstance().setCountryNumber(context, 82);
        AppSettings.getInstance().setTermServiceAgree(context, true);
        // 0 is the card setting every test starts from; blockRulesAheadPrefixAndTheCardSetting
        // later switches it to 2.
        AppSettings.getInstance().setWhowhoExecSmsInt(context, 0);
        TopScreenManager.serviceMode = "IDLE";
        ShadowSettings.setCanDrawOverlays(true);
        // The card's call button needs CALL_PHONE.
        shadowOf(context).grantPermissions(android.Manifest.permission.CALL_PHONE);
    }

    /** A 3GPP SMS-DELIVER PDU from a national number, its text in UCS-2. */
    static byte[] deliverPdu(String from, String text) {
        // Writes the fields in 3GPP order: an empty SMSC part, the first octet, the sender length
        // in digits and its type, the semi-octet digits, the protocol id, the data coding, a
        // seven-byte timestamp, then the user-data length and the text.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00);
        o.write(0x04);
        o.write(from.length());
        o.write(0x81);
        // Two digits go in each byte, the low nibble first. An odd length pads the last high
        // nibble with F, so "123" gives 0x21, 0xF3.
        for (int i = 0; i < from.length(); i += 2) {
            int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            o.write(hi << 4 | (from.charAt(i) - '0'));
        }
        o.write(0x00);
        o.write(0x08);
        o.write(new byte[] { 0x62, 0x21, 0x41, 0x02, 0x03, 0x00, 0x63 }, 0, 7);
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        // The length is in octets and written as a single byte, so each part must stay within 255
        // bytes, i.e. 127 UTF-16 units.
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done or 10 s have passed. */
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        // On timeout it returns quietly, so the callers assert the condition afterwards
        // themselves.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // Sleeping gives the HTTP threads time to post their results.
            Thread.sleep(10);
        }
    }

    /**
     * Sends the SMS as the phone does, an ordered broadcast of a PDU per part; returns whether a
     * receiver after the app's still got it.
     */
    private boolean deliverSms(String from, String... parts) {
        // A one-element array so that the anonymous receiver can set the flag.
        final boolean[] passedOn = { false };
        BroadcastReceiver later = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                passedOn[0] = true;
            }
        };
        IntentFilter filter = new IntentFilter(SMS_RECEIVED);
        // Priority -1 places this receiver after the app's, so it only runs when the app did not
        // abort the broadcast.
        filter.setPriority(-1);
        context.registerReceiver(later, filter, Context.RECEIVER_EXPORTED);
        Intent sms = new Intent(SMS_RECEIVED);
        // One PDU per part, all from the same sender, giving an Object[] of byte[] as the pdus
        // extra.
        sms.putExtra("pdus", Arrays.stream(parts).map(text -> deliverPdu(from, text)).toArray());
        sms.putExtra("format", "3gpp");
        // Ordered, so that an abortBroadcast from the app stops delivery to the later receiver.
        context.sendOrderedBroadcast(sms, null);
        idle();
        // Unregistered so that receivers do not pile up across calls in the same test.
        context.unregisterReceiver(later);
        return passedOn[0];
    }

    /** The latest start of the message card, or null. */
    private Intent cardStart() {
        Intent card = null;
        Intent started;
        // Drains the whole queue and keeps the last SmsTheme start, so earlier starts and other
        // services are discarded.
        while ((started = shadowOf(context).getNextStartedService()) != null) {
            if (started.getComponent() != null && SmsTheme.class.getName().equals(started.getComponent().getClassName())) {
                card = started;
            }
        }
        return card;
    }

    private SmsTheme showCard(Intent start) {
        // Runs onCreate and onStartCommand, then returns the instance so the tests can reach its
        // view fields.
        return Robolectric.buildService(SmsTheme.class, start).create().startCommand(0, 1).get();
    }

    private Intent smsCard(String number, String text) {
        // The SMS action with the number and text extras the card displays.
        return new Intent(context, SmsTheme.class).setAction("SMS").putExtra("phoneNumberDis", number).putExtra("contentDis", text);
    }

    /** Signs in and reports the number as spam at the stand-in server. */
    private void reportSpam(String number) throws Exception {
        // The flag is set on either error or completion, so the asserts only show that a reply
        // came in time.
        final boolean[] done = { false };
        ResultCallback<Object> r = new ResultCallback<Object>() {
            public void onNext(int id, Object result) { }
            public void onError(int id, Throwable e) { done[0] = true; }
            public void onComplete(int id) { done[0] = true; }
        };
        ReqToken req = new ReqToken(context);
        req.account = "sms@example.com";
        req.email = "sms@example.com";
        req.accountToken = "sns-token-of-sms";
        req.accountType = "google";
        req.countryNumber = 82;
        // The token is saved before the report so that the report is sent signed in.
        new TokenManager().saveToken(context, req, r);
        waitUntil(() -> done[0]);
        assertTrue(done[0]);
        done[0] = false;
        // The "LOAN" kind is what the card later shows, through getSpamKindName.
        new WhoApiManager().addSpamReport(context, number, "LOAN", r);
        waitUntil(() -> done[0]);
        assertTrue(done[0]);
    }

    @Test
    public void smsFromAnUnknownNumberShowsTheCardWithServerCallerIdAndLinks() throws Exception {
        String number = "01055507777";
        reportSpam(number);

        // a long SMS in two parts: the card shows the whole text and finds the link in the second
        assertTrue(deliverSms(number, "택배 조회 ", "http://parcel.example/a1 확인"));

        Intent start = cardStart();
        assertEquals("SMS", start.getAction());
        assertEquals(number, start.getStringExtra("phoneNumberDis"));
        SmsTheme card = showCard(start);
        String spamName = DataUtil.getSpamKindName(context, "LOAN");
        // The caller-ID answer comes back asynchronously, so the body label is polled until it
        // shows the spam kind.
        waitUntil(() -> spamName.equals(card.tvMidTextView_body.getText().toString()));
        assertEquals(spamName, card.tvMidTextView_body.getText().toString());
        Spanned text = (Spanned) card.tvSMS.getText();
        assertEquals("택배 조회 http://parcel.example/a1 확인", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one link span is expected, covering only the address inside the second part.
        assertEquals(1, links.length);
        assertEquals("http://parcel.example/a1", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals(View.VISIBLE, card.btn_sms_alyac_search.getVisibility());
    }

    @Test
    public void smsFromABlockedNumberIsAbortedWithoutACard() {
        DbHelper.getInstance(context).insertBlockedNumber(context, "01055501111", "N", null);

        // false means the app aborted the broadcast, so later receivers never saw it.
        assertFalse(deliverSms("01055501111", "광고 문자입니다"));
        assertNull(cardStart());
    }

    @Test
    public void blockRulesAheadPrefixAndTheCardSetting() {
        // a number blocked ahead by its prefix is aborted; a safe one under the prefix is not
        DbHelper db = DbHelper.getInstance(context);
        // The "070" entry blocks the prefix. The "W" entry exempts one full number only, so
        // 07055503333 still falls under the prefix.
        db.insertBlockedNumber(context, "070", "Y", null);
        db.insertBlockedNumber(context, "07055502222", "W", null);
        assertFalse(deliverSms("07055503333", "대출 안내"));
        assertNull(cardStart());
        assertTrue(deliverSms("07055502222", "안녕하세요"));
        assertNotNull(cardStart());
        // the setting "never show the card" lets the message through without a card
        AppSettings.getInstance().setWhowhoExecSmsInt(context, 2);
        assertTrue(deliverSms("01055504444", "안녕하세요"));
        assertNull(cardStart());
    }

    @Test
    public void certificationCodeSmsGoesToSmsRedirect() {
        // A static flag, set so the certification path runs and restored in finally for later
        // tests.
        WhoWhoAPP.initialized = true;
        try {
            deliverSms("0200000000", "[WhoWho] 인증번호 482913 를 입력하세요");
            Intent redirect = shadowOf(context).getNextStartedActivity();
            assertEquals(SMSRedirect.class.getName(), redirect.getComponent().getClassName());
            // The code is the six characters starting at the first digit.
            assertEquals("482913", redirect.getStringExtra("certificationNumber"));
            // fewer than six characters after the first digit: the code is what there is
            deliverSms("0200000000", "code 42");
            assertEquals("42", shadowOf(context).getNextStartedActivity().getStringExtra("certificationNumber"));
            // Certification messages never open a card.
            assertNull(cardStart());
        } finally {
            WhoWhoAPP.initialized = false;
        }
    }

    @Test
    public void mmsNotificationIsParsedAndShowsTheCardWithItsSender() {
        Intent push = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
        push.setType("application/vnd.wap.mms-message");
        push.putExtra("data", SmsPduTest.notificationInd("01055506666", "사진"));

        // Sent straight to MmsReceiver, with the notification PDU built by SmsPduTest.
        push.setClass(context, MmsReceiver.class);
        context.sendOrderedBroadcast(push, null);
        idle();

        Intent start = cardStart();
        assertEquals("MMS", start.getAction());
        assertEquals("01055506666", start.getStringExtra("PHONE_NUMBER"));
        SmsTheme card = showCard(start);
        // The sender is shown in the form getDisplayPhoneNumber gives.
        assertEquals(com.bradator.global.util.StringUtil.getDisplayPhoneNumber(context, "01055506666"), card.tvPhoneNumber.getText().toString());
        assertEquals("사진", card.tvSMS.getText().toString());
    }

    @Test
    public void cardButtonsReplyCallReportAndCheckTheLink() throws Exception {
        String number = "01055508888";
        String url = "http://pay.example/x";
        Thread.sleep(600); // a tap within 500 ms of the last one is taken for a double tap
        showCard(smsCard(number, "결제 확인 " + url)).itbFuncBt02.performClick();
        // The reply button opens an smsto: address for the sender.
        assertEquals("smsto:" + number, shadowOf(context).getNextStartedActivity().getDataString());

        Thread.sleep(600);
        showCard(smsCard(number, "")).itbFuncBt01.performClick();
        // Hyphens are removed because the dial number may come formatted.
        assertEquals("tel:" + number, shadowOf(context).getNextStartedActivity().getDataString().replace("-", ""));

        Thread.sleep(600);
        showCard(smsCard(number, "")).itbFuncBt05.performClick();
        Intent report = shadowOf(context).getNextStartedActivity();
        assertEquals(AtvAddSpam.class.getName(), report.getComponent().getClassName());
        assertEquals(number, report.getStringExtra("PHONE_NUMBER"));

        SmsTheme card = showCard(smsCard(number, "결제 확인 " + url));
        // The link check opens FrgLinkyPopup, with the link placed after a fixed prefix in the
        // data.
        card.btn_sms_alyac_search.performClick();
        Intent check = shadowOf(context).getNextStartedActivity();
        assertEquals(FrgLinkyPopup.class.getName(), check.getComponent().getClassName());
        assertEquals("WhoWholinkpopup_weburl:" + url, check.getDataString());

        // the link check's dialog: check starts the scan (no licence key here, so no result follows)
        FrgLinkyPopup popup = Robolectric.buildActivity(FrgLinkyPopup.class, check).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress bar stays hidden until a check is started.
        assertEquals(View.GONE, dialog.findViewById(R.id.progress1).getVisibility());
        dialog.findViewById(R.id.rlexechk).performClick();
        idle();
        assertEquals(context.getString(R.string.STR_url_start_alyac_check), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress1).getVisibility());
        dialog.findViewById(R.id.rlclose).performClick();
        // Closing the dialog finishes the popup activity.
        assertTrue(popup.isFinishing());
        // connect opens the link in the browser
        popup = Robolectric.buildActivity(FrgLinkyPopup.class, check).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlurlconn).performClick();
        Intent open = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void cardBlockButtonBlocksTheSender() throws Exception {
        // the block button shows while the card runs on a phone where the app is the default dialer
        shadowOf((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(context.getPackageName());
        // The running-service list includes SmsTheme, matching the comment above.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, SmsTheme.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        String number = "01055503030";
        SmsTheme card = showCard(smsCard(number, "대출 상담"));
        // The sleep follows showCard so that the block tap is not taken as a double tap.
        Thread.sleep(600);

        card.itbFuncBt04.performClick();
        // The right button of the confirm dialog completes the block.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutRightBtn).performClick();

        // -1 is what checkBlockedNumber must return once the number is blocked.
        assertEquals(-1, DbHelper.getInstance(context).checkBlockedNumber(context, number, 1, false));
    }

    /** A vendor's message table (the Samsung layout) with one message in it. */
    public static class VendorMessages extends ContentProvider {
        /**
         * Static so that addVendorMessage can write rows directly. It is created in onCreate, so
         * setupContentProvider must run before any row is added.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so every registration starts with an empty
            // table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE message (rootid INTEGER PRIMARY KEY, display TEXT, mdn1st TEXT, body TEXT, title TEXT,"
                    + " regtime TEXT, maintype TEXT, callbackurl TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI is ignored; every query runs on the single message table.
            return db.query("message", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("message", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Each row gets a fixed regtime. A null callbackUrl means no link, and an empty body makes
     * MmsService fetch the text from that link.
     */
    private void addVendorMessage(String number, String body, String title, String callbackUrl) {
        ContentValues row = new ContentValues();
        row.put("mdn1st", number);
        row.put("body", body);
        row.put("title", title);
        row.put("regtime", "1765700000000");
        row.put("callbackurl", callbackUrl);
        VendorMessages.db.insert("message", null, row);
    }

    private void runEtcMessages() {
        // The START_MMS_ETC action starts the vendor-table scan. idleFor advances the looper clock
        // 10 s so that delayed posts run too.
        Robolectric.buildService(MmsService.class, new Intent(context, MmsService.class).setAction("START_MMS_ETC"))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
    }

    @Test
    public void mmsServiceRestartedWithoutAnIntentWatchesMessagesOnce() {
        MmsService service = Robolectric.buildService(MmsService.class).create().get();
        Uri mmsSms = Uri.parse("content://mms-sms");
        // A null intent is how a restarted service is started. The second start must not register
        // a second observer on the message URI.
        service.onStartCommand(null, 0, 1);
        assertEquals(1, shadowOf(context.getContentResolver()).getContentObservers(mmsSms).size());
        service.onStartCommand(new Intent(context, MmsService.class), 0, 2);
        assertEquals(1, shadowOf(context.getContentResolver()).getContentObservers(mmsSms).size());
    }

    @Test
    public void mmsServiceReadsTheVendorMessageTable() {
        // Registers the provider before the row is added, since the table is only created in
        // onCreate.
        Robolectric.setupContentProvider(VendorMessages.class, "com.sec.mms.provider");
        addVendorMessage("01055509999", "사진을 보냈습니다", "MMS", null);

        runEtcMessages();

        JSONObject saved = DbHelper.getInstance(context).getLatestCallLog(context, "01055509999");
        assertEquals("사진을 보냈습니다", saved.optString("SMS_CONTENT"));
        Intent start = cardStart();
        assertEquals("MMS", start.getAction());
        // The card start must carry the body as mmsText.
        assertEquals("사진을 보냈습니다", start.getStringExtra("mmsText"));
    }

    @Test
    public void mmsWithoutABodyIsFetchedFromTheCarrierCallbackUrl() throws Exception {
        // Port 0 takes any free port. The handler returns the text as UTF-8 with its content type.
        HttpServer carrier = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        carrier.createContext("/mms/1", exchange -> {
            byte[] text = "오늘 모임 장소 안내".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        });
        carrier.start();
        try {
            Robolectric.setupContentProvider(VendorMessages.class, "com.sec.mms.provider");
            // An empty body with a callback URL makes MmsService fetch the text from that URL.
            addVendorMessage("01055500001", "", "제목",
                    "http://127.0.0.1:" + carrier.getAddress().getPort() + "/mms/1");

            runEtcMessages();

            DbHelper db = DbHelper.getInstance(context);
            // The fetch runs off the main thread, so the test waits until the call-log row
            // appears.
            waitUntil(() -> db.getLatestCallLog(context, "01055500001") != null);
            assertEquals("오늘 모임 장소 안내", db.getLatestCallLog(context, "01055500001").optString("SMS_CONTENT"));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            carrier.stop(0);
        }
    }
}
