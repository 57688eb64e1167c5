/*
 * Opens the settings lists in AtvCallerSettingBase, chosen by its type extra, plus the end-call
 * detail and reject-message screens. It taps them as a user would, through MoreFlow's row and
 * dialog helpers. Most steps are checked twice: once in the stored AppSettings value and once in
 * the row's summary text. Within a test, later steps see what earlier steps stored. Any value a
 * test depends on is set at its start, before the screen opens.
 */
package com.bradator.global.atv.more;

import static com.bradator.global.atv.more.MoreFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bradator.global.R;
import com.bradator.global.atv.main.AtvWebview;
import com.bradator.global.atv.more.callersetting.AtvCallerSettingBase;
import com.bradator.global.atv.more.callersetting.AtvRejectMessageSetting;
import com.bradator.global.util.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** Caller settings, the end-call options, the voice guide and the FAQ list, as the user taps them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MoreSettingsTest {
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

    /**
     * Type 0 opens the caller-settings list and type 2 the FAQ and customer list; these are the
     * values the more tab's tiles pass.
     */
    private static AtvCallerSettingBase settings(int type) {
        return open(AtvCallerSettingBase.class, new Intent().putExtra(AtvCallerSettingBase.settingTypeExtra, type));
    }

    private static AppSettings prefs() {
        return AppSettings.getInstance();
    }

    @Test
    public void callerSettingsChangeWhatTheCallScreensRead() {
        AtvCallerSettingBase atv = settings(0);
        // incoming calls: off, then only numbers not in the contacts
        tapRow(atv, str(R.string.MENU_theme_run));
        // Position 2 here leaves isCallThemeNotUse false and shows COMP_sms_menu3 as the summary.
        // Position 1, picked next, sets both isCallThemeNotUse and isNotiContactCall, so a single
        // choice writes two flags.
        pickInDialog(2);
        assertFalse(prefs().isCallThemeNotUse(app()));
        assertEquals(str(R.string.COMP_sms_menu3), summaryOf(atv, str(R.string.MENU_theme_run)));
        tapRow(atv, str(R.string.MENU_theme_run));
        pickInDialog(1);
        assertTrue(prefs().isCallThemeNotUse(app()));
        assertTrue(prefs().isNotiContactCall(app()));
        // outgoing calls off
        tapRow(atv, str(R.string.MENU_when_call));
        pickInDialog(2);
        // For outgoing calls the stored value equals the picked position: position 2 stores 2.
        assertEquals(2, prefs().getCallThemeOutNotUse(app()));
        // after a missed call: close for non-contacts only (the third of four choices)
        tapRow(atv, str(R.string.MENU_when_miss));
        // Position 2 of four sets isWhowhoCloseNonReceive but leaves its non-contact variant
        // false, and the row's summary becomes COMP_sms_menu2_1.
        pickInDialog(2);
        assertTrue(prefs().isWhowhoCloseNonReceive(app()));
        assertFalse(prefs().isWhowhoCloseNonReceiveNonContact(app()));
        assertEquals(str(R.string.COMP_sms_menu2_1), summaryOf(atv, str(R.string.MENU_when_miss)));
        // SMS popup display time: 10 seconds
        tapRow(atv, str(R.string.MENU_theme_time_sms));
        pickInDialog(2);
        // Position 2 stores 10, a time in seconds, not the position itself.
        assertEquals(10, prefs().getMsgThemeTime(app()));
        // message preview switch
        boolean preview = prefs().isShowSms(app());
        // The row is a switch, so the test reads the current value first and expects its opposite,
        // whatever state it started in.
        tapRow(atv, str(R.string.MENU_msg_preview));
        assertEquals(!preview, prefs().isShowSms(app()));
    }

    /** The entries of the list dialog shown last. */
    private static List<String> dialogEntries() {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> entries = new ArrayList<>();
        // Each item is turned into text with String.valueOf, so the comparison is against whatever
        // the adapter items print as.
        for (int i = 0; i < list.getAdapter().getCount(); i++) entries.add(String.valueOf(list.getAdapter().getItem(i)));
        return entries;
    }

    @Test
    public void callerSettingChoicesNameWhatEachDoes() {
        // Voice guide is switched on before the screen opens; the last steps pick the repeat
        // choice under it.
        prefs().setEnableVoiceGuide(app(), true);
        AtvCallerSettingBase atv = settings(0);
        tapRow(atv, str(R.string.MENU_theme_run));
        // There are three incoming-call choices, and picking position 1 makes its label, Not in
        // contacts, the summary.
        assertEquals(Arrays.asList("All numbers", "Not in contacts", "Off"), dialogEntries());
        pickInDialog(1);
        assertEquals("Not in contacts", summaryOf(atv, str(R.string.MENU_theme_run)));
        tapRow(atv, str(R.string.MENU_when_end));
        // The end-call question has four choices; position 2 is Contacts only.
        assertEquals(Arrays.asList("All numbers", "Not in contacts", "Contacts only", "Off"), dialogEntries());
        pickInDialog(2);
        assertEquals("Contacts only", summaryOf(atv, str(R.string.MENU_when_end)));
        // the SMS popup stays 20 seconds, the fourth choice
        tapRow(atv, str(R.string.MENU_theme_time_sms));
        // Positions map to times: 0 until closed, 1 five seconds, 2 ten seconds, 3 twenty seconds.
        // Position 3 stores 20.
        assertEquals(Arrays.asList("Until closed", "5 seconds", "10 seconds", "20 seconds"), dialogEntries());
        pickInDialog(3);
        assertEquals(20, prefs().getMsgThemeTime(app()));
        assertEquals("20 seconds", summaryOf(atv, str(R.string.MENU_theme_time_sms)));
        // The voice-guide group row is tapped before the repeat row under it is used.
        tapRow(atv, str(R.string.STR_MENU_voice_guide));
        tapRow(atv, str(R.string.STR_voice_guide_repeat));
        assertEquals(Arrays.asList("Once", "Twice", "Three times"), dialogEntries());
        pickInDialog(1);
        // Repeat counts are stored one above the position: position 1, Twice, stores 2.
        assertEquals(2, prefs().getVoiceGuideRepeat(app()));
        assertEquals("Twice", summaryOf(atv, str(R.string.STR_voice_guide_repeat)));
    }

    @Test
    public void voiceGuideTurnsOnOnlyAfterItsConfirmation() {
        // Voice guide starts off, so the switch tap below has to go through the confirmation.
        prefs().setEnableVoiceGuide(app(), false);
        AtvCallerSettingBase atv = settings(0);
        tapRow(atv, str(R.string.STR_MENU_voice_guide));
        SwitchCompat sw = settingRow(atv, str(R.string.STR_voice_guide)).findViewById(R.id.swSetting);
        // Clicking the switch does not turn the guide on. It starts AtvVoicePopup for a result,
        // while the switch, the preference and the dimmed target row stay as they were.
        sw.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(atv).getNextStartedActivityForResult();
        assertEquals(AtvVoicePopup.class.getName(), ask.intent.getComponent().getClassName());
        assertFalse(sw.isChecked());
        assertFalse(prefs().isEnableVoiceGuide(app()));
        assertTrue(settingRow(atv, str(R.string.STR_voice_guide_target)).getAlpha() < 1f);

        // the confirmation: OK gives RESULT_OK back
        Activity popup = Robolectric.buildActivity(AtvVoicePopup.class, ask.intent).setup().get();
        // The popup is built from the very intent the settings screen started. Its dialog's OK
        // button gives RESULT_OK and finishes it.
        pressInDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertTrue(popup.isFinishing());

        // The result is handed back to the settings screen by hand, and only then are the
        // preference and the switch on; the switch is looked up again from its row.
        shadowOf(atv).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(prefs().isEnableVoiceGuide(app()));
        assertTrue(((SwitchCompat) settingRow(atv, str(R.string.STR_voice_guide)).findViewById(R.id.swSetting)).isChecked());
        // now the target can be chosen: the third target is stored as 2
        tapRow(atv, str(R.string.STR_voice_guide_target));
        // With the guide on, the target row accepts a choice, and position 2 stores 2.
        pickInDialog(2);
        assertEquals(2, prefs().getVoiceGuideTarget(app()));
    }

    @Test
    public void endCallOptionsFollowTheOemSwitch() {
        // The OEM end screen starts on and in-contact closing starts off, so the first click below
        // has to turn the latter on.
        prefs().setOemEndTheme(app(), true);
        prefs().setWhowhoCloseInContact(app(), false);
        AtvEndCallSetDetail atv = open(AtvEndCallSetDetail.class, new Intent().putExtra("isOEMLinkage", true));
        assertEquals(str(R.string.oem_linkaged_end_setting_header), findText(atv.getWindow().getDecorView(), str(R.string.oem_linkaged_end_setting_header)).getText().toString());
        // the received-call option (first of its two rows)
        settingRow(atv, str(R.string.COMP_callend_menu1)).performClick();
        // findText returns the first row with this title in view order, which is the received-call
        // row.
        assertTrue(prefs().isWhowhoCloseInContact(app()));
        // turning the OEM end screen off makes the four options unclickable
        tapRow(atv, str(R.string.oem_linkaged_endtheme));
        // Switching the OEM end screen off stores false and disables the option switches in the
        // rows beneath it.
        assertFalse(prefs().isOemEndTheme(app()));
        SwitchCompat option = settingRow(atv, str(R.string.COMP_callend_menu2)).findViewById(R.id.swSetting);
        assertFalse(option.isEnabled());
    }

    @Test
    public void rejectMessagesAreKeptWhenLeaving() {
        // setup() takes the screen to resumed. pause() is what must save the edited text, newline
        // included, under KEY_REJECT_MESSAGES.
        ActivityController<AtvRejectMessageSetting> screen = Robolectric.buildActivity(AtvRejectMessageSetting.class).setup();
        EditText messages = first(screen.get().getWindow().getDecorView(), EditText.class);
        messages.setText("In a meeting\nCall you back");
        screen.pause();
        assertEquals("In a meeting\nCall you back", prefs().getStringPref(app(), AtvRejectMessageSetting.KEY_REJECT_MESSAGES, ""));
    }

    @Test
    public void faqListOpensItsPagesAndClearsTheirMarks() throws Exception {
        // Both NEW flags start set, and a profile email is stored for the question list.
        prefs().setGuideNew(app(), true);
        prefs().setQnaNew(app(), true);
        prefs().setProfileEmail(app(), "mina@example.com");
        AtvCallerSettingBase atv = settings(2);
        assertEquals(android.view.View.VISIBLE, settingRow(atv, str(R.string.STR_faq_sub)).findViewById(R.id.tvSettingNew).getVisibility());

        tapRow(atv, str(R.string.STR_faq_sub));
        // The tap's intent is consumed here: it opens AtvWebview with getGuideLink's value in its
        // URL extra. The guide flag is cleared and the row's NEW mark hidden straight away.
        Intent faq = nextStarted();
        assertEquals(AtvWebview.class.getName(), faq.getComponent().getClassName());
        assertEquals(prefs().getGuideLink(app()), faq.getStringExtra("URL"));
        assertFalse(prefs().isGuideNew(app()));
        assertEquals(android.view.View.GONE, settingRow(atv, str(R.string.STR_faq_sub)).findViewById(R.id.tvSettingNew).getVisibility());

        tapRow(atv, str(R.string.STR_qna_sub));
        // Opening the question list clears the QnA flag in the same way.
        assertEquals(AtvQuestionList.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs().isQnaNew(app()));

        // the customer group opens to terms, licences and sign-out
        tapRow(atv, str(R.string.MENU_customer));
        // The customer row is tapped first, and the licence and terms rows are then found under
        // it.
        tapRow(atv, str(R.string.MENU_open_source_licenses));
        assertEquals(AtvOpenLicenses.class.getName(), nextStarted().getComponent().getClassName());
        tapRow(atv, str(R.string.MENU_term_title));
        Intent terms = nextStarted();
        assertEquals(AtvTerms.class.getName(), terms.getComponent().getClassName());
        // The terms intent is actually opened. The wait ends once its fragment's WebView has last
        // loaded a URL containing /USE/.
        AtvTerms pages = open(AtvTerms.class, terms);
        await("terms page loaded", () -> String.valueOf(shadowOf((WebView) pages.termFragment.getView()).getLastLoadedUrl()).contains("/USE/"));
    }
}
