package com.bradator.global.atv.more;

import static com.bradator.global.atv.more.MoreFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.main.AtvIntro;
import com.bradator.global.util.AppSettings;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** The more tab's single screens: questions, the call screen's position, notices and popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MoreScreensTest {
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
        useServer(server);
    }

    @Test
    public void questionIsSentAndThenListed() throws Exception {
        signIn("mina@example.com");
        AtvQuestionList list = open(AtvQuestionList.class, new Intent());
        // A new account has no questions yet, so the list's empty view must show before anything
        // is asked.
        await("empty list shown", () -> list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        AtvQuestion ask = open(AtvQuestion.class, new Intent());
        // signIn stored this address as the profile email, and the form must show it.
        assertEquals("mina@example.com", ((EditText) ask.findViewById(R.id.edtEmail)).getText().toString());
        ((EditText) ask.findViewById(R.id.edtContents)).setText("How do I block a number?");
        // Under Robolectric this moves the system clock forward a second rather than blocking the
        // thread; it happens before the submit tap.
        SystemClock.sleep(1000);
        ask.findViewById(R.id.btnSubmit).performClick();
        // The wait ends when the form finishes. Its result must be RESULT_OK, and a newly opened
        // list must then load the question from the server.
        await("question sent", ask::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());

        AtvQuestionList again = open(AtvQuestionList.class, new Intent());
        await("question listed", () -> findText(again.getWindow().getDecorView(), "How do I block a number?") != null);
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are both 0 and x stays at 10; only y and the action change
        // between the steps of a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void callScreenPositionIsDraggedAndSaved() {
        AppSettings.getInstance().setThemePosition(app(), 300);
        AtvSetTopScreenPosition atv = open(AtvSetTopScreenPosition.class, new Intent());
        View theme = atv.findViewById(R.id.mivTheme);
        // The stored position is 300, and the finger moves from y=500 to y=400, which is 100
        // pixels up. Saving must therefore store 300 - 100 = 200 and close the screen.
        touch(theme, MotionEvent.ACTION_DOWN, 500);
        touch(theme, MotionEvent.ACTION_MOVE, 400);
        touch(theme, MotionEvent.ACTION_UP, 400);
        atv.findViewById(R.id.btSave).performClick();
        assertEquals(200, AppSettings.getInstance().getThemePosition(app()));
        assertTrue(atv.isFinishing());
    }

    @Test
    public void licencesKitkatNoticeAndBadgeTutorialShowTheirContent() throws Exception {
        AtvOpenLicenses licences = open(AtvOpenLicenses.class, new Intent());
        WebView page = first(licences.getWindow().getDecorView(), WebView.class);
        // The page is loaded from the app's assets. The asset itself is then read as one string,
        // using the \A delimiter, to check its content.
        assertEquals("file:///android_asset/license.htm", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = app().getAssets().open("license.htm")) {
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Apache License 2.0"));
        }

        AtvKitkatNotice kitkat = open(AtvKitkatNotice.class, new Intent());
        assertEquals(str(R.string.STR_kitkat_notice3), ((TextView) kitkat.findViewById(R.id.txtNotice1)).getText().toString());

        AtvBadgeTutorial badge = open(AtvBadgeTutorial.class, new Intent());
        badge.findViewById(R.id.btSetting).performClick();
        // The settings button must start an activity for result with this action, and the close
        // icon must finish the screen.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(badge).getNextStartedActivityForResult().intent.getAction());
        badge.findViewById(R.id.ivClose).performClick();
        assertTrue(badge.isFinishing());
    }

    @Test
    public void noticePopupsStoreTheUsersAnswer() {
        // after a call is rejected on the call screen (TopScreenManager's intent)
        AppSettings.getInstance().setReceiveCallReject(app(), false);
        // The preference starts false, so the later assertion proves the popup's taps wrote true;
        // the extra carries the rejected number.
        AtvRejectCallNoty reject = open(AtvRejectCallNoty.class, new Intent().putExtra("USER_PH", "01055501234"));
        reject.findViewById(R.id.llneverchk).performClick();
        reject.findViewById(R.id.btnAgree).performClick();
        assertTrue(AppSettings.getInstance().isReceiveCallReject(app()));
        assertTrue(reject.isFinishing());

        AtvFirstMemoNoti memo = open(AtvFirstMemoNoti.class, new Intent());
        memo.findViewById(R.id.btnAgree).performClick();
        assertTrue(AppSettings.getInstance().getSetMemoNoty(app()));
        assertTrue(memo.isFinishing());

        // the first call (PhoneListener's intent) leads into the app
        AtvFirstCallNoti first = open(AtvFirstCallNoti.class, new Intent());
        // Agreeing on the first-call popup must start AtvIntro and finish the popup.
        first.findViewById(R.id.btnAgree).performClick();
        assertEquals(AtvIntro.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
