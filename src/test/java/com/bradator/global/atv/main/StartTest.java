package com.bradator.global.atv.main;

import static com.bradator.global.atv.main.StartFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.content.DialogInterface;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.more.AtvTerms;
import com.bradator.global.common.ActivityPopup;
import com.bradator.global.fragment.account.AtvSNSConnect;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.StringUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The app's start, from the launcher's AtvIntro, as a phone runs it (see StartFlow). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Shared by every test in the class; started before the first test and stopped after the last.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the operating system pick a free port, which baseUrl then reports.
        server = StandInServer.start("127.0.0.1", 0);
        System.setProperty("bradator.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The client's URL and singleton are cleared before the server stops, so no client is left
        // pointing at it.
        forgetServer();
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins online with a newly built client.
        useServer(server);
    }

    private static Intent launcher() {
        // The intent a launcher sends when the user taps the app's icon.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Stored state of a returning user: every permission, terms agreed, email and token saved, and
     * lastTab as the saved main tab.
     */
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
        // AtvIntro only routes, so it finishes as soon as it has started the next screen.
        assertTrue(intro.isFinishing());
        Activity logo = openNext();
        assertTrue(logo instanceof AtvLogoIntro);
        // Moves the looper's clock 2.5 s forward, so the logo screen's delayed move to the
        // tutorial runs.
        idle(2500);
        assertTrue(openNext() instanceof AtvTutorial);
    }

    @Test
    public void termsAndPermissionsReachSignIn() {
        Activity tutorial = open(AtvTutorial.class, new Intent());
        agreeToTerms(tutorial);
        assertTrue(AppSettings.getInstance().isTermServiceAgree(app()));
        // With the terms agreed, granting the permission prompt is the last step before the
        // sign-in screen.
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

    /** Waits up to millis for the app to start a screen of that type, passing over the others it started. */
    private static Intent started(Class<?> type, long millis) throws InterruptedException {
        // Polls on the wall clock. Each pass runs the main looper and then drains the whole
        // started queue, so intents for other screens are thrown away and cannot be read later.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = nextStarted()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
            }
        }
        return null;
    }

    @Test
    public void serversEventOpensItsPopupAtMainsStartUntilHiddenForItsDays() throws Exception {
        // As the default dialer, the app asks at each start for the server's call-setting event.
        server.addEvents("updateUser:defaultCallSetting:3");
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        // Makes the app its own phone's default dialer, the condition under which it asks for the
        // event.
        shadowOf((TelecomManager) app().getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app().getPackageName());
        Activity signIn = open(AtvSNSConnect.class, new Intent());
        signInWithLine(signIn, "Mina Park", "mina@example.com");
        // Waits for the AtvMain that sign-in starts and opens it, which triggers the event
        // request.
        open(AtvMain.class, started(AtvMain.class, 15000));
        Intent popup = started(AtvAdvertisement.class, 15000);
        // The popup loads the page for the event the server returned.
        assertTrue(popup.getStringExtra("URL").endsWith("docs/event/updateUser/defaultCallSetting"));

        // The user ticks "don't show for 3 days" and closes the popup.
        ActivityController<AtvAdvertisement> ad = Robolectric.buildActivity(AtvAdvertisement.class, popup).setup();
        // This click on the top layout ticks the "don't show for 3 days" option.
        ad.get().findViewById(R.id.Toplayout_adv).performClick();
        ad.get().findViewById(R.id.btnClose).performClick();
        // The popup goes through the rest of its lifecycle, as on a phone after the user closes
        // it.
        ad.pause().stop().destroy();

        open(AtvIntro.class, launcher());
        open(AtvMain.class, started(AtvMain.class, 5000));
        // The second start on the same day gives no popup within 3 s, because the popup is hidden
        // for 3 days.
        assertNull(started(AtvAdvertisement.class, 3000));
    }

    @Test
    public void signInOffersThePhonesAccountAsEmail() throws Exception {
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        shadowOf(AccountManager.get(app())).addAccount(new Account("mina@example.com", "com.google"));
        Activity signIn = open(AtvSNSConnect.class, new Intent());
        RecyclerView accounts = signIn.findViewById(R.id.rv_auto_fill_email);
        // A RecyclerView creates its view holders only at layout; without measure and layout,
        // findViewHolderForAdapterPosition would return null.
        accounts.measure(0, 0);
        accounts.layout(0, 0, 480, 800);
        TextView row = accounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_row_account);
        assertEquals("mina@example.com", row.getText().toString());
        // Tapping an account row copies that address into the email field.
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
        // The restart opens the last tab shown, TAB_CONTACT, and not the one saved earlier.
        assertEquals(WhoWhoAPP.TAB_CONTACT, ((ViewPager) next.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void privacyPolicyLinkOfTheTutorialOpensItsPage() throws Exception {
        Activity tutorial = open(AtvTutorial.class, new Intent());
        Spanned terms = (Spanned) ((TextView) tutorial.findViewById(R.id.tv_terms)).getText();
        String privacy = app().getString(R.string.STR_cert_term_and_policy_4);
        // Locates the privacy-policy wording inside the combined terms text, so the span clicked
        // is the one covering it.
        int at = terms.toString().indexOf(privacy);
        // Calls the first clickable span over that wording directly, with no view, as a tap on the
        // link would.
        terms.getSpans(at, at + privacy.length(), ClickableSpan.class)[0].onClick(null);
        Intent open = nextStarted();
        assertEquals(AtvTerms.class.getName(), open.getComponent().getClassName());

        // the server answers before the pager makes its pages' views (at its first layout)
        ActivityController<AtvTerms> shown = Robolectric.buildActivity(AtvTerms.class, open).create();
        AtvTerms pages = shown.get();
        // Both addresses are waited for while the activity is only created, so the pager's first
        // layout already has them.
        await("both addresses fetched", () -> pages.privacyUrl != null && pages.termUrl != null);
        shown.start().postCreate(null).resume().visible();
        ViewPager pager = pages.findViewById(R.id.pager);
        // The privacy link opens the pager on its second page, index 1.
        assertEquals(1, pager.getCurrentItem());
        await("privacy page loaded", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // String.valueOf turns a WebView with no loaded URL into "null" instead of
                // throwing.
                if (String.valueOf(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl()).contains("/PRV/")) return true;
            }
            return false;
        });
    }

    @Test
    public void callModeBannerOpensItsTutorialWhosePagesTurnAndClose() {
        signedIn(WhoWhoAPP.TAB_RECENT);
        AtvMain main = open(AtvMain.class, new Intent());
        // Opens the tutorial the way the call-mode banner does, as a screen started for a result.
        CommonUtil.openActivityByType(main, 2, AtvMyWhoWhoTutorial.class.getName(), 0);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;

        Activity tutorial = open(AtvMyWhoWhoTutorial.class, started);
        ViewPager pages = tutorial.findViewById(R.id.viewpager);
        // One indicator dot for each of the four pages.
        assertEquals(4, ((ViewGroup) tutorial.findViewById(R.id.llPagerIndicator)).getChildCount());
        tutorial.findViewById(R.id.ivRightArrow).performClick();
        assertEquals(1, pages.getCurrentItem());
        // The left arrow is visible once the pager has moved past the first page.
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.ivLeftArrow).getVisibility());
        tutorial.findViewById(R.id.ivLeftArrow).performClick();
        assertEquals(0, pages.getCurrentItem());
        tutorial.findViewById(R.id.ibClose).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void refusedPermissionShowsThePermissionPopup() {
        // Terms are agreed but no permissions are granted, so the tutorial goes straight to the
        // permission prompt.
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        Activity tutorial = open(AtvTutorial.class, new Intent());
        answerPermissions(tutorial, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the popup's start, which is posted with a delay, run before the queue is read.
        idle(600);
        Intent popup = nextStarted();
        assertEquals(ActivityPopup.class.getName(), popup.getComponent().getClassName());
        // The popup carries the permission-setting notice as its message.
        assertEquals(app().getString(R.string.notice_permission_setting), popup.getStringExtra("message"));
    }

    // AtvIntro's routing rules

    @Test
    public void agreedWithoutTokenGoesToSignIn() {
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        open(AtvIntro.class, launcher());
        // Terms agreed and permissions granted, but with no token the intro sends the user to sign
        // in.
        assertEquals(AtvSNSConnect.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineStartWithTokenStillReachesMainAndKeepsTheRequestedTab() {
        signedIn(WhoWhoAPP.TAB_RECENT);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the Wi-Fi network info makes the phone offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        open(AtvIntro.class, launcher().putExtra("setMain", WhoWhoAPP.TAB_DIALER));
        Intent next = nextStarted();
        assertEquals(AtvMain.class.getName(), next.getComponent().getClassName());
        // The setMain extra from the launch intent is passed on to AtvMain unchanged.
        assertEquals(WhoWhoAPP.TAB_DIALER, next.getIntExtra("setMain", -1));
    }

    @Test
    public void grantedFirstRunWithoutTermsShowsTheLogoFirst() {
        grantAll();
        open(AtvIntro.class, launcher());
        // Permissions are granted but the terms were never agreed, so this counts as a first run
        // and shows the logo.
        assertEquals(AtvLogoIntro.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void startWithARomanianOrKyrgyzSimSavesItsCallingCode() {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // With SIM country "ro", detection stores the ISO code "RO" and the calling code "40".
        shadowOf(tm).setSimCountryIso("ro");
        CountryUtil.getInstance().detectCountry(app());
        assertEquals("RO", AppSettings.getInstance().getCountryCode(app()));
        assertEquals("40", AppSettings.getInstance().getCountry(app()));
        // Running detection again replaces the earlier result: "kg" stores "996".
        shadowOf(tm).setSimCountryIso("kg");
        CountryUtil.getInstance().detectCountry(app());
        assertEquals("996", AppSettings.getInstance().getCountry(app()));
    }
}
