/*
 * Exercises the settings fragment (SettingFragment) under Robolectric. It runs against one local
 * test server shared by the whole class, plus a licence server started for each test whose URL is
 * passed through the system property "dorvira.server.url". The helpers tab() and tap() host the
 * fragment in a bare FragmentActivity, click a tile, idle the looper and return the next started
 * intent. The remaining helpers (useServer, signIn, await, idle, nextStarted, open, str, app) come
 * in through the static import of MoreFlow. The tests cover the grid's labels and targets, server
 * banners, the new-notice marker, the booster screens' licence check and time thresholds, and the
 * overlay guide services.
 */
package com.bradator.global.atv.more;

import static com.bradator.global.atv.more.MoreFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.atv.block.AtvBlock;
import com.bradator.global.atv.block.service.BlockFailService;
import com.bradator.global.drcapsule.service.DrGuideService;
import com.bradator.global.atv.more.callersetting.AtvCallerSettingBase;
import com.bradator.global.drcapsule.atv.BatteryActivity;
import com.bradator.global.drcapsule.atv.BatteryAppsActivity;
import com.bradator.global.drcapsule.atv.MemoryActivity;
import com.bradator.global.drcapsule.atv.RunningAppsActivity;
import com.bradator.global.drcapsule.atv.WhiteListActivity;
import com.bradator.global.drcapsule.drutil.DrUtil;
import com.bradator.global.fragment.setting.SettingFragment;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqQna;
import com.bradator.lib.model.ResBanner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.license.LicenseServer;
import stubs.server.StandInServer;

