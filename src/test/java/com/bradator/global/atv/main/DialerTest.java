/*
 * Robolectric tests of AtvMain's dialer tab and the quick-dial screens, run against
 * FakeContactsProvider holding two contacts and a StandInServer shared by the class. Tests type
 * digits through the keypad buttons' handleClick and handleLongPress. They check the number field,
 * the contact list under it and the intents started by the action buttons. Quick-dial slots are
 * set through AtvWhoWhoQuickDial and AtvContactsForQuickDial and read back through DbHelper.
 * openTapGate reopens butterknife's static debounce flag before and after each test, and
 * ContactsTabTest also calls it.
 */
package com.bradator.global.atv.main;

import static com.bradator.global.atv.main.StartFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.fragment.dialer.AtvContactsForQuickDial;
import com.bradator.global.fragment.dialer.AtvWhoWhoQuickDial;
import com.bradator.global.fragment.dialer.FrgWhoWhoDialer;
import com.bradator.global.fragment.dialer.QuickDialList;
import com.bradator.global.fragment.friend.FakeContactsProvider;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.widget.CircleBitmapDrawable;
import com.bradator.global.widget.WhoWhoKeypadButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The dialer tab of AtvMain and the quick-dial screens, on contacts in the phone's provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class DialerTest {
    /**
     * Started once in startServer and stopped in stopServer, shared by every test.
     */
    private static StandInServer server;
    private FakeContactsProvider contacts;
    /**
     * Contact id of the lee contact, used in the edit URI check, the quick-dial save and the
     * profile cache key.
     */
    private long lee;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("127.0.0.1", 0);
    }

    @After
    public void tearDown() throws Exception {
        DialerTest.openTapGate();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        useServer(server);
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        AppSettings.getInstance().setProfileEmail(app(), "mina@example.com");
        AppSettings.getInstance().setGoogleToken(app(), "token-from-sign-in");
        // openDialer asserts that the pager starts on TAB_DIALER, which holds only because of this
        // setting.
        AppSettings.getInstance().setSetMainTab(app(), WhoWhoAPP.TAB_DIALER);
        // Reopened before each test, so a gate left shut by an earlier test does not swallow the
        // first tap.
        openTapGate();
        // A new provider per test, holding only the two contacts added below.
        contacts = FakeContactsProvider.install();
        contacts.add("김민수", false, 0, "010-1111-2222");
        // The only number of this contact is 010-3333-4444; matchingRules finds it by "4444" and
        // the quick-dial test expects it.
        lee = contacts.add("Lee Jiwon", false, 0, "010-3333-4444");
    }

    /** AtvMain opened on the dialer tab, once its keypad is built. */
    static FrgWhoWhoDialer openDialer() throws InterruptedException {
        AtvMain main = open(AtvMain.class, new Intent());
        ViewPager pager = main.findViewById(R.id.mViewPager);
        assertEquals(WhoWhoAPP.TAB_DIALER, pager.getCurrentItem());
        Fragment container = ((FragmentPagerAdapter) pager.getAdapter()).getItem(WhoWhoAPP.TAB_DIALER);
        List<FrgWhoWhoDialer> found = new ArrayList<>();
        ContactsTabTest.until("keypad built", () -> {
            for (Fragment f : container.getChildFragmentManager().getFragments()) {
                // The keypad counts as built once pad1 has child views; an attached fragment with
                // an empty pad is not enough.
                if (f instanceof FrgWhoWhoDialer && f.getView() != null && ((WhoWhoKeypadButton) f.getView().findViewById(R.id.pad1)).getChildCount() > 0) {
                    found.add((FrgWhoWhoDialer) f);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    static void type(FrgWhoWhoDialer dialer, String digits) {
        // Indexed by digit value: the character c selects pads[c - '0'], so "01" taps pad0 then
        // pad1. Any character other than 0-9 falls outside the array.
        int[] pads = { R.id.pad0, R.id.pad1, R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5, R.id.pad6, R.id.pad7, R.id.pad8, R.id.pad9 };
        for (char c : digits.toCharArray()) {
            ((WhoWhoKeypadButton) dialer.getView().findViewById(pads[c - '0'])).handleClick();
        }
    }

    static String field(FrgWhoWhoDialer dialer) {
        // Keeps only digits, so the field is compared without the separators it may show.
        return ((EditText) dialer.getView().findViewById(R.id.etDialerNumber)).getText().toString().replaceAll("[^0-9]", "");
    }

    /** The names of the contacts the dialer lists under the number. */
    static List<String> matches(FrgWhoWhoDialer dialer) {
        ListView list = dialer.getView().findViewById(R.id.lvContactList);
        List<String> names = new ArrayList<>();
        // A hidden list counts as no matches even if its adapter still holds rows.
        if (list.getAdapter() == null || !list.isShown()) return names;
        // Each adapter item is a QuickDialList; only its name is collected, in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((QuickDialList) list.getAdapter().getItem(i)).getName());
        return names;
    }

    private static void awaitMatches(FrgWhoWhoDialer dialer, String... names) throws InterruptedException {
        List<String> want = java.util.Arrays.asList(names);
        // Polls until the names are exactly equal, in order, to the expected ones.
        ContactsTabTest.until("dialer lists " + want, () -> want.equals(matches(dialer)));
    }

    /** A tap, with the app's main looper caught up before and after (its buttons take one tap per frame). */
    static void click(View view) {
        // Running the looper before the tap lets the gate reopen from any earlier tap; running it
        // after lets work posted by the click finish.
        idle(10);
        view.performClick();
        idle(10);
    }

    /**
     * The buttons' one-tap-per-frame gate (butterknife's DebouncingOnClickListener) is shared by
     * all screens; a test that ended between a tap and the next frame leaves it shut.
     */
    static void openTapGate() throws Exception {
        // Reads the private static field named "enabled" by reflection; if the library had no such
        // field, getDeclaredField would throw NoSuchFieldException.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The receiver is null because the field is static, so this changes the flag for every
        // listener.
        enabled.set(null, true);
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    @Test
    public void typedNumberShowsItsContactAndItsActions() throws Exception {
        FrgWhoWhoDialer dialer = openDialer();
        View root = dialer.getView();
        type(dialer, "01033334444");
        assertEquals("01033334444", field(dialer));
        // The typed number belongs to the lee contact, so it is listed under the field.
        awaitMatches(dialer, "Lee Jiwon");

        click(root.findViewById(R.id.ibMessage));
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("01033334444", digits(sms.getData().getSchemeSpecificPart()));

        click(root.findViewById(R.id.ibAddContact));
        Intent edit = nextStarted();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // A number that belongs to a contact opens that contact's edit form, whose URI ends in its
        // id.
        assertTrue(String.valueOf(edit.getData()), edit.getData().toString().endsWith("/" + lee));

        click(root.findViewById(R.id.ibDel));
        // One tap removes the last digit: 01033334444 becomes 0103333444.
        assertEquals("0103333444", field(dialer));
        // A long press clears the whole field.
        root.findViewById(R.id.ibDel).performLongClick();
        assertEquals("", field(dialer));

        // A number no contact has, so the add button offers a new contact instead.
        type(dialer, "01012345678");
        click(root.findViewById(R.id.ibAddContact));
        Intent insert = nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The new contact form gets the typed number in the Insert.PHONE extra.
        assertEquals("01012345678", digits(insert.getStringExtra(ContactsContract.Intents.Insert.PHONE)));

        click(root.findViewById(R.id.ibCall));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("01012345678", digits(call.getData().getSchemeSpecificPart()));
        // Calling clears the field.
        assertEquals("", field(dialer));
        // An empty field recalls the last number called.
        click(root.findViewById(R.id.ibCall));
        // The call button with an empty field fills in 01012345678 rather than starting a call.
        assertEquals("01012345678", field(dialer));
    }

    @Test
    public void matchingRules() throws Exception {
        FrgWhoWhoDialer dialer = openDialer();
        // The single-key name match uses the app's profile cache, so the test waits until both
        // contacts are cached.
        ContactsTabTest.until("contacts cached for the keypad search", () -> ((WhoWhoAPP) app()).getCacheHelper().getProfiles().size() == 2);
        // One key: contacts with a name letter on that key (8 carries ㅅ of 김민수, and no letter of Lee Jiwon).
        type(dialer, "8");
        awaitMatches(dialer, "김민수");
        // Clears the field so the next digits start from empty.
        dialer.getView().findViewById(R.id.ibDel).performLongClick();
        // Four keys and more: contacts whose number holds the digits.
        type(dialer, "4444");
        // 4444 occurs in 010-3333-4444 and not in 010-1111-2222, so only the lee contact is
        // listed.
        awaitMatches(dialer, "Lee Jiwon");
        dialer.getView().findViewById(R.id.ibDel).performLongClick();
        // Digits no name and no number holds: no list.
        type(dialer, "9090");
        // A fixed wait first, so a list shown late would still be seen and fail the check that
        // follows.
        idle(500);
        ContactsTabTest.until("no match", () -> matches(dialer).isEmpty());
    }

    @Test
    public void quickDialSlotIsSetUsedAndCleared() throws Exception {
        // Set: slot 2 of the quick-dial screen (opened from the dialer), filled from the contact picker.
        openDialer();
        Activity slots = open(AtvWhoWhoQuickDial.class, new Intent());
        // The tap target is slot 2's view inside its row layout.
        slots.findViewById(R.id.rlQuickDial02).findViewById(R.id.vQuickDial).performClick();
        Intent pick = nextStarted();
        assertEquals(AtvContactsForQuickDial.class.getName(), pick.getComponent().getClassName());
        // The picker learns which slot to fill from the "position" extra.
        assertEquals(2, pick.getIntExtra("position", -1));
        Activity picker = open(AtvContactsForQuickDial.class, pick);
        ListView list = picker.findViewById(R.id.lvContacts);
        // Both provider contacts are offered.
        ContactsTabTest.until("contacts to pick from", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int leeRow = -1;
        // Scans both rows for the lee contact instead of assuming an order.
        for (int i = 0; i < 2; i++) {
            android.database.Cursor c = (android.database.Cursor) list.getAdapter().getItem(i);
            if ("Lee Jiwon".equals(c.getString(c.getColumnIndexOrThrow("display_name")))) leeRow = i;
        }
        // The row view is passed as null; position and id are both the row index.
        list.performItemClick(null, leeRow, leeRow);
        assertTrue(picker.isFinishing());
        // The slot list is zero-based, so slot 2 is index 1; the number is stored with the
        // provider's hyphens.
        assertEquals("010-3333-4444", DbHelper.getInstance(app()).getQuickDialList().get(1).getNumber());

        // Use: a long press on key 2 of the dialer calls slot 2.
        FrgWhoWhoDialer dialer = openDialer();
        // Waits for the new dialer to show slot 2 on its key before long-pressing it.
        ContactsTabTest.until("slot 2 on the keypad", () -> ((WhoWhoKeypadButton) dialer.getView().findViewById(R.id.pad2)).getChildCount() > 0);
        ((WhoWhoKeypadButton) dialer.getView().findViewById(R.id.pad2)).handleLongPress();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The stored 010-3333-4444 is compared by digits only.
        assertEquals("01033334444", digits(call.getData().getSchemeSpecificPart()));

        // Clear: the filled slot's menu, "delete".
        Activity again = open(AtvWhoWhoQuickDial.class, new Intent());
        // Tapping a slot that is already filled opens a menu instead of the contact picker.
        again.findViewById(R.id.rlQuickDial02).findViewById(R.id.vQuickDial).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        // Item index 3 of the menu is the delete entry.
        menu.getListView().performItemClick(null, 3, 3);
        // A cleared slot keeps its place in the list and has an empty number.
        assertEquals("", DbHelper.getInstance(app()).getQuickDialList().get(1).getNumber());
    }

    @Test
    public void pickerRowReusedForAContactWithNoProfileDropsTheLastPhoto() throws Exception {
        // Opened straight from an intent with "position" 2, without going through the dialer.
        Activity picker = open(AtvContactsForQuickDial.class, new Intent().putExtra("position", 2));
        ListView list = picker.findViewById(R.id.lvContacts);
        ContactsTabTest.until("contacts to pick from", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ContactProfile profile = new ContactProfile();
        // A 10×10 bitmap gives the lee contact a cached photo, keyed by its id as a string.
        profile.setPhoto(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        ((WhoWhoAPP) app()).getCacheHelper().getProfileMap().put(String.valueOf(lee), profile);
        android.database.Cursor first = (android.database.Cursor) list.getAdapter().getItem(0);
        // Works out whether the lee contact is row 0 or row 1 from the first row alone.
        int leeRow = "Lee Jiwon".equals(first.getString(first.getColumnIndexOrThrow("display_name"))) ? 0 : 1;

        // A new row for the lee contact, so its image is its cached photo.
        View row = list.getAdapter().getView(leeRow, null, list);
        assertTrue(((ImageView) row.findViewById(R.id.img)).getDrawable() instanceof CircleBitmapDrawable);
        // The row is reused for 김민수, who has no profile: Lee's photo must not stay beside his name.
        list.getAdapter().getView(1 - leeRow, row, list);
        assertFalse(((ImageView) row.findViewById(R.id.img)).getDrawable() instanceof CircleBitmapDrawable);
    }

    @Test
    public void keypadIsBuiltAgainWhenTheDialerViewIsRecreated() throws Exception {
        FrgWhoWhoDialer dialer = openDialer();
        // detach then attach destroys the fragment's view and creates it again; commitNow runs
        // each step at once.
        dialer.getFragmentManager().beginTransaction().detach(dialer).commitNow();
        dialer.getFragmentManager().beginTransaction().attach(dialer).commitNow();
        // getView now returns the new view, whose keypad must fill again.
        ContactsTabTest.until("keypad rebuilt", () -> ((WhoWhoKeypadButton) dialer.getView().findViewById(R.id.pad1)).getChildCount() > 0);
    }

    @Test
    public void dialerMenuOpensTheQuickDialSettings() throws Exception {
        FrgWhoWhoDialer dialer = openDialer();
        idle(10);
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) dialer.getActivity().findViewById(R.id.toolbar)).getMenu();
        // The quick-dial entry is checked to be in the menu before it is triggered.
        assertNotNull(menu.findItem(R.id.quicknumber_setting));
        assertTrue(menu.performIdentifierAction(R.id.quicknumber_setting, 0));
        Intent settings = nextStarted();
        assertEquals(AtvWhoWhoQuickDial.class.getName(), settings.getComponent().getClassName());
        // The settings screen opened from the menu's intent shows the slot rows.
        assertNotNull(open(AtvWhoWhoQuickDial.class, settings).findViewById(R.id.rlQuickDial02));
    }

    @Test
    public void quickDialRules() throws Exception {
        // Resets the database's defaults before slot 5 is given a number, so the slot-3 case
        // starts with that slot empty.
        DbHelper.getInstance(app()).resetDefaults();
        // Slot 5 is saved with the lee contact's name, number and id.
        DbHelper.getInstance(app()).saveQuickDial(5, "Lee Jiwon", "010-3333-4444", lee);
        FrgWhoWhoDialer dialer = openDialer();
        // An empty slot with an empty field offers to set that slot.
        ((WhoWhoKeypadButton) dialer.getView().findViewById(R.id.pad3)).handleLongPress();
        // The long press on key 3 shows a dialog rather than starting anything.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent add = nextStarted();
        assertEquals(AtvWhoWhoQuickDial.class.getName(), add.getComponent().getClassName());
        // The intent for the settings screen carries 2 in EXTRA_ADD_DIRECT_QUICK_NUMBER for this
        // key.
        assertEquals(2, add.getIntExtra(AtvWhoWhoQuickDial.EXTRA_ADD_DIRECT_QUICK_NUMBER, -1));
        // An empty slot while a number is typed adds the key's digit.
        type(dialer, "01");
        ((WhoWhoKeypadButton) dialer.getView().findViewById(R.id.pad3)).handleLongPress();
        // "01" with a long press on an empty slot's key 3 becomes "013".
        assertEquals("013", field(dialer));
        // Appending a digit starts no activity.
        assertNull(nextStarted());
        // A set slot calls its number whatever is typed.
        ((WhoWhoKeypadButton) dialer.getView().findViewById(R.id.pad5)).handleLongPress();
        Intent call = nextStarted();
        // Slot 5 calls 010-3333-4444 even though "013" is typed.
        assertEquals("01033334444", digits(call.getData().getSchemeSpecificPart()));
    }

    @Test
    public void quickDialWidgetOnARunningMainShowsTheDialer() {
        // The main tab is set to recent, so landing on the dialer can only come from the widget
        // intent.
        AppSettings.getInstance().setSetMainTab(app(), WhoWhoAPP.TAB_RECENT);
        ActivityController<AtvMain> main = Robolectric.buildActivity(AtvMain.class, new Intent()).setup();
        // newIntent hands the intent to the running activity instead of creating a new one.
        main.newIntent(new Intent().putExtra("isWidgetCall_QuickDial", true));
        assertEquals(WhoWhoAPP.TAB_DIALER, ((ViewPager) main.get().findViewById(R.id.mViewPager)).getCurrentItem());
    }
}
