/*
 * Robolectric tests of AtvMain's contacts tab, run against FakeContactsProvider and a
 * StandInServer that is started once per class. setUp points the app at the server and grants
 * permissions. It stores the preferences that open AtvMain on the contacts tab, then fills the
 * provider with three contacts and one outgoing call. Each test reaches the list through
 * openContactsTab, which polls with until while the main looper runs. It then drives rows, menus
 * and the search field and checks the cursor, the provider or the next started intent. DialerTest
 * reuses until for its own waits.
 */
package com.bradator.global.atv.main;

import static com.bradator.global.atv.main.StartFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.fragment.friend.AtvWhoWhoQuickContactBadge;
import com.bradator.global.fragment.friend.FakeContactsProvider;
import com.bradator.global.fragment.friend.FriendContactsFragment;
import com.bradator.global.fragment.friend.PopupCallListActivity;
import com.bradator.global.fragment.util.BaseCursorAdapter;
import com.bradator.global.util.AppSettings;
import com.bradator.global.widget.SearchTextView;
import com.android.internal.view.menu.ContextMenuBuilder;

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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The contacts tab of AtvMain, on contacts and calls in the phone's providers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class ContactsTabTest {
    /**
     * Shared by every test of the class: created in startServer and stopped in stopServer.
     */
    private static StandInServer server;
    private FakeContactsProvider contacts;
    /**
     * Contact ids returned by contacts.add, used for the photo update, the profile cache key,
     * setSelectedPosition and isStarred.
     */
    private long kim, lee, park;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("127.0.0.1", 0);
    }

    @After
    public void tearDown() throws Exception {
        // The tap gate is static and shared across tests, so it is reopened after each test as
        // well as in setUp.
        DialerTest.openTapGate();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The server is set before any activity opens, so every request the app makes goes to this
        // class's server.
        useServer(server);
        // Also opened here, because the first test of a run has no earlier tearDown to reset the
        // gate.
        DialerTest.openTapGate();
        grantAll();
        AppSettings.getInstance().setTermServiceAgree(app(), true);
        AppSettings.getInstance().setProfileEmail(app(), "mina@example.com");
        AppSettings.getInstance().setGoogleToken(app(), "token-from-sign-in");
        // openContactsTab asserts that the pager starts on TAB_CONTACT, which holds only because
        // of this setting.
        AppSettings.getInstance().setSetMainTab(app(), WhoWhoAPP.TAB_CONTACT);
        // A new provider is installed per test, so starring or photo changes from one test do not
        // reach the next.
        contacts = FakeContactsProvider.install();
        // The only contact added with true; the favourites check in the first test expects exactly
        // this one name.
        kim = contacts.add("김민수", true, 5, "010-1111-2222");
        // Two numbers, which is why its call button opens a number picker with two rows instead of
        // calling.
        lee = contacts.add("Lee Jiwon", false, 0, "010-3333-4444", "02-555-6666");
        park = contacts.add("Park Hana", false, 0, "010-7777-8888");
        ContentValues call = new ContentValues();
        // Stored without hyphens, so the frequently contacted row reports 01077778888 rather than
        // the provider's formatted 010-7777-8888.
        call.put(CallLog.Calls.NUMBER, "01077778888");
        // One minute before now, so the call counts as recent.
        call.put(CallLog.Calls.DATE, System.currentTimeMillis() - 60000);
        call.put(CallLog.Calls.DURATION, 42);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        // Inserted through the app's content resolver, so the call log the app queries contains
        // this one outgoing call.
        app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    /** Waits for done while the app's main looper runs, its clock moving on (delayed tasks, loaders). */
    static void until(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // A 15-second wall-clock limit, so a condition that never turns true fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs the looper for 50 ms and then sleeps 10 ms of real time, giving work
            // on other threads a chance to finish.
            idle(50);
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a result reached in the last round
        // still passes, and a timeout fails with the text in what.
        assertTrue(what, done.getAsBoolean());
    }

    /** AtvMain opened on the contacts tab, once its list fragment holds a list. */
    static FriendContactsFragment openContactsTab() throws InterruptedException {
        AtvMain main = open(AtvMain.class, new Intent());
        ViewPager pager = main.findViewById(R.id.mViewPager);
        // Relies on setSetMainTab(TAB_CONTACT) in setUp.
        assertEquals(WhoWhoAPP.TAB_CONTACT, pager.getCurrentItem());
        // The tab's page is a container fragment; the list fragment is one of its child fragments.
        Fragment container = ((FragmentPagerAdapter) pager.getAdapter()).getItem(WhoWhoAPP.TAB_CONTACT);
        // A list carries the match out of the lambda, because a lambda cannot assign a local
        // variable.
        List<FriendContactsFragment> found = new ArrayList<>();
        until("contacts list shown", () -> {
            for (Fragment f : container.getChildFragmentManager().getFragments()) {
                // A fragment only counts once its RecyclerView has an adapter, so callers can read
                // the cursor at once.
                if (f instanceof FriendContactsFragment && list((FriendContactsFragment) f).getAdapter() != null) {
                    found.add((FriendContactsFragment) f);
                    return true;
                }
            }
            return false;
        });
        // Safe, because until has already asserted that a fragment was added.
        return found.get(0);
    }

    static RecyclerView list(FriendContactsFragment f) {
        // Needs the fragment's view, so it is only called after the fragment has been found with a
        // view.
        return f.getView().findViewById(R.id.contacts_mainlist);
    }

    /** The names of the rows the list shows (its adapter's cursor, after the header row). */
    static List<String> names(FriendContactsFragment f) {
        // The adapter's item count includes a header row that is not in the cursor: three contacts
        // give four items but three cursor rows.
        Cursor c = ((BaseCursorAdapter) list(f).getAdapter()).getCursor();
        List<String> names = new ArrayList<>();
        // Moving to -1 first makes the loop start at row 0 wherever the adapter left the cursor.
        for (c.moveToPosition(-1); c.moveToNext(); ) {
            names.add(c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
        }
        return names;
    }

    private static void awaitNames(FriendContactsFragment f, String what, String... expected) throws InterruptedException {
        List<String> want = java.util.Arrays.asList(expected);
        // Compares in order, so the expected names must match the list's exact row order.
        until(what + " " + want, () -> list(f).getAdapter() != null && want.equals(names(f)));
    }

    @Test
    public void listShowsContactsFavouritesAndFrequentlyContacted() throws Exception {
        ContentValues photo = new ContentValues();
        // Photo id 77 is set only on the park contact, so the frequently contacted row can be
        // checked against it.
        photo.put(ContactsContract.Contacts.PHOTO_ID, 77);
        // The selection "_id=" plus park restricts the update to that one contact.
        app().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, photo, "_id=" + park, null);
        FriendContactsFragment f = openContactsTab();
        awaitNames(f, "all contacts", "Lee Jiwon", "Park Hana", "김민수");
        // Four items: one header plus the three contacts.
        assertEquals(4, list(f).getAdapter().getItemCount());

        // Looked up from the window's root view rather than the fragment's own view.
        ListView frequent = f.getView().getRootView().findViewById(R.id.gvListHeaderGrid2);
        // Exactly one entry, because the only call in the log is to the park contact's number.
        until("frequently contacted header", () -> frequent.getAdapter() != null && frequent.getAdapter().getCount() == 1);
        assertEquals("01077778888", ((com.bradator.global.atv.friend.ContactProfile) frequent.getAdapter().getItem(0)).getPhoneNumber());
        // the frequently contacted row takes the contact's photo id, not its contact id
        assertEquals(77, ((com.bradator.global.atv.friend.ContactProfile) frequent.getAdapter().getItem(0)).getPhotoId());

        // This button switches the list to favourites, which leaves only the starred contact.
        f.getView().getRootView().findViewById(R.id.contacts_button02).performClick();
        awaitNames(f, "favourites", "김민수");
    }

    @Test
    public void numberRemovedFromFrequentlyContactedStaysRemoved() throws Exception {
        FriendContactsFragment f = openContactsTab();
        ListView frequent = f.getView().getRootView().findViewById(R.id.gvListHeaderGrid2);
        until("frequently contacted header", () -> frequent.getAdapter() != null && frequent.getAdapter().getCount() == 1);
        // getView builds a new row for position 0, and its long press opens the remove dialog that
        // the next line confirms.
        frequent.getAdapter().getView(0, null, frequent).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the looper so the removal reaches the header's adapter before its count is checked.
        idle(10);
        assertEquals(0, frequent.getAdapter().getCount());
        // the contacts tab opened again leaves the removed number out
        ListView again = openContactsTab().getView().getRootView().findViewById(R.id.gvListHeaderGrid2);
        idle(500);
        // After a fixed 500 ms wait, either no adapter or an empty one means the removed number is
        // not shown.
        assertTrue(again.getAdapter() == null || again.getAdapter().getCount() == 0);
    }

    @Test
    public void menuOpensTheNewContactForm() throws Exception {
        FriendContactsFragment f = openContactsTab();
        idle(10);
        // The options menu is on the activity's toolbar, not on the fragment.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) f.getActivity().findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns true only if some handler took the item.
        assertTrue(menu.performIdentifierAction(R.id.add_contact, 0));
        assertEquals(Intent.ACTION_INSERT, nextStarted().getAction());
    }

    @Test
    public void searchFindsByNameNumberAndKoreanInitials() throws Exception {
        FriendContactsFragment f = openContactsTab();
        SearchTextView search = f.getView().findViewById(R.id.etSearch);
        // Lower-case "park" still finds the park contact, so the name search ignores case.
        search.setText("park");
        awaitNames(f, "name search", "Park Hana");
        // ㄱ and ㅁ are the initial consonants of the first two syllables of the Hangul name, so the
        // search matches syllable initials.
        search.setText("ㄱㅁ");
        awaitNames(f, "initial-consonant search", "김민수");
        search.setText("3333");
        // The number search is checked on the cursor itself: one row, whose name is the lee
        // contact.
        until("number search", () -> {
            Cursor c = ((BaseCursorAdapter) list(f).getAdapter()).getCursor();
            return c.getCount() == 1 && c.moveToFirst() && c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)).equals("Lee Jiwon");
        });
    }

    @Test
    public void contextMenuStarsAndUnstarsAContact() throws Exception {
        FriendContactsFragment f = openContactsTab();
        awaitNames(f, "all contacts", "Lee Jiwon", "Park Hana", "김민수");
        // Waits until the app's profile cache holds the park id as a string key, before the row's
        // context menu is built.
        until("contacts cached", () -> ((WhoWhoAPP) app()).getCacheHelper().getProfileMap().containsKey(String.valueOf(park)));
        // a long press on Park Hana's row: the menu names its actions
        RecyclerView rv = list(f);
        // Measure and layout make the RecyclerView create its view holders; without them
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        ContextMenuBuilder menu = new ContextMenuBuilder(app());
        // Adapter position 2 is the park row: 0 is the header, 1 the lee contact, 2 the park
        // contact.
        rv.findViewHolderForAdapterPosition(2).itemView.createContextMenu(menu);
        assertEquals("Message", menu.findItem(1).getTitle().toString());
        assertEquals("Edit contact", menu.findItem(2).getTitle().toString());
        assertEquals(app().getString(R.string.MENU_add_favorite), menu.findItem(3).getTitle().toString());
        ((BaseCursorAdapter) list(f).getAdapter()).setSelectedPosition((int) park);
        // Menu item 3 both stars and unstars: the first call stars the contact, the second call
        // clears the star.
        assertTrue(f.onContextItemSelected(new RoboMenuItem(3)));
        assertTrue(contacts.isStarred(park));
        assertTrue(f.onContextItemSelected(new RoboMenuItem(3)));
        assertFalse(contacts.isStarred(park));
    }

    @Test
    public void callButtonOfAContactWithTwoNumbersLetsTheUserPickOne() throws Exception {
        FriendContactsFragment f = openContactsTab();
        awaitNames(f, "all contacts", "Lee Jiwon", "Park Hana", "김민수");
        RecyclerView rv = list(f);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        // Position 1 is the first contact row after the header, the lee contact.
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(1);
        assertNotNull(row);
        assertEquals("Lee Jiwon", ((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString());
        // With two numbers the call button starts PopupCallListActivity instead of a call.
        row.itemView.findViewById(R.id.btnWhoWhoContactsCall).performClick();
        Intent popup = nextStarted();
        assertEquals(PopupCallListActivity.class.getName(), popup.getComponent().getClassName());

        // The picker is opened with the intent the app started, so it receives the contact's
        // extras.
        Activity picker = open(PopupCallListActivity.class, popup);
        RecyclerView numbers = picker.findViewById(R.id.rvList);
        numbers.measure(0, 0);
        numbers.layout(0, 0, 480, 800);
        // One row per number of the lee contact.
        assertEquals(2, numbers.getAdapter().getItemCount());
        TextView second = numbers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvCallNumber);
        String number = second.getText().toString();
        second.performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Compared by digits only, so formatting in the row or in the tel URI does not matter.
        assertEquals(digits(number), digits(call.getData().getSchemeSpecificPart()));
        // Choosing a number both starts the call and finishes the picker.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void contactCardCallsTheContactAndStarsIt() throws Exception {
        // The card gets the contact id as a string in the "Contact_id" extra.
        Intent card = new Intent(app(), AtvWhoWhoQuickContactBadge.class).putExtra("Contact_id", String.valueOf(park));
        // setup runs create, start and resume, so the card can load the contact.
        ActivityController<AtvWhoWhoQuickContactBadge> controller = Robolectric.buildActivity(AtvWhoWhoQuickContactBadge.class, card).setup();
        Activity badge = controller.get();
        until("card filled from the contact", () -> "Park Hana".contentEquals(((TextView) badge.findViewById(R.id.quick_contact_profile_name)).getText()));
        badge.findViewById(R.id.quick_contact_go_call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The park contact's only number.
        assertEquals("01077778888", digits(call.getData().getSchemeSpecificPart()));

        // The call click shut the one-tap-per-frame gate; running the looper reopens it so the
        // favourite click is not dropped.
        idle(10);
        badge.findViewById(R.id.quick_contact_favorite_frame).performClick();
        // The star is checked only after the activity has been paused.
        controller.pause();
        assertTrue(contacts.isStarred(park));
    }

    private static String digits(String s) {
        // Keeps only 0-9, so 010-7777-8888 and 01077778888 compare equal.
        return s.replaceAll("[^0-9]", "");
    }
}
