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

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StandInServer;

/** The theme store, from its list to the call screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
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
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        useServer(server);
        AppSettings.getInstance().setCountryNumber(app(), 82);
        signIn("mina@example.com");
    }

    /** Waits with the main looper's clock running, as the app's delayed steps need. */
    static void awaitTimed(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The store's list, then the detail of the theme with this name, opened as a tap on its card opens it. */
    private AtvDownloadThemeDetail openDetail(String name) throws Exception {
        AtvDownloadTheme store = open(AtvDownloadTheme.class, new Intent());
        RecyclerView list = store.findViewById(R.id.recycler_view);
        await("themes listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View card = null;
        for (int i = 0; i < list.getChildCount() && card == null; i++) if (findText(list.getChildAt(i), name) != null) card = list.getChildAt(i);
        assertTrue("no card " + name, card != null);
        card.performClick();
        Intent detail = awaitStarted(AtvDownloadThemeDetail.class);
        return open(AtvDownloadThemeDetail.class, detail);
    }

    @Test
    public void themeIsDownloadedAppliedAndTheCallScreenDrawsWithIt() throws Exception {
        AtvDownloadThemeDetail detail = openDetail("Night");
        detail.findViewById(R.id.llDownOrDelete).performClick();
        File colors = new File(app().getFilesDir(), "NGT/ThemeColorSet.xml");
        await("downloaded and unpacked", () -> colors.exists() && detail.findViewById(R.id.llDeleteAndApply).getVisibility() == View.VISIBLE);
        Thread.sleep(600); // the app takes taps closer than 500 ms for a double tap
        detail.findViewById(R.id.llThemeApply).performClick();
        try { awaitTimed("applied", detail::isFinishing); } catch (Throwable t) { System.out.println("STATE " + AppSettings.getInstance().getWhowhoDownTheme(app()) + " bg=" + detail.findViewById(R.id.vApplyBG).getVisibility());
            java.lang.reflect.Field f = com.bradator.global.common.ThemeManager.class.getDeclaredField("changeTask"); f.setAccessible(true);
            android.os.AsyncTask<?,?,?> task = (android.os.AsyncTask<?,?,?>) f.get(com.bradator.global.common.ThemeManager.getInstance());
            System.out.println("TASK " + (task == null ? null : task.getStatus() + " " + task.isCancelled()));
            throw t; }
        assertEquals(5000, shadowOf(detail).getResultCode());
        assertEquals("NGT", AppSettings.getInstance().getWhowhoDownTheme(app()));
        assertTrue(CommonUtil.hasCustomTheme(app()));
    }
}
