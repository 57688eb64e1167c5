package com.bradator.global.atv.main;

import static com.bradator.global.atv.main.StartFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.content.DialogInterface;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.common.ActivityPopup;
import com.bradator.global.fragment.account.AtvSNSConnect;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.StringUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The app's start, from the launcher's AtvIntro, as a phone runs it (see StartFlow). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("127.0.0.1", 0);
        System.setProperty("bradator.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        forgetServer();
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        useServer(server);
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void signedIn(int lastTab) {
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        AppSettings.getInstance().setProfileEmail(app(), "mina@example.com");
        AppSettings.getInstance().setGoogleToken(app(), "token-from-sign-in");
        AppSettings.getInstance().setSetMainTab(app(), lastTab);
    }

    @Test
    public void firstStartReachesTheTutorial() {
        Activity intro = open(AtvIntro.class, launcher());
        assertTrue(intro.isFinishing());
        Activity logo = openNext();
        assertTrue(logo instanceof AtvLogoIntro);
        idle(2500);
        assertTrue(openNext() instanceof AtvTutorial);
    }

    @Test
    public void termsAndPermissionsReachSignIn() {
        Activity tutorial = open(AtvTutorial.class, new Intent());
        agreeToTerms(tutorial);
        assertTrue(AppSettings.getInstance().isTermServiceAgree(app()));
        answerPermissions(tutorial, true);
        Intent next = nextStarted();
        assertEquals(AtvSNSConnect.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signInGetsATokenAndReachesMain() throws Exception {
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        Activity signIn = open(AtvSNSConnect.class, new Intent());
        signInWithLine(signIn, "Mina Park", "mina@example.com");
        await("AtvMain opened", () -> signIn.isFinishing());
        assertEquals(AtvMain.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(StringUtil.isEmpty(AppSettings.getInstance().getGoogleToken(app())));
        assertEquals("mina@example.com", AppSettings.getInstance().getProfileEmail(app()));
    }

    @Test
    public void signInOffersThePhonesAccountAsEmail() throws Exception {
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        shadowOf(AccountManager.get(app())).addAccount(new Account("mina@example.com", "com.google"));
        Activity signIn = open(AtvSNSConnect.class, new Intent());
        RecyclerView accounts = signIn.findViewById(R.id.rv_auto_fill_email);
        accounts.measure(0, 0);
        accounts.layout(0, 0, 480, 800);
        TextView row = accounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_row_account);
        assertEquals("mina@example.com", row.getText().toString());
        row.performClick();
        assertEquals("mina@example.com", ((TextView) signIn.findViewById(R.id.et_email)).getText().toString());
    }

    @Test
    public void secondStartGoesToMainOnTheLastTab() {
        signedIn(WhoWhoAPP.TAB_RECENT);
        AtvMain main = open(AtvMain.class, new Intent());
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(WhoWhoAPP.TAB_CONTACT);
        main.finish();

        Activity intro = open(AtvIntro.class, launcher());
        assertTrue(intro.isFinishing());
        Activity next = openNext();
        assertTrue(String.valueOf(next), next instanceof AtvMain);
        assertEquals(WhoWhoAPP.TAB_CONTACT, ((ViewPager) next.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void refusedPermissionShowsThePermissionPopup() {
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        Activity tutorial = open(AtvTutorial.class, new Intent());
        answerPermissions(tutorial, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(600);
        Intent popup = nextStarted();
        assertEquals(ActivityPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals(app().getString(R.string.notice_permission_setting), popup.getStringExtra("message"));
    }

    // AtvIntro's routing rules

    @Test
    public void agreedWithoutTokenGoesToSignIn() {
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        open(AtvIntro.class, launcher());
        assertEquals(AtvSNSConnect.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineStartWithTokenStillReachesMainAndKeepsTheRequestedTab() {
        signedIn(WhoWhoAPP.TAB_RECENT);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        open(AtvIntro.class, launcher().putExtra("setMain", WhoWhoAPP.TAB_DIALER));
        Intent next = nextStarted();
        assertEquals(AtvMain.class.getName(), next.getComponent().getClassName());
        assertEquals(WhoWhoAPP.TAB_DIALER, next.getIntExtra("setMain", -1));
    }

    @Test
    public void grantedFirstRunWithoutTermsShowsTheLogoFirst() {
        grantAll();
        open(AtvIntro.class, launcher());
        assertEquals(AtvLogoIntro.class.getName(), nextStarted().getComponent().getClassName());
    }
}
