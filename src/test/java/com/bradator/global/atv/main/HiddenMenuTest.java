/*
 * Checks that a code typed on the dialer, followed by a long press on 0, opens the hidden menu or
 * the test menu, and that the screens reached from those menus start and show their data. The
 * codes are remote settings written to a properties file before any test runs, with the file's
 * path given through a system property. dialCode walks the app from its launcher start to the
 * dialer and returns the intent the long press started. setUp gives the package a signature and
 * reopens the shared tap gate, and tearDown resets the debug flags the hidden menu can switch,
 * because they are process-wide.
 */
package com.bradator.global.atv.main;

import static com.bradator.global.atv.main.StartFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global._test.AtvApiTest;
import com.bradator.global._test.AtvCallLogDetailTest;
import com.bradator.global._test.AtvCallLogTest;
import com.bradator.global._test.AtvCallTest;
import com.bradator.global._test.AtvDiscrollListViewTest;
import com.bradator.global._test.AtvHtmlWebView;
import com.bradator.global._test.AtvSCIDGET_Test;
import com.bradator.global._test.AtvStickyHeaderListViewTest;
import com.bradator.global._test.AtvStickyListViewTest;
import com.bradator.global._test.AtvStickyScrollViewTest;
import com.bradator.global._test.AtvTestActivity;
import com.bradator.global._test.CheeseDetailActivity;
import com.bradator.global.atv.more.AtvHiddenMenu;
import com.bradator.global.common.Constants;
import com.bradator.global.database.FakePhoneProvider;
import com.bradator.global.fragment.dialer.FrgWhoWhoDialer;
import com.bradator.global.fragment.friend.FakeContactsProvider;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ConfigUtil;
import com.bradator.global.widget.WhoWhoKeypadButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** The dialer's secret codes, the hidden menu they open and the test screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class HiddenMenuTest {
    /**
     * Shared by all tests in the class; setUp points the app at it for each test.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("127.0.0.1", 0);
        // The codes are the app's remote settings, set on the Remote Config stand-in's side.
        File remote = File.createTempFile("remote_config", ".properties");
        remote.deleteOnExit();
        // Turns the hidden code on and sets 1357 as the hidden-menu code and 2468 as the
        // test-screen code, the values dialCode types below.
        Files.write(remote.toPath(), (ConfigUtil.remoteHiddenKeyOn + "=true\n" + ConfigUtil.remoteHiddenKey + "=1357\n"
                + ConfigUtil.remoteHiddenTestKey + "=2468\n").getBytes(StandardCharsets.UTF_8));
        // Set once before any test and cleared in stopServer, so later classes do not read this
        // file.
        System.setProperty("firebase.remoteconfig.file", remote.getPath());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("firebase.remoteconfig.file");
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        useServer(server);
        // Reopened first, before any tap in this test.
        DialerTest.openTapGate();
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        AppSettings.getInstance().setProfileEmail(app(), "mina@example.com");
        AppSettings.getInstance().setGoogleToken(app(), "token-from-sign-in");
        AppSettings.getInstance().setSetMainTab(app(), WhoWhoAPP.TAB_DIALER);
        // Installs the contacts provider that the dialer reads.
        FakeContactsProvider.install();
        // An installed app is signed.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Gives the app's package a signature, as an installed app has.
        info.signatures = new Signature[] { new Signature("3082") };
    }

    @After
    public void tearDown() throws Exception {
        // The hidden menu's debug switch sets process-wide flags; later tests start from the app's own.
        Constants.IS_DEBUG = Constants.logEnabled = false;
        DialerTest.openTapGate();
    }

    /**
     * The app starts from the launcher (its start fetches the remote settings), then the code is typed
     * on the dialer and 0 long-pressed; returns the screen the app started.
     */
    private static Intent dialCode(String code) throws InterruptedException {
        // Starting from the launcher must start AtvMain first; that start is what fetches the
        // remote settings holding the codes.
        open(AtvIntro.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(AtvMain.class.getName(), nextStarted().getComponent().getClassName());
        // openDialer opens AtvMain itself, so the started intent above is only checked, not used.
        FrgWhoWhoDialer dialer = DialerTest.openDialer();
        DialerTest.type(dialer, code);
        ((WhoWhoKeypadButton) dialer.getView().findViewById(R.id.pad0)).handleLongPress();
        // Null when nothing was started.
        return nextStarted();
    }

    @Test
    public void hiddenCodeOpensTheHiddenMenu() throws Exception {
        Intent hidden = dialCode("1357");
        assertEquals(AtvHiddenMenu.class.getName(), hidden.getComponent().getClassName());
        Activity menu = open(AtvHiddenMenu.class, hidden);
        assertTrue(((TextView) menu.findViewById(R.id.tvBuildVersion)).getText().toString().startsWith("buildVersion : "));
        // The toggle is compared with the state it had before, so the check holds whichever way
        // the setting started.
        boolean debug = AppSettings.getInstance().isDebugEnable(app());
        DialerTest.click(menu.findViewById(R.id.tvDebugMode));
        assertEquals(!debug, Constants.IS_DEBUG);
        assertEquals(!debug, AppSettings.getInstance().isDebugEnable(app()));
        DialerTest.click(menu.findViewById(R.id.btCallTest));
        Intent callTest = nextStarted();
        assertEquals(AtvCallTest.class.getName(), callTest.getComponent().getClassName());
        assertNotNull(open(AtvCallTest.class, callTest).findViewById(R.id.btCall));
    }

    @Test
    public void otherDigitsOpenNothingAndALongPressOnZeroStartsAnInternationalNumber() throws Exception {
        // Opened directly, without the launcher start, and 1358 matches neither code.
        FrgWhoWhoDialer dialer = DialerTest.openDialer();
        WhoWhoKeypadButton zero = dialer.getView().findViewById(R.id.pad0);
        DialerTest.type(dialer, "1358");
        zero.handleLongPress();
        assertEquals(null, nextStarted());
        // When no code matches, the field keeps its digits.
        assertEquals("1358", DialerTest.field(dialer));
        dialer.getView().findViewById(R.id.ibDel).performLongClick();
        // With an empty field, the long press on 0 puts in a plus sign instead of checking a code.
        zero.handleLongPress();
        assertEquals("+", ((TextView) dialer.getView().findViewById(R.id.etDialerNumber)).getText().toString());
    }

    @Test
    public void testCodeOpensTheTestScreensAndEachRuns() throws Exception {
        Intent tests = dialCode("2468");
        assertEquals(AtvTestActivity.class.getName(), tests.getComponent().getClassName());
        Activity menu = open(AtvTestActivity.class, tests);
        // Each row pairs a test-menu button id with the activity that button must start; each
        // activity is then opened and must not be finishing.
        Object[][] screens = {
                { R.id.btn1, AtvApiTest.class }, { R.id.btn3, AtvStickyListViewTest.class },
                { R.id.btn4, AtvStickyScrollViewTest.class }, { R.id.btn5, AtvDiscrollListViewTest.class },
                { R.id.btn6, AtvStickyHeaderListViewTest.class }, { R.id.btn7, AtvCallLogTest.class },
                { R.id.btn8, AtvSCIDGET_Test.class }, { R.id.btn10, AtvHtmlWebView.class },
                { R.id.btn12, CheeseDetailActivity.class } };
        for (Object[] screen : screens) {
            menu.findViewById((Integer) screen[0]).performClick();
            Intent next = nextStarted();
            assertEquals(((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
            // asSubclass narrows the class so it can be passed to open as an activity class.
            Activity opened = open(((Class<?>) screen[1]).asSubclass(Activity.class), next);
            assertTrue(opened.getClass().getSimpleName(), !opened.isFinishing());
        }

        // The sticky list: 28 rows under its 3 headers.
        Activity sticky = open(AtvStickyListViewTest.class, new Intent());
        // 31 adapter rows: 28 items plus 3 headers.
        assertEquals(31, ((ListView) sticky.findViewById(R.id.listView)).getAdapter().getCount());
        // The design sample lists 30 cheeses.
        Activity cheese = open(CheeseDetailActivity.class, new Intent().putExtra(CheeseDetailActivity.CHEESE_NAME_KEY, "Brie"));
        // Lets the list fill before its count is read.
        idle(100);
        // The recycler is found by searching the view tree instead of by an id.
        RecyclerView cheeses = findRecycler(cheese.getWindow().getDecorView());
        assertEquals(30, cheeses.getAdapter().getItemCount());
    }

    @Test
    public void callLogTestScreenListsThePhonesCallsAndOpensOne() throws Exception {
        Activity menu = open(AtvTestActivity.class, dialCode("2468"));
        // Installed before the call is inserted and the call-log screen opens, so that screen
        // reads this single row.
        FakePhoneProvider.install();
        ContentValues call = new ContentValues();
        call.put("number", "01033334444");
        call.put("date", System.currentTimeMillis());
        call.put("duration", 30);
        // Type 1 is CallLog.Calls.INCOMING_TYPE; the row's middle text shows that type's label
        // with a count of 1.
        call.put("type", 1);
        app().getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, call);
        menu.findViewById(R.id.btn7).performClick();
        Activity calls = open(AtvCallLogTest.class, nextStarted());
        assertEquals("Load calls", ((TextView) calls.findViewById(R.id.test0)).getText().toString());
        // The two buttons are pressed in this order before the list is read, and the title then
        // reads CALLLOG_WHOWHO.
        calls.findViewById(R.id.test0).performClick();
        calls.findViewById(R.id.test4).performClick();
        assertEquals("CALLLOG_WHOWHO", ((TextView) calls.findViewById(R.id.title)).getText().toString());
        ListView list = calls.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter because the list is not laid out, and the
        // same row is passed to the click.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("01033334444", ((TextView) row.findViewById(R.id.tvTopText)).getText().toString());
        assertEquals("수신 (1)", ((TextView) row.findViewById(R.id.tvMidText)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent detail = nextStarted();
        assertEquals(AtvCallLogDetailTest.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the call as a string extra named data, which holds the number.
        assertTrue(detail.getStringExtra("data").contains("01033334444"));
        assertTrue(!open(AtvCallLogDetailTest.class, detail).isFinishing());
    }

    /**
     * A depth-first search of the view tree that returns the first RecyclerView found, or null if
     * there is none.
     */
    private static RecyclerView findRecycler(android.view.View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void apiTestScreenGetsTheTermsAddressFromTheServer() throws Exception {
        // btn3 asks the server for the terms address; the result is polled because the reply comes
        // from the server.
        Activity api = open(AtvApiTest.class, new Intent());
        api.findViewById(R.id.btn3).performClick();
        TextView result = api.findViewById(R.id.tvResult);
        ContactsTabTest.until("terms address shown", () -> result.getText().toString().contains("docs/terms/PRV"));
    }

    @Test
    public void htmlScreenShowsTheServersTermsPage() throws Exception {
        Activity html = open(AtvHtmlWebView.class, new Intent());
        // The page is loaded as data with a base URL, so the shadow's last such load is polled
        // until its data holds the terms marker.
        WebView web = findWeb(html.getWindow().getDecorView());
        ContactsTabTest.until("terms page loaded", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL().data).contains("g_terms_service"));
    }

    /**
     * The same depth-first search as findRecycler, looking for a WebView.
     */
    private static WebView findWeb(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
