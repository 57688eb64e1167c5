/*
 * Checks the app core's shared static settings and helpers under Robolectric: debug and server
 * flags in Constants, grouping of special numbers in ContactInfoList, the JSON text of BaseList,
 * theme binding and colour keys, the permission popup, initial-consonant search and the
 * missed-call badge. Constants keeps its values in static fields, so each test can leave them
 * changed, and resetFlags puts them back after every test. The badge test reads calls from
 * CallLogProvider, an in-memory table registered under the call log authority, which addCall fills
 * through the content resolver before BadgeManager is initialised.
 */
package com.bradator.global.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.friend.ChosungUtils;
import com.bradator.global.databinding.ThemeItemBinding;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.ContactInfoList;
import com.bradator.global.domain.Recent;
import com.bradator.global.domain.Theme;
import com.bradator.global.domain.ThemeViewModel;
import com.bradator.global.util.AppSettings;
import com.bradator.global.widget.BadgeManager;
import com.bradator.global.xml.DrawableXmlReader;
import com.bradator.lib.common.ApiConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules of the app core: flags, server switches, special numbers, lists, theme binding and colours, badge. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Robolectric's application context, shared by every call that needs a Context, so settings
     * written in one step are read back by the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs after each test because Constants fields are static and would carry into the next test.
     * Applying the flavor resets the flavor flags, and the server URL is cleared before
     * setServerMode(false, false) so the API URL goes back to the product server.
     */
    @After
    public void resetFlags() {
        BuildFlavor.applyFlavor();
        Constants.serverUrl = null;
        Constants.setServerMode(false, false);
    }

    @Test
    public void debugFlagFollowsTheFlavorAndTheHiddenMenuSetting() {
        // Building a BuildFlavor and calling init again re-reads the flags; with nothing stored
        // yet, all three debug flags are expected off.
        new BuildFlavor();
        Constants.init(context);
        assertFalse(Constants.IS_DEBUG);
        assertFalse(Constants.logEnabled);
        assertFalse(Constants.DEVELOPER_MODE);

        // the hidden menu stores its switch; the next start reads it back
        AppSettings.getInstance().setDebugEnable(context, true);
        // The rebuild is needed because the flags are only read when BuildFlavor is built and init
        // runs, not when the setting changes.
        new BuildFlavor();
        Constants.init(context);
        assertTrue(Constants.IS_DEBUG);
        assertTrue(Constants.logEnabled);
    }

    @Test
    public void serverModeSwitchesToTheGivenServerOnlyForLg() {
        // The given URL is only used when both setServerMode arguments are true: (true, false) and
        // (false, true) both keep the product URL, and only (true, true) picks this one.
        Constants.serverUrl = "http://lge.server.test:8114";
        Constants.setServerMode(true, false);
        assertEquals(ApiConfig.PRODUCT_URL, Constants.API_SERVER_URL);
        Constants.setServerMode(true, true);
        assertEquals("http://lge.server.test:8114", Constants.API_SERVER_URL);
        Constants.setServerMode(false, true);
        assertEquals(ApiConfig.PRODUCT_URL, Constants.API_SERVER_URL);
    }

    @Test
    public void imageServerComesFromTheSetting() {
        // init copies the stored image server URL into the static field, so it has to run after
        // the setting is saved.
        AppSettings.getInstance().setImageServerUrl(context, "http://img.server.test/");
        Constants.init(context);
        assertEquals("http://img.server.test/", Constants.imageServerUrl);
    }

    @Test
    public void specialNumbersShareOneEntryUnderTheHiddenText() {
        ContactInfoList list = new ContactInfoList(context);
        // "-2" and "" are both special numbers, so they land under one key from
        // getSpecialNumberKey; the later add replaces the earlier one. That leaves two entries out
        // of three adds, and the shared key holds the "" contact.
        ContactInfo withheld = new ContactInfo(1, "-2", "a", 1, 0);
        ContactInfo empty = new ContactInfo(2, "", "b", 2, 0);
        list.add("-2", withheld);
        list.add("", empty);
        list.add("01012345678", new ContactInfo(3, "01012345678", "c", 3, 0));
        assertEquals(2, list.size());
        assertSame(empty, list.get(Constants.getSpecialNumberKey(context)));
        // The default address for a special number is the same text used for a hidden number.
        assertEquals(Constants.getHiddenNumberText(context), Constants.getDefaultAddress(context));
    }

    @Test
    public void baseListTextIsAJsonArrayOfItsRows() throws Exception {
        BaseList<Recent> list = new BaseList<>();
        // An empty list still prints a valid JSON array, "[]", of length 0.
        assertEquals(0, new JSONArray(list.toString()).length());
        // MMS rows: their data path is itself a JSON array of part paths
        list.add(new Recent(new JSONObject().put("USER_PH", "0212345678").put("SMS_DATA_PATH", "[\"/a.jpg\"]")));
        // SMS_DATA_PATH holds a JSON array as a string; the list text nests it as a real array, so
        // index 1 reads "/c.jpg". Double quotes in SMS_CONTENT are expected as single quotes in
        // the output, so "say \"hi\"" comes back as "say 'hi'".
        list.add(new Recent(new JSONObject().put("USER_PH", "01012345678").put("SMS_CONTENT", "say \"hi\"")
                .put("SMS_DATA_PATH", "[\"/b.jpg\",\"/c.jpg\"]")));
        JSONArray array = new JSONArray(list.toString());
        assertEquals(2, array.length());
        assertEquals("01012345678", array.getJSONObject(1).getString("USER_PH"));
        assertEquals("say 'hi'", array.getJSONObject(1).getString("SMS_CONTENT"));
        assertEquals("/c.jpg", array.getJSONObject(1).getJSONArray("SMS_DATA_PATH").getString(1));
    }

    @Test
    public void themeItemBindingShowsTheModelAndFollowsItsChanges() {
        // Inflated with a parent but not attached, so the layout parameters come from the
        // FrameLayout while the root stays detached.
        ThemeItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.theme_item,
                new FrameLayout(context), false);
        Theme theme = new Theme("7", "Night", "0", "", "1", "", "", "", "1", false, "T7", 1);
        ThemeViewModel model = new ThemeViewModel(theme);
        binding.setModel(model);
        // Data binding applies pending changes on a later main-looper pass, so the looper is idled
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Night", binding.nameText.getText().toString());
        // nameText is the generated field for the view with id tvTitle.
        assertSame(binding.nameText, binding.getRoot().findViewById(R.id.tvTitle));

        theme.setThemeName("Forest");
        // Changing the Theme alone does not update the view; the model signals the change, and
        // after another idle pass the text shows the new name.
        model.notifyChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Forest", binding.nameText.getText().toString());
    }

    @Test
    public void builtInThemeHasAColourForEachKey() throws Exception {
        // Loads the built-in theme colours from the XML asset into a key-to-colour map.
        Map<String, String> colors = new DrawableXmlReader().loadColors(context, "ThemeColorSet.xml");
        assertNotNull(colors);
        ThemeColorManager manager = ThemeColorManager.getInstance();
        // Reflection walks every public String field of ThemeColorManager whose name ends in
        // "Key", except transparentColorKey. It checks that the field's value is a key in the
        // loaded map, so a new key field with no colour in the XML fails the test and the
        // assertion message names the key.
        for (Field field : ThemeColorManager.class.getFields()) {
            if (field.getType() == String.class && field.getName().endsWith("Key") && !"transparentColorKey".equals(field.getName())) {
                String key = (String) field.get(manager);
                assertTrue(key, colors.containsKey(key));
            }
        }
        assertEquals("#212121", colors.get(manager.mainTabTextKey));
    }

    @Test
    public void permissionPopupShowsItsTextAndAnswersOkOnButtonOrBack() {
        // The title holds HTML; the popup is expected to show it with the tags removed, so
        // "<b>Phone</b> access" reads "Phone access".
        Intent intent = new Intent(context, ActivityPermissionPopup.class)
                .putExtra("title", "<b>Phone</b> access").putExtra("message", "Allow it in Settings");
        ActivityPermissionPopup popup = Robolectric.buildActivity(ActivityPermissionPopup.class, intent).setup().get();
        assertEquals("Phone access", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("Allow it in Settings", ((TextView) popup.findViewById(R.id.message)).getText().toString());
        popup.findViewById(R.id.bt_ok).performClick();
        assertTrue(popup.isFinishing());
        // Pressing OK finishes the activity with RESULT_OK; a second popup checks that the back
        // key gives the same result.
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        ActivityPermissionPopup back = Robolectric.buildActivity(ActivityPermissionPopup.class, intent).setup().get();
        back.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
    }

    @Test
    public void chosungSearchMatchesInitialsAndFindsDialKeys() {
        // The query "ㄱㄷ" matches the initial consonants of the second and third syllables, "길"
        // matches as plain text, and "ㄴ" is not among the initials. A null name never matches.
        assertTrue(ChosungUtils.matches("홍길동", "ㄱㄷ"));
        assertTrue(ChosungUtils.matches("홍길동", "길"));
        assertFalse(ChosungUtils.matches("홍길동", "ㄴ"));
        assertFalse(ChosungUtils.matches(null, "ㄱ"));
        assertEquals(4, ChosungUtils.getChosungIndex(ChosungUtils.getInitial('김', 0)));
        assertEquals(0, ChosungUtils.getChosungIndex('ㅇ'));
        // Letters and digits map to keypad keys: 's' is on key 7 and '3' is key 3. A character
        // with no key, such as '!', returns -1.
        assertEquals(7, ChosungUtils.getChosungIndex('s'));
        assertEquals(3, ChosungUtils.getChosungIndex('3'));
        assertEquals(-1, ChosungUtils.getChosungIndex('!'));
    }

    @Test
    public void badgeCountsUnreadMissedCallsUntilSeenOrCleared() {
        // Registers the in-memory call log so that BadgeManager's queries and updates reach
        // CallLogProvider.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        addCall("0101", CallLog.Calls.MISSED_TYPE, 1, 1000);
        addCall("0202", CallLog.Calls.MISSED_TYPE, 1, 2000);
        addCall("0101", CallLog.Calls.MISSED_TYPE, 1, 3000);
        addCall("0303", CallLog.Calls.MISSED_TYPE, 0, 4000);
        // Of these five calls, only three are missed and still new: two from 0101 and one from
        // 0202. 0303 is missed but no longer new, and 0404 is an incoming call, which makes the
        // expected badge count 3.
        addCall("0404", CallLog.Calls.INCOMING_TYPE, 1, 5000);
        final List<Integer> shown = new ArrayList<>();
        BadgeManager badge = BadgeManager.getInstance();
        // The listener records every count pushed to the tab, so the last element is the value
        // most recently shown.
        badge.setListener(shown::add);

        badge.setRecentOn(context, false); // the recent tab is not on screen
        badge.init(context);
        assertEquals(3, badge.getLastBadgeCount());
        assertEquals(Integer.valueOf(3), shown.get(shown.size() - 1));
        List<BadgeManager.BadgeEntry> entries = badge.getOemRecentEntries(context);
        // Entries are grouped by number, so 0101 appears once with a count of 2. The last missed
        // number is 0303 because its date, 4000, is the newest missed call, even though it is no
        // longer new.
        assertEquals("0101", entries.get(0).getNumber());
        assertEquals(2, entries.get(0).getCount());
        assertEquals("0101", badge.getUnreadCallNumber(context));
        assertEquals("0303", badge.getLastMissedNumber(context));

        badge.setRecentOn(context, true);
        // While the recent tab is on screen, the badge shows 0. Turning it off brings back 3, so
        // showing the tab alone does not mark the calls as read.
        assertEquals(0, badge.getLastBadgeCount());
        badge.setRecentOn(context, false);
        assertEquals(3, badge.getLastBadgeCount());

        // Clearing sets the count to 0, pushes 0 to the listener and leaves no unread entries.
        badge.clearBadge(context);
        assertEquals(0, badge.getLastBadgeCount());
        assertEquals(Integer.valueOf(0), shown.get(shown.size() - 1));
        assertTrue(badge.getOemRecentEntries(context).isEmpty());
        // The listener is removed because BadgeManager is a singleton and would otherwise keep
        // this test's list for later tests.
        badge.setListener((com.bradator.global.listener.TabListener) null);
    }

    /**
     * Inserts through the resolver, so the row goes to whichever provider holds the call log
     * authority; in this test that is CallLogProvider.
     */
    private void addCall(String number, int type, int isNew, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, isNew);
        values.put(CallLog.Calls.DATE, date);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** The phone's call log, in memory. */
    public static class CallLogProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path creates a database held only in memory, so each provider instance starts
            // with an empty table.
            db = SQLiteDatabase.create(null);
            // The columns match the CallLog.Calls names that addCall writes. is_read is never set
            // by addCall, so it stays null.
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, new INTEGER, is_read INTEGER, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored; every call log query runs against the single calls table.
            return db.query("calls", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the content URI with the new row id appended, as callers of insert expect.
            return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("calls", values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("calls", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
