/*
 * Drives the spam-report and share-tag screens under Robolectric, then checks what they did by
 * asking the server directly through WhoApiManager. One StandInServer serves the whole class.
 * Before each test, setUp marks Wi-Fi as connected, hands the server to useServer, sets country
 * 82, grants permissions, accepts the terms and signs in, so the screens meet a ready, signed-in
 * app. Screens are opened and awaited with the MoreFlow helpers. The local ask and screen helpers
 * turn server answers and visible views into text that the assertions search.
 */
package com.bradator.global.atv.recent;

import static com.bradator.global.atv.more.MoreFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StandInServer;

/** Spam and share reports, from the screens the number's detail opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * Shared by every test in the class; each test uses its own phone number (…1234, …4321,
     * …2468).
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for any free port, as with ordinary sockets, so runs never clash on a fixed
        // port.
        server = StandInServer.start("127.0.0.1", 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi network with the shadow ConnectivityManager, so the app's
        // network checks pass before it sends requests.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        useServer(server);
        // The country is set both as text and as a number; the share lookup below passes the same
        // 82.
        AppSettings.getInstance().setCountry(app(), "82");
        AppSettings.getInstance().setCountryNumber(app(), 82);
        // Grants every permission the app reports as required, so no screen stops at a permission
        // request.
        shadowOf(app()).grantPermissions(CommonUtil.getAllRequiredPermissions(app()));
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        // Runs last, once network, server and country are in place, so the sign-in request can
        // reach the server.
        signIn("mina@example.com");
    }

    /** What the server answers for a call of the app's client, as JSON text. */
    private String ask(java.util.function.BiConsumer<WhoApiManager, ResultCallback<Object>> call) throws InterruptedException {
        // A one-element array lets the anonymous callback store the answer that the polling lambda
        // reads; null means no answer yet.
        String[] answer = {null};
        call.accept(new WhoApiManager(), new ResultCallback<Object>() {
            // String.valueOf turns the result into text so tests can search it for JSON fragments.
            public void onNext(int id, Object result) { answer[0] = String.valueOf(result); }
            // An error also sets a non-null answer, which ends the wait and puts the error into
            // the failing assertion's message.
            public void onError(int id, Throwable e) { answer[0] = "error " + e; }
            public void onComplete(int id) { }
        });
        // A call that only completes, without onNext or onError, leaves the answer null, so this
        // wait fails.
        await("server answer", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void numberIsReportedAsSpamWithATagAndBlocked() throws Exception {
        AtvAddSpam spam = open(AtvAddSpam.class, new Intent().putExtra("PHONE_NUMBER", "010-5550-1234").putExtra("isNeedScidGet", false));
        GridView grid = spam.findViewById(R.id.listView);
        // The spam types arrive asynchronously, so the grid is empty until the adapter has rows.
        await("spam types", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The row is matched by the displayed name of code LON, so the test follows whatever text
        // DataUtil gives for it.
        String loan = DataUtil.getSpamKindName(app(), "LON");
        int row = 0;
        while (!loan.equals(((com.bradator.global.atv.more.BannerSlot) grid.getAdapter().getItem(row)).getSummary())) row++;
        // Measure and layout at 480×800 make the grid create its child views; before that,
        // getChildAt would return no view to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // The position and the id are both the row index.
        grid.performItemClick(grid.getChildAt(row), row, row);
        // awaitStarted returns the intent the grid's click started; it must carry the code LON,
        // not the display name.
        Intent popupIntent = awaitStarted(AtvAddSpamPopup.class);
        assertEquals("LON", popupIntent.getStringExtra("selectedType"));

        AtvAddSpamPopup popup = open(AtvAddSpamPopup.class, popupIntent);
        ((EditText) popup.findViewById(R.id.etSearch)).setText("Parcel courier");
        ((android.widget.CheckBox) popup.findViewById(R.id.chkBoxSpamBlock)).setChecked(true);
        popup.findViewById(R.id.btnReport).performClick();
        // The popup finishes only after the report succeeds, so RESULT_OK below confirms a
        // completed report.
        await("reported", popup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        // The number is entered with dashes but looked up without them, so this also checks that
        // the app strips the dashes before sending.
        String group = ask((api, cb) -> api.reportSpamNumber(app(), "01055501234", cb));
        assertTrue(group, group.contains("\"spamType\":\"LON\",\"spamTypeCount\":1"));
        // 82 is the same country number that setUp stored.
        String shares = ask((api, cb) -> api.logShareDetail(app(), "01055501234", 82, cb));
        assertTrue(shares, shares.contains("\"shareInfo\":\"Parcel courier\",\"shareInfoCount\":1"));
        // Page 0 of the block list must hold the number, because the block box was checked in the
        // popup.
        String blocked = ask((api, cb) -> api.loadBlockedPage(app(), 0, cb));
        assertTrue(blocked, blocked.contains("01055501234"));

        AtvRecentDetail detail = open(AtvRecentDetail.class, new Intent().putExtra("PHONE_NUMBER", "010-5550-1234"));
        // The detail screen must show both the spam type's name and the shared tag, read through
        // screen() from the whole window.
        await("the report in the number's detail", () -> screen(detail.getWindow().getDecorView()).contains(loan)
                && screen(detail.getWindow().getDecorView()).contains("Parcel courier"));
    }

    @Test
    public void tagIsSharedForANumberAfterTheBannedWordCheck() throws Exception {
        AtvAddShare share = open(AtvAddShare.class, new Intent().putExtra("PHONE_NUMBER", "010-5550-4321")
                .putExtra("category", "2016_최근기록상세"));
        EditText tag = share.findViewById(R.id.etSearch);
        // This text is expected to fail the banned-word check: a dialog must appear and the screen
        // must stay open.
        tag.setText("Parcel scam call");
        share.findViewById(R.id.btnSaveEdit).performClick();
        await("banned word refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!share.isFinishing());
        // Dismissing the refusal dialog means the later wait for a showing dialog cannot pass on
        // this old one.
        ShadowDialog.getLatestDialog().dismiss();

        tag.setText("Parcel courier");
        Thread.sleep(600); // the app takes taps closer than 500 ms for a double tap
        share.findViewById(R.id.btnSaveEdit).performClick();
        await("share confirmation", () -> ShadowDialog.getLatestDialog().isShowing());
        // layoutRightBtn is the confirming button of the share dialog; the screen finishes once
        // the share is saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutRightBtn).performClick();
        await("shared", share::isFinishing);

        // Reopened with the dashless number, the list must show the tag saved under the dashed
        // one.
        AtvAddShare again = open(AtvAddShare.class, new Intent().putExtra("PHONE_NUMBER", "01055504321"));
        android.widget.ListView list = again.findViewById(R.id.listView);
        await("the tag", () -> list.getCount() == 1);
        // screen() adds a newline after each TextView. The row's two texts, "Parcel courier" and "
        // (1 …)", therefore join as "Parcel courier\n (1 …)\n".
        assertEquals("Parcel courier\n (1 " + str(R.string.STR_share_person_cnt) + ")\n", screen(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void detailShowsTheServersAnswerRightAfterADeleteAndAReport() throws Exception {
        // The spam report is made through the API before the screen opens, so the detail must load
        // it from the server.
        ask((api, cb) -> api.addSpamReport(app(), "01055502468", "LOAN", cb));
        AtvRecentDetail detail = open(AtvRecentDetail.class, new Intent().putExtra("PHONE_NUMBER", "010-5550-2468"));
        View spam = detail.findViewById(R.id.lyBtn04);
        // The detail keeps the user's own spam type in the spam button's tag.
        await("the user's spam report", () -> "LOAN".equals(spam.getTag()));

        Thread.sleep(600); // the app takes taps closer than 500 ms for a double tap
        // Tapping the button while it carries a report deletes that report.
        spam.performClick();
        // After the delete, the tag is cleared and the button shows only its plain label, followed
        // by screen()'s newline.
        await("the report deleted", () -> spam.getTag() == null
                && screen(detail.getWindow().getDecorView()).contains(str(R.string.recent_detail_btn_spam) + "\n"));

        Thread.sleep(600);
        // lyBtn03 starts AtvAddShare for the number; the intent it starts is reused so the result
        // matches that request.
        detail.findViewById(R.id.lyBtn03).performClick();
        Intent started = awaitStarted(AtvAddShare.class);
        AtvAddShare share = open(AtvAddShare.class, started);
        ((EditText) share.findViewById(R.id.etSearch)).setText("Night courier");
        Thread.sleep(600);
        share.findViewById(R.id.btnSaveEdit).performClick();
        await("share confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutRightBtn).performClick();
        await("shared", share::isFinishing);
        // The share screen's result is delivered to the detail by hand, as it would be on
        // returning to it; the detail must then show the new tag.
        shadowOf(detail).receiveResult(started, shadowOf(share).getResultCode(), null);
        await("the tag in the detail", () -> screen(detail.getWindow().getDecorView()).contains("Night courier"));
    }

    /** The texts a person sees under root. */
    static String screen(View root) {
        // Both INVISIBLE and GONE views add nothing, and neither do their children.
        if (root.getVisibility() != View.VISIBLE) return "";
        // Any TextView, including buttons and edit fields, adds its text and a newline. A child
        // returning "A\n" and another returning "B\n" give "A\nB\n".
        if (root instanceof android.widget.TextView) return ((android.widget.TextView) root).getText() + "\n";
        StringBuilder text = new StringBuilder();
        // A view that is neither a TextView nor a group adds nothing.
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) text.append(screen(((android.view.ViewGroup) root).getChildAt(i)));
        return text.toString();
    }
}