/** The more tab (SettingFragment): its grid of settings, the server's banners, and the booster screens behind the licence. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MoreTabTest {
    /**
     * Started once before any test and stopped after all of them, so every test in the class talks
     * to the same server instance.
     */
    private static StandInServer server;
    /**
     * A new licence server is made in each setUp, so getRequests() in a test only sees requests
     * sent to that test's instance.
     */
    private LicenseServer licence;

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
        // The order matters: the app is pointed at the shared server and the licence URL is set
        // before any screen is built, so whatever the screens read at creation already sees both.
        useServer(server);
        licence = new LicenseServer(0);
        System.setProperty("dorvira.server.url", licence.getUrl());
        // Grants every permission that CommonUtil.getAllRequiredPermissions returns for this app.
        shadowOf(app()).grantPermissions(CommonUtil.getAllRequiredPermissions(app()));
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM do not pick up the URL of a licence server
        // that is about to be stopped.
        System.clearProperty("dorvira.server.url");
        licence.stop();
    }

    private static View tab() {
        // setup() takes the host activity through create, start and resume, so the fragment is
        // added to a resumed activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingFragment tab = new SettingFragment();
        // commitNow adds the fragment synchronously, so getView() below is not null; idle() then
        // lets work the fragment posted while starting up run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        return tab.getView();
    }

    private static Intent tap(View root, int tile) {
        // Clicks the tile found by id under the given root, idles so that the click's posted work
        // runs, and hands back the intent that click started.
        root.findViewById(tile).performClick();
        idle();
        return nextStarted();
    }

    @Test
    public void settingsTabShowsItsMenuAndTheServersBanners() throws Exception {
        signIn("mina@example.com");
        // The new-notice flag is set before the tab is built, because the check below reads the
        // marker from the freshly inflated view.
        AppSettings.getInstance().setNoticeNew(app(), true);
        View root = tab();
        assertEquals(str(R.string.STR_normal_setting), ((TextView) root.findViewById(R.id.btCommonSetting).findViewById(R.id.tvIcon)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btNotice).findViewById(R.id.ivNew).getVisibility());
        // The hidden tile is present in the layout but must not react to taps.
        assertFalse(root.findViewById(R.id.btHidden).isClickable());

        ViewGroup family = root.findViewById(R.id.llFamilyList);
        // Banners arrive from the server asynchronously, so the test polls until the family list
        // and the SNS list each hold exactly one banner view.
        await("banners shown", () -> family.getChildCount() == 1 && ((ViewGroup) root.findViewById(R.id.llSNSList)).getChildCount() == 1);
        family.getChildAt(0).findViewById(R.id.wiv).performClick();
        Intent banner = nextStarted();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        // Clicking the family banner's image opens its link as ACTION_VIEW, with a URL ending in
        // the server's family banner path.
        assertTrue(banner.getDataString().endsWith("docs/banner/family"));

        Intent common = tap(root, R.id.btCommonSetting);
        assertEquals(AtvCallerSettingBase.class.getName(), common.getComponent().getClassName());
        // The common-settings tile opens AtvCallerSettingBase with setting type 0, and the FAQ
        // tile opens the same screen with type 2; the default of -1 makes a missing extra fail the
        // check.
        assertEquals(0, common.getIntExtra(AtvCallerSettingBase.settingTypeExtra, -1));
        assertEquals(2, tap(root, R.id.btFaq).getIntExtra(AtvCallerSettingBase.settingTypeExtra, -1));
        Intent block = tap(root, R.id.btBlockConfig);
        assertEquals(AtvBlock.class.getName(), block.getComponent().getClassName());
        assertEquals(AtvNumberConfig.class.getName(), tap(root, R.id.btNumberConfig).getComponent().getClassName());
        // The notice tile's intent carries its address under the single extra key "URL".
        assertEquals("URL", tap(root, R.id.btNotice).getExtras().keySet().iterator().next());
        // Opening the notice clears the stored new flag and hides the marker on the same view
        // without rebuilding the tab.
        assertFalse(AppSettings.getInstance().isNoticeNew(app()));
        assertEquals(View.GONE, root.findViewById(R.id.btNotice).findViewById(R.id.ivNew).getVisibility());
    }

    @Test
    public void bannerOfAnInstalledAppWithNoPhoneLauncherOpensItsLink() {
        // a TV app: installed, but its only launcher entry is the leanback one
        android.content.pm.PackageInfo tvApp = new android.content.pm.PackageInfo();
        // Installed with no activities registered in the shadow package manager, so the package
        // has no phone launcher entry.
        tvApp.packageName = "com.example.tvapp";
        shadowOf(app().getPackageManager()).installPackage(tvApp);
        ResBanner.BannerInfo info = new ResBanner.BannerInfo();
        // Banner type TYPE_FML combined with link action TYPE_WBB; the expected result is that the
        // click opens linkUrl itself rather than launching the installed package.
        info.bannerType = WhoWhoBanner.TYPE_FML;
        info.linkActionFlag = WhoWhoBanner.TYPE_WBB;
        info.linkUrl = "https://play.google.com/store/apps/details?id=com.example.tvapp&hl=en";
        // The click listener is invoked directly, with a throwaway View as the clicked view.
        new WhoWhoBanner(app(), info).getClickListener().onClick(new View(app()));
        assertEquals(info.linkUrl, nextStarted().getDataString());
    }

    @Test
    public void serversNewsMarksTheMoreTabAtMainsStart() throws Exception {
        signIn("mina@example.com");
        // A question is first sent through the real API client, and the test waits for onNext, so
        // the server holds a question before it is told to answer questions.
        ReqQna question = new ReqQna(app());
        question.contents = "How do I block a number?";
        boolean[] sent = {false};
        new WhoApiManager().sendQna(app(), question, new ResultCallback<Object>() {
            public void onNext(int id, Object result) { sent[0] = true; }
            public void onError(int id, Throwable e) { }
            public void onComplete(int id) { }
        });
        await("question sent", () -> sent[0]);
        server.answerQuestions("Long-press it in the recent list.");
        server.postNotice("2019-05-01T09:00:00");
        // Turns the click guide on before the main screen opens.
        AppSettings.getInstance().setClickGuide(app(), true);

        AtvMain main;
        synchronized (server) { // the server answers the app's start once the tabs are laid out, as on a phone
            main = open(AtvMain.class, new Intent());
            idle(100);
            // Checked while the server is still held back, so the FAQ tile is already on screen
            // before any news reaches the app.
            assertTrue(main.findViewById(R.id.btFaq).isShown());
        }
        // The marker sits on the custom view of the tab at index WhoWhoAPP.TAB_SEARCH.
        View dot = ((TabLayout) main.findViewById(R.id.mTabLayout)).getTabAt(WhoWhoAPP.TAB_SEARCH).getCustomView().findViewById(R.id.ivNewDot);
        await("more tab's dot shown", () -> dot.getVisibility() == View.VISIBLE);
        // Both the tab's dot and the FAQ tile's own marker must end up visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btFaq).findViewById(R.id.ivNew).getVisibility());
    }

    @Test
    public void boosterScreensCheckTheLicenceAndClose() throws Exception {
        View root = tab();
        // the SDK's licence init reports OK whatever the server says, so the grid opens the screen;
        // the screen asks the licence itself and, refused, closes
        root.findViewById(R.id.btPhoneBooster).performClick();
        Intent memory = awaitStarted(MemoryActivity.class);
        // Each booster screen makes exactly one licence request, so the count goes from 1 after
        // the memory screen to 2 after the battery screen.
        assertEquals(1, licence.getRequests().size());
        // The screen is built from the exact intent the grid started, and it is already finishing
        // once setup returns.
        assertTrue(Robolectric.buildActivity(MemoryActivity.class, memory).setup().get().isFinishing());
        root.findViewById(R.id.btBatterySaver).performClick();
        Intent battery = awaitStarted(BatteryActivity.class);
        assertEquals(2, licence.getRequests().size());
        assertTrue(Robolectric.buildActivity(BatteryActivity.class, battery).setup().get().isFinishing());
        // The other three screens are built with no intent; each screen's simple name is the
        // assertion message, so a failure names the screen that stayed open.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(WhiteListActivity.class, RunningAppsActivity.class, BatteryAppsActivity.class)) {
            assertTrue(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }

    @Test
    public void boosterScreensCountWholeMinutesAndHours() {
        // the licence refuses the screens; behind its check, their "run in the last 30 minutes" test
        MemoryActivity memory = Robolectric.buildActivity(MemoryActivity.class).setup().get();
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        assertTrue(memory.isFinishing() && battery.isFinishing());
        // Gives each screen the application context under the field name its check reads.
        ReflectionHelpers.setField(memory, "context", app());
        ReflectionHelpers.setField(battery, "appContext", app());
        // 70 minutes ago lies outside the 30-minute window and must give false; 10 minutes ago
        // lies inside it and must give true. MEMTIME and BTRTIME hold the last run as epoch
        // milliseconds.
        for (long minutes : new long[]{70, 10}) {
            DrUtil.putPrefLong(app(), "MEMTIME", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes));
            DrUtil.putPrefLong(app(), "BTRTIME", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes));
            assertEquals(minutes == 10, ReflectionHelpers.callInstanceMethod(memory, "isRecentlyOptimized"));
            assertEquals(minutes == 10, ReflectionHelpers.callInstanceMethod(battery, "wasOptimizedRecently"));
        }
        // the remaining time the battery screen shows: whole hours, then the minutes past them
        long remain = TimeUnit.HOURS.toMillis(27) + TimeUnit.MINUTES.toMillis(15);
        // 27 h 15 min gives 27 hours rather than 3, so hours are not wrapped at a day, and 15
        // minutes past those hours.
        assertEquals(27, DrUtil.getHours(remain));
        assertEquals(15, DrUtil.getMinutes(remain));
    }

    @Test
    public void guideOverlaysShowTheirMessageAndGoAway() {
        // Overlay drawing is allowed, so the services can add their views to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // the usage-access guide: no licence, so the permission never counts and it gives up
        ServiceController<DrGuideService> guide = Robolectric.buildService(DrGuideService.class,
                new Intent().putExtra("drmessage", "usagepermission_mem")).create().startCommand(0, 1);
        // Starting the guide adds exactly one window view, and its text is the memory permission
        // guide string.
        assertEquals(1, windows.getViews().size());
        assertEquals(str(R.string.dr_mem_permissionguide), ((TextView) windows.getViews().get(0).findViewById(R.id.tv_dr_guide)).getText().toString());
        // Advances 40 seconds of looper time, enough for the guide to give up on the permission
        // and stop itself.
        idle(40000);
        assertTrue(shadowOf(guide.get()).isStoppedBySelf());
        guide.destroy();
        // Destroying the service removes its overlay, so no window views remain.
        assertEquals(0, windows.getViews().size());

        // a call that could not be ended: the block-failed overlay, gone at a key press
        Robolectric.buildActivity(com.bradator.global.atv.block.AtvBlockFail.class).setup();
        // Setting up AtvBlockFail is expected to start BlockFailService; the test takes that start
        // intent and runs the service with it by hand.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(BlockFailService.class.getName(), start.getComponent().getClassName());
        ServiceController<BlockFailService> failed = Robolectric.buildService(BlockFailService.class, start).create().startCommand(0, 1);
        // The most recently added window view is the failure overlay.
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(str(R.string.toast_block_failed_setting), ((TextView) overlay.findViewById(R.id.tv_dr_guide)).getText().toString());
        // A back-key release on the overlay dismisses it, and within a second the service stops
        // itself.
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertTrue(shadowOf(failed.get()).isStoppedBySelf());
    }

    @Test
    public void blockFailedOverlayShowsAgainAfterAnOutsideTouch() {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // Started with an empty intent, the service still shows its overlay.
        ServiceController<BlockFailService> failed = Robolectric.buildService(BlockFailService.class, new Intent()).create().startCommand(0, 1);
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        // An ACTION_OUTSIDE touch at (0, 0) stands for a tap outside the overlay window.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idle(1000);
        // A second start command after the outside touch must add a new overlay view (a different
        // instance) carrying the same message.
        failed.startCommand(0, 2);
        View again = windows.getViews().get(windows.getViews().size() - 1);
        assertNotSame(overlay, again);
        assertEquals(str(R.string.toast_block_failed_setting), ((TextView) again.findViewById(R.id.tv_dr_guide)).getText().toString());
    }
}
