/*
 * Robolectric tests of AtvBlock's block settings, with a signed-in account and a StandInServer
 * shared by the class. Tests open the settings tab with the "intoSetting" extra and tap rows by
 * their string resource text. They answer dialogs and check the result in DbHelper's block tables,
 * in AppSettings or in the settings the server received. Whole numbers are stored with flag "N"
 * and prefixes with flag "Y". The all-block switches ask before turning on, turn off at once, and
 * send a key with ON or OFF each time.
 */
package com.bradator.global.atv.more;

import static com.bradator.global.atv.more.MoreFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.bradator.global.R;
import com.bradator.global.atv.block.AtvBlock;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** Block management (AtvBlock): blocking a number, the block list, prefix blocks and the all-block switches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MoreBlockTest {
    /**
     * Started in startServer and stopped in stopServer; nextSent reads what the app sent to it.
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
        useServer(server);
        // Every test runs signed in as the account whose settings nextSent reads from the server.
        signIn("mina@example.com");
    }

    private static void typeInDialog(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText(text);
        // The text goes into the dialog's input field, then the positive button submits it.
        pressInDialog(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void numberBlockedInTheSettingsIsStoredAndListed() throws Exception {
        AtvBlock atv = open(AtvBlock.class, new Intent().putExtra("intoSetting", true));
        TabHost tabs = atv.findViewById(android.R.id.tabhost);
        // With "intoSetting" the screen opens on tab index 2, the settings tab.
        assertEquals(2, tabs.getCurrentTab());
        tapRow(atv, str(R.string.MENU_input_number_block));
        typeInDialog("01055501234");
        // Flag "N" holds whole blocked numbers.
        assertTrue(DbHelper.getInstance(app()).getBlockNumbers("N").contains("01055501234"));
        // the screen turns to the block list, which shows the number
        assertEquals(0, tabs.getCurrentTab());
        // Either form is accepted: the raw digits or the number with separators.
        await("number listed", () -> findText(atv.getWindow().getDecorView(), "01055501234") != null
                || findText(atv.getWindow().getDecorView(), "010-5550-1234") != null);
    }

    @Test
    public void prefixBlocksAreAddedAndRemoved() {
        AtvBlock atv = open(AtvBlock.class, new Intent().putExtra("intoSetting", true));
        tapRow(atv, str(R.string.MENU_ahead_block));
        // The first tap opens the prefix block section, the second its add row.
        tapRow(atv, str(R.string.MENU_add_ahead_nubber));
        typeInDialog("070");
        // Flag "Y" holds prefix blocks.
        assertTrue(DbHelper.getInstance(app()).getBlockNumbers("Y").contains("070"));
        // the prefix is stored with its formatted number as the name
        assertEquals(StringUtil.formatNumber(app(), "070"), DatabaseUtils.stringForQuery(DbHelper.getInstance(app()).getDatabase(),
                "SELECT USER_NM FROM TBL_USER_PHONE_BLOCK WHERE USER_FLAG='Y' AND USER_PH='070'", null));
        // Each prefix row has its own remove button.
        settingRow(atv, "070").findViewById(R.id.tvSettingRemove).performClick();
        // Lets the removal and the list refresh run before the checks.
        idle();
        assertFalse(DbHelper.getInstance(app()).getBlockNumbers("Y").contains("070"));
        // The prefix is no longer shown anywhere in the window.
        assertNull(findText(atv.getWindow().getDecorView(), "070"));
    }

    /** Waits for the stand-in server to get the app's next setting, and gives its key and value. */
    private static String nextSent(int[] seen) throws InterruptedException {
        // seen[0] is the index of the next unread entry; an array lets this method move the
        // caller's count forward.
        await("setting sent", () -> server.collection("mina@example.com").size() > seen[0]);
        // The post-increment marks this entry as read, so the next call waits for a newer one.
        JsonObject sent = server.collection("mina@example.com").get(seen[0]++);
        // Example: key "ICB" with value "ON" gives "ICB ON".
        return sent.get("key").getAsString() + " " + sent.get("value").getAsString();
    }

    @Test
    public void allBlockSwitchAsksFirstAndTurnsOffAtOnce() throws Exception {
        // Both switches start off, so the first tap on each asks before turning on.
        AppSettings.getInstance().setInternationalAllBlock(app(), 0);
        AppSettings.getInstance().setUnknownAllBlock(app(), 0);
        // Entries already on the server are skipped, so only this test's settings are read.
        int[] seen = {server.collection("mina@example.com").size()};
        AtvBlock atv = open(AtvBlock.class, new Intent().putExtra("intoSetting", true));
        tapRow(atv, str(R.string.MENU_international_block));
        // The tap only asks; the value stays 0 until the dialog is confirmed.
        assertEquals(0, AppSettings.getInstance().getInternationalAllBlock(app()));
        pressInDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppSettings.getInstance().getInternationalAllBlock(app()) > 0);
        assertEquals("ICB ON", nextSent(seen));
        tapRow(atv, str(R.string.MENU_international_block));
        // Turning off needs no dialog and takes effect on the tap.
        assertEquals(0, AppSettings.getInstance().getInternationalAllBlock(app()));
        assertEquals("ICB OFF", nextSent(seen));
        // the unknown-callers switch sends its own code both ways
        tapRow(atv, str(R.string.MENU_unknown_all_block));
        pressInDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("UKN ON", nextSent(seen));
        tapRow(atv, str(R.string.MENU_unknown_all_block));
        assertEquals("UKN OFF", nextSent(seen));
    }

    @Test
    public void blockedCallNotificationTurnsOffAndOnWithItsMessage() {
        // Starts on, so the first tap turns it off.
        AppSettings.getInstance().setNotiBlockCall(app(), true);
        AtvBlock atv = open(AtvBlock.class, new Intent().putExtra("intoSetting", true));
        tapRow(atv, str(R.string.MENU_block_call_noti));
        // Off at once, without a dialog.
        assertFalse(AppSettings.getInstance().isNotiBlockCall(app()));
        tapRow(atv, str(R.string.MENU_block_call_noti));
        // Turning it back on shows a dialog, whose text is checked below.
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Index 3 of block_config_title is this switch's title.
        assertNotNull(findText(asked, app().getResources().getStringArray(R.array.block_config_title)[3]));
        // The message is shown after a newline.
        assertNotNull(findText(asked, "\n" + app().getResources().getStringArray(R.array.block_config_msg_nuga_on)[3]));
        pressInDialog(AlertDialog.BUTTON_POSITIVE);
        // On again only once the dialog is confirmed.
        assertTrue(AppSettings.getInstance().isNotiBlockCall(app()));
    }
}
