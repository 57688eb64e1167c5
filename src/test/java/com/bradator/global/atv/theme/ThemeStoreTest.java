/*
 * Exercises the theme store against a StandInServer: listing, downloading, applying and deleting a
 * theme, refusing an expired one, and a call overlay drawn with the applied theme. Each test
 * reaches a theme's detail through openDetail, which lists the store and taps the named card.
 * Buttons are pressed through tap, so the app's double-tap guard never drops a press. Outcomes are
 * checked in files under the app's files directory, in AppSettings, in DbHelper rows and in the
 * views the shadow window manager holds.
 */
package com.bradator.global.atv.theme;

import static com.bradator.global.atv.more.MoreFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StandInServer;

/** The theme store, from its list to the call screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Started once for the class and shared by all its tests.
     */
    private static StandInServer server;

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
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected so the store's network checks pass before it requests the theme
        // list.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        useServer(server);
        AppSettings.getInstance().setCountryNumber(app(), 82);
        signIn("mina@example.com");
    }

    /** Waits with the main looper's clock running, as the app's delayed steps need. */
    static void awaitTimed(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Fifteen seconds at most; on timeout the loop ends and the assertion below fails with the
        // given label.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs pending main-looper work on every pass, then sleeps briefly so background work
            // can post more.
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** A person's tap: the app takes two taps within 500 ms for a double tap. */
    static void tap(View view) throws InterruptedException {
        // 600 ms is more than the 500 ms window, so each tap counts as a single tap even right
        // after the previous one; each tap costs 0.6 s.
        Thread.sleep(600);
        view.performClick();
        // Runs the work the click posted to the main looper before the caller checks the result.
        idle();
    }

    /** The store's list, then the detail of the theme with this name, opened as a tap on its card opens it. */
    private AtvDownloadThemeDetail openDetail(String name) throws Exception {
        AtvDownloadTheme store = open(AtvDownloadTheme.class, new Intent());
        RecyclerView list = store.findViewById(R.id.recycler_view);
        // The server's list is expected to hold exactly three themes.
        await("themes listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // A 2000-pixel-tall layout lets all three cards become child views; a RecyclerView makes
        // children only for the area it lays out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View card = null;
        // Stops at the first card whose texts contain the name, using findText on each child in
        // turn.
        for (int i = 0; i < list.getChildCount() && card == null; i++) if (findText(list.getChildAt(i), name) != null) card = list.getChildAt(i);
        assertTrue("no card " + name, card != null);
        tap(card);
        // The tap's intent is captured and the detail is opened with it, so the detail receives
        // the extras the card passed.
        Intent detail = awaitStarted(AtvDownloadThemeDetail.class);
        return open(AtvDownloadThemeDetail.class, detail);
    }

    @Test
    public void themeIsDownloadedAppliedAndTheCallScreenDrawsWithIt() throws Exception {
        AtvDownloadThemeDetail detail = openDetail("Night");
        // llDownOrDelete starts the download when the theme is not yet stored.
        tap(detail.findViewById(R.id.llDownOrDelete));
        // The theme is unpacked into a folder named NGT, the same code later stored as the chosen
        // theme.
        File colors = new File(app().getFilesDir(), "NGT/ThemeColorSet.xml");
        // The delete-and-apply buttons appear only after the download has finished.
        await("downloaded and unpacked", () -> colors.exists() && detail.findViewById(R.id.llDeleteAndApply).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.llThemeApply));
        // Applying finishes the screen through a delayed step, so the looper's clock must run;
        // plain await is not enough.
        awaitTimed("applied", detail::isFinishing);
        assertEquals(5000, shadowOf(detail).getResultCode());
        assertEquals("NGT", AppSettings.getInstance().getWhowhoDownTheme(app()));
        assertTrue(CommonUtil.hasCustomTheme(app()));

        // the next call's screen draws its texts in the theme's colours (light on dark)
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        // Allows overlays and accepts the terms, so the call screen may draw its window.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app()).grantPermissions(CommonUtil.getAllRequiredPermissions(app()));
        // Starts TopScreenManager as for an outgoing call to the number, the way a call would
        // start it.
        Robolectric.buildService(TopScreenManager.class, new Intent(app(), TopScreenManager.class).setAction(TopScreenManager.ACTION_START_TEL)
                .putExtra("STATE", TopScreenManager.STATE_OUTGOING).putExtra("phoneNumber", "0212345678").putExtra("isOutgoingCall", true)).create().startCommand(0, 1);
        idle();
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // The newest view in the shadow window manager is the call screen just added; one of its
        // visible texts must use the theme's text colour.
        assertTrue(textInColour(wm.getViews().get(wm.getViews().size() - 1), 0xFFF5F5F5));
    }

    @Test
    public void downloadedThemeIsDeleted() throws Exception {
        AtvDownloadThemeDetail detail = openDetail("Night");
        tap(detail.findViewById(R.id.llDownOrDelete));
        // The folder is captured here so the test can check, after deletion, that it is gone.
        File folder = new File(app().getFilesDir(), "NGT");
        await("downloaded", () -> detail.findViewById(R.id.llDeleteAndApply).getVisibility() == View.VISIBLE);
        // A downloaded theme also has a DbHelper row under its code, which deletion must remove.
        assertTrue(DbHelper.getInstance(app()).existsRow(app(), "NGT"));

        tap(detail.findViewById(R.id.llDownDelete));
        // Deletion waits for the confirmation dialog; the positive button carries it out.
        pressInDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        await("deleted", detail::isFinishing);
        assertFalse(folder.exists());
        assertFalse(DbHelper.getInstance(app()).existsRow(app(), "NGT"));
    }

    @Test
    public void themePastItsSaleEndIsMarkedExpiredAndCannotBeDownloaded() throws Exception {
        AtvDownloadThemeDetail detail = openDetail("Spring");
        View download = detail.findViewById(R.id.llDownOrDelete);
        // An expired theme's download button is disabled and faded to 0.2 alpha.
        assertFalse(download.isEnabled());
        assertEquals(0.2f, download.getAlpha(), 0.001f);
        assertTrue(((TextView) detail.findViewById(R.id.tvThemePrice)).getText().toString().endsWith(str(R.string.STR_theme_expired)));
        // performClick does not check isEnabled, so this also checks that the button's own handler
        // starts no download.
        download.performClick();
        idle();
        // No download.zip in the files directory means no download began.
        assertFalse(new File(app().getFilesDir(), "download.zip").exists());
    }

    static boolean textInColour(View view, int colour) {
        // Visibility is checked only on the TextView itself, so a visible text inside a hidden
        // group still matches; the colour must be equal exactly.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getCurrentTextColor() == colour) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (textInColour(((ViewGroup) view).getChildAt(i), colour)) return true;
        return false;
    }
}
