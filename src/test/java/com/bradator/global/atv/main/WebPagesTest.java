/*
 * Checks the app's web screens without a server: a page opened in AtvWebview, with calls made on
 * its JS bridge as the page's script would make them, and the event popup AtvAdvertisement with
 * its "don't show for N days" rule. Each test opens the screen from a bare host activity through
 * ActionUtil and follows the intents the app starts. The popup test changes the stored close date
 * directly to check both sides of the day limit.
 */
package com.bradator.global.atv.main;

import static com.bradator.global.atv.more.MoreFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.theme.AtvDownloadTheme;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.StringUtil;
import com.bradator.global.webview.JsBridge;
import com.bradator.lib.model.ResEventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The app's web pages: the in-app browser with its JS bridge, and the event popup with "don't show for N days". */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** The screen the app opens its web pages from. */
    private static android.app.Activity host() {
        // A plain Activity taken through setup, used only as the context the ActionUtil calls
        // need.
        return Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    @Test
    public void pageOpensInTheBrowserAndItsBridgeCallsReachTheApp() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi network so the browser sees the phone as online.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActionUtil.openWebView(host(), "http://127.0.0.1:8080/docs/event/theme", null);
        AtvWebview page = open(AtvWebview.class, nextStarted());
        WebView web = page.findViewById(R.id.webview);
        // The browser loads the address with query parameters appended, beginning with COUNTRY_CD.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/docs/event/theme?COUNTRY_CD="));

        // what the page's script calls on window.whowhoMethod
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("whowhoMethod");
        // The bridge object is the one the page registered under "whowhoMethod", so these calls
        // reach the app as the script's would.
        bridge.setMessage("Welcome to the theme week");
        // Runs the work the bridge posted, here showing the toast.
        idle();
        assertEquals("Welcome to the theme week", ShadowToast.getTextOfLatestToast());
        bridge.startDownloadTheme();
        assertEquals(AtvDownloadTheme.class.getName(), nextStarted().getComponent().getClassName());
        // A bridge call is enough to close the page.
        bridge.setFinish();
        assertTrue(page.isFinishing());
    }

    @Test
    public void eventPopupIsNotShownAgainForTheDaysTheUserChose() {
        android.app.Activity host = host();
        ResEventInfo event = new ResEventInfo();
        event.linkUrl = "http://127.0.0.1:8080/docs/event/spring";
        // With a period of 3, a popup closed on day D is held through D+2 and shown again from
        // D+3.
        event.notDisplayPeriod = 3;
        ActionUtil.openEventAdvertisement(host, event);
        Intent popup = nextStarted();
        assertEquals(AtvAdvertisement.class.getName(), popup.getComponent().getClassName());

        ActivityController<AtvAdvertisement> controller = Robolectric.buildActivity(AtvAdvertisement.class, popup).setup();
        AtvAdvertisement ad = controller.get();
        // The toggle's label is the period string formatted with 3.
        assertEquals(app().getString(R.string.STR_not_show_period, 3), ((TextView) ad.findViewById(R.id.today_not_showing_toggle_text)).getText().toString());
        // Ticking the option before closing is what starts the hold.
        ad.findViewById(R.id.Toplayout_adv).performClick();
        ad.findViewById(R.id.btnClose).performClick();
        assertTrue(ad.isFinishing());
        controller.pause().stop().destroy();

        ActionUtil.openEventAdvertisement(host, event);
        // Opening the same event again on the same day starts no screen.
        assertNull(nextStarted());
        // closed two days ago: still held; three days ago: shown again
        String today = AppSettings.getInstance().getSecondPart(host, event.linkUrl);
        // The close date is stored under the event's link URL in the same form StringUtil.getToday
        // returns.
        assertEquals(StringUtil.getToday(), today);
        // Backdating the close to two days ago, as yyyyMMdd, keeps the popup held.
        AppSettings.getInstance().setSecondPart(host, event.linkUrl, StringUtil.formatDate(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS, "yyyyMMdd"));
        ActionUtil.openEventAdvertisement(host, event);
        assertNull(nextStarted());
        // At three days ago the hold has run out, so the popup is started again.
        AppSettings.getInstance().setSecondPart(host, event.linkUrl, StringUtil.formatDate(System.currentTimeMillis() - 3 * DateUtils.DAY_IN_MILLIS, "yyyyMMdd"));
        ActionUtil.openEventAdvertisement(host, event);
        assertEquals(AtvAdvertisement.class.getName(), nextStarted().getComponent().getClassName());
    }
}
