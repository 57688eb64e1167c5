/*
 * Robolectric tests of the recent tab opened from AtvMain and of the screens it leads to: the
 * number detail, memos, the MMS photo grid and viewer, and the caller-ID cache. Each test seeds
 * calls, messages and contacts through RecentPhone, and some sign in at a StandInServer shared by
 * the class, where another account first reports a number as spam so the server has caller-ID to
 * return. setUp points the API at that server, rebuilds NetworkAdapter, grants permissions and
 * stores settings, so every test starts signed out on the recent tab. Screens load in the
 * background and debounce on the main looper, so checks go through await, which advances the
 * looper clock and sleeps until a condition holds; row and screen read what is shown by collecting
 * the text of visible views.
 */
package com.bradator.global.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.calllog.RecentCallLogAdapter;
import com.bradator.global.R;
import com.bradator.global.atv.memo.AtvMemoDetail;
import com.bradator.global.atv.memo.AtvMemoList;
import com.bradator.global.atv.recent.AtvAddSpam;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.domain.MMSPartData;
import com.bradator.global.domain.Memo;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.map.MapViewFullActivity;
import com.bradator.global.util.DbHelper;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.main.AtvMain;
import com.android.cache.NumberInfoCache;
import com.bradator.global.fragment.recent.AtvPhotoListView;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.fragment.recent.AtvPhotoView;
import com.bradator.global.fragment.recent.RecentCallLogFragment;
import com.bradator.global.fragment.recent.RecentContainerFragment;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.lib.api.TokenManager;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqToken;
import com.bradator.lib.net2.NetworkAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The recent tab's jobs, from AtvMain, on calls, messages and contacts put into the phone. */
@RunWith(RobolectricTestRunner.class)
public class RecentJobsTest {
    /**
     * One hour in milliseconds; entries are stamped now minus whole or partial hours so their
     * newest-first order is known in advance.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Started once for the class and shared by every test, so its accounts and spam reports
     * persist from one test to the next.
     */
    private static StandInServer server;
    private Application app;
    /**
     * Captured in setUp, so each test's timestamps are relative to its own start.
     */
    private long now;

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
        app = RuntimeEnvironment.getApplication();
        // The connectivity shadow reports a connected Wi-Fi network, so code that checks for a
        // connection before a request finds one.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Set before the NetworkAdapter below is rebuilt, so the rebuilt adapter can pick up the
        // test server's URL.
        System.setProperty("bradator.api.url", server.baseUrl());
        // Clearing the static instance through reflection makes the next getInstance build a fresh
        // adapter, so a token left by an earlier test is not reused.
        Field instance = NetworkAdapter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NetworkAdapter.getInstance().setContextHolder(() -> app);
        // Grants the app's own list of required permissions plus read and write call log, SMS and
        // contacts, which the recent list reads.
        shadowOf(app).grantPermissions(CommonUtil.getAllRequiredPermissions(app));
        shadowOf(app).grantPermissions("android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
                "android.permission.READ_SMS", "android.permission.READ_CONTACTS");
        // Terms accepted, a profile email, the recent tab as the main tab and country code 82, so
        // AtvMain opens straight onto the list.
        AppSettings.getInstance().setTermServiceAgree(app, true);
        AppSettings.getInstance().setProfileEmail(app, "mina@example.com");
        AppSettings.getInstance().setSetMainTab(app, WhoWhoAPP.TAB_RECENT);
        AppSettings.getInstance().setCountryNumber(app, 82);
        RecentPhone.install();
        // Runs after install so each test starts from empty RecentPhone caches.
        RecentPhone.clearCaches();
        now = System.currentTimeMillis();
    }

    /**
     * Polls for up to 15 seconds; each round advances the main looper's clock by 100 ms so
     * debounced reloads fire, then sleeps 20 ms for background threads, and the final assert names
     * what never happened.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the list debounces reloads on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Signs the account in at the stand-in server; the app then holds its tokens. */
    private void signIn(String account) throws InterruptedException {
        // A one-element array, so the callback can set the flag that await's lambda reads.
        final boolean[] done = { false };
        ReqToken req = new ReqToken(app);
        req.account = account;
        req.email = account;
        req.accountToken = "sns-token-of-" + account;
        req.accountType = "google";
        req.countryNumber = 82;
        // The callback sets done on completion and on error alike, so await only waits for an
        // answer of either kind.
        new TokenManager().saveToken(app, req, callback(done));
        await("signed in", () -> done[0]);
    }

    private static ResultCallback<Object> callback(boolean[] done) {
        return new ResultCallback<Object>() {
            // onNext results are ignored; only the end of the call matters here.
            public void onNext(int id, Object result) { }
            public void onError(int id, Throwable e) { done[0] = true; }
            public void onComplete(int id) { done[0] = true; }
        };
    }

    /** Another user of the app reports the number as spam. */
    private void spamReportedByOthers(String number) throws InterruptedException {
        // Signs in as a second account before the report; the calling test then signs in as its
        // own user, so the report comes from someone else.
        signIn("other@example.com");
        final boolean[] done = { false };
        new WhoApiManager().addSpamReport(app, number, "LOAN", callback(done));
        await("reported", () -> done[0]);
    }

    /** AtvMain on the recent tab, once its list has loaded. */
    /** Taps the list's first row once it is shown and opens the detail screen it starts. */
    private AtvRecentDetail openFirstDetail(RecentCallLogFragment list) {
        // row lays out the list and asserts that row 0 is bound before its view is clicked.
        row(list, 0);
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records the started intent; started finds it and the detail activity is
        // built from it by hand.
        return Robolectric.buildActivity(AtvRecentDetail.class, started(AtvRecentDetail.class)).setup().get();
    }

    /**
     * Looks for RecentContainerFragment among AtvMain's fragments and the RecentCallLogFragment
     * among its children, and waits until the adapter holds at least one group, so every caller
     * must seed an entry first.
     */
    private RecentCallLogFragment openRecentTab() throws InterruptedException {
        FragmentActivity main = Robolectric.buildActivity(AtvMain.class, new Intent()).setup().get();
        RecentCallLogFragment[] list = { null };
        await("recent list loaded", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecentContainerFragment) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        if (c instanceof RecentCallLogFragment) list[0] = (RecentCallLogFragment) c;
                    }
                }
            }
            return list[0] != null && adapter(list[0]) != null && adapter(list[0]).getCount() > 0;
        });
        return list[0];
    }

    /**
     * Null until the fragment has created its RecyclerView, which lets openRecentTab poll before
     * the list exists.
     */
    static RecentCallLogAdapter adapter(RecentCallLogFragment list) {
        RecyclerView view = list.getRecyclerView();
        return view == null ? null : (RecentCallLogAdapter) view.getAdapter();
    }

    /** The texts shown in the list's row for the group at position. */
    static String row(RecentCallLogFragment list, int position) {
        RecyclerView view = list.getRecyclerView();
        // Measuring at exactly 1080 by 4000 and laying out binds view holders for the first rows;
        // without it findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        StringBuilder text = new StringBuilder();
        collect(holder.itemView, text);
        return text.toString();
    }

    /**
     * Depth-first walk that skips invisible and gone views along with their children, and appends
     * each TextView's text followed by '|'.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void recentListMergesCallsAndMessagesByNumberWithContactNamesAndServerCallerId() throws Exception {
        // The report comes from the other account, before this test's user signs in.
        spamReportedByOthers("01055509999");
        signIn("mina@example.com");
        // The contact's number is stored with dashes, while the call log uses the bare digits.
        RecentPhone.contact(app, 7, "Jun Lee", "010-5550-1234");
        RecentPhone.call(app, "01055501234", now - 3 * HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentPhone.call(app, "01055501234", now - 2 * HOUR, CallLog.Calls.OUTGOING_TYPE);
        RecentPhone.sms(app, "01055501234", now - HOUR, "see you");
        RecentPhone.sms(app, "01055509999", now - HOUR / 2, "loan offer");
        // Five entries give four groups: the MMS at -15 min, the SMS at -30 min, the contact's SMS
        // at -1 h, and the calls at -3 h and -2 h, which share group 3.
        RecentPhone.mms(app, "01055508888", now - HOUR / 4, "photo of the cat");

        RecentCallLogFragment list = openRecentTab();
        RecentCallLogAdapter adapter = adapter(list);
        // newest first: the MMS, the unknown number's SMS, Jun's SMS, Jun's two calls
        assertEquals(4, adapter.getCount());
        assertEquals(2, adapter.getGroup(3).getItems().size());
        assertEquals("01055509999", adapter.getPhoneNumber(1));
        // The same "LOAN" kind the other account reported, turned into the text the row shows.
        String spamName = DataUtil.getSpamKindName(app, "LOAN");
        await("caller-ID of the unknown number", () -> row(list, 1).contains(spamName));
        await("MMS text", () -> row(list, 0).contains("photo of the cat"));
        // a contact's name can reach its row a moment after the server's caller-ID
        await("Jun's message row", () -> row(list, 2).contains("Jun Lee") && row(list, 2).contains("see you"));
        await("Jun's call row", () -> row(list, 3).contains("Jun Lee"));
    }

    /** The last screen the app started of the type. */
    private Intent started(Class<?> type) {
        // Drains Robolectric's queue of started activities and skips intents for other screens, so
        // they are gone after the call.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The texts a person sees on the screen. */
    static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        // Starts from the decor view, so toolbar and dialog-free window text are included.
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    @Test
    public void detailOfAnUnknownNumberShowsServerCallerIdAndItsButtons() throws Exception {
        spamReportedByOthers("01055507777");
        signIn("mina@example.com");
        // A missed call from the number the other account reported, so the detail can show server
        // caller-ID.
        RecentPhone.call(app, "01055507777", now - HOUR, CallLog.Calls.MISSED_TYPE);

        RecentCallLogFragment list = openRecentTab();
        AtvRecentDetail detail = openFirstDetail(list);
        String spamName = DataUtil.getSpamKindName(app, "LOAN");
        await("caller-ID on the top card", () -> screen(detail).contains(spamName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lyBtn04).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lyBtn05).getVisibility());
        detail.findViewById(R.id.lyBtn04).performClick();
        // The button at lyBtn04 starts AtvAddSpam with the number in PHONE_NUMBER.
        assertEquals("01055507777", started(AtvAddSpam.class).getStringExtra("PHONE_NUMBER"));
        // the menu of a number not in the contacts: add it as a contact
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Add contact", menu.findItem(R.id.submenu_0).getTitle().toString());
        // True means the menu handled the item; the handler starts an ACTION_INSERT intent.
        assertTrue(menu.performIdentifierAction(R.id.submenu_0, 0));
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
    }

    @Test
    public void theListTakesTheGridItIsGivenWithItsAdapter() throws Exception {
        RecentPhone.call(app, "01055506060", now - HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentCallLogFragment list = openRecentTab();
        android.support.v7.widget.GridLayoutManager grid = new android.support.v7.widget.GridLayoutManager(app, 3);
        // The fragment takes the adapter together with the layout manager it is given, here a
        // three-column grid.
        list.setAdapter(adapter(list), grid);

        assertEquals(grid, list.getRecyclerView().getLayoutManager());
    }

    @Test
    public void memoIsWrittenEditedAndDeletedAndFoundInTheMemoList() throws Exception {
        Activity editor = Robolectric.buildActivity(AtvMemoDetail.class,
                new Intent().putExtra("PHONE_NUMBER", "01055504321")).setup().get();
        TextView input = editor.findViewById(R.id.txtInputMemo);
        input.setText("call back about the parcel");
        editor.findViewById(R.id.btnSave).performClick();
        ArrayList<Memo> memos = DbHelper.getInstance(app).getMemos(app, "01055504321");
        assertEquals(1, memos.size());
        // Saving writes one memo for the number into DbHelper.
        assertEquals("call back about the parcel", memos.get(0).getMEMO());

        Activity list = Robolectric.buildActivity(AtvMemoList.class, new Intent()).setup().get();
        await("memo listed", () -> screen(list).contains("call back about the parcel"));
        // the list's menu sorts by the six memo types
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(R.id.sort, 0));
        android.widget.ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvContactResult);
        // Seven rows in the sort dialog; the last, at index 6, reads "Other".
        assertEquals(7, types.getAdapter().getCount());
        StringBuilder other = new StringBuilder();
        collect(types.getAdapter().getView(6, null, types), other);
        assertTrue(other.toString(), other.toString().contains("Other"));
        ShadowDialog.getLatestDialog().dismiss();
        // a memo for a contact starts from the contact picker
        RecentPhone.contact(app, 7, "Jun Lee", "010-5550-1234");
        // Syncing after the insert puts the contact into DbHelper, where the picker finds exactly
        // one person.
        DbHelper.getInstance(app).syncContacts(app, true);
        list.findViewById(R.id.btAddMemo).performClick();
        await("contact picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lvContactResult) != null
                && ((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContactResult)).getAdapter().getCount() == 1);
        android.widget.ListView people = ShadowDialog.getLatestDialog().findViewById(R.id.lvContactResult);
        assertEquals("Jun Lee", ((TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.tvResultName)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        android.widget.ListView saved = editor.findViewById(R.id.listMemo);
        await("memo shown under the editor", () -> saved.getAdapter() != null && saved.getAdapter().getCount() == 1);
        // Tapping the saved memo loads its text into the input, so the next save edits it: the
        // count stays 1 and the text changes.
        shadowOf(saved).performItemClick(0);
        assertEquals("call back about the parcel", input.getText().toString());
        input.setText("parcel picked up");
        editor.findViewById(R.id.btnSave).performClick();
        memos = DbHelper.getInstance(app).getMemos(app, "01055504321");
        assertEquals(1, memos.size());
        assertEquals("parcel picked up", memos.get(0).getMEMO());

        await("edited memo shown", () -> saved.getAdapter().getCount() == 1
                && "parcel picked up".equals(((Memo) saved.getAdapter().getItem(0)).getMEMO()));
        // Delete mode, pick the memo, OK, then confirm on the AlertDialog; the idle runs the
        // delete posted by the confirmation.
        editor.findViewById(R.id.btnDelete).performClick();
        shadowOf(saved).performItemClick(0);
        editor.findViewById(R.id.btnOk).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DbHelper.getInstance(app).getMemos(app, "01055504321").size());
    }

    @Test
    public void memoOverFiftyCharactersDropsTheLastTypedOne() {
        Activity editor = Robolectric.buildActivity(AtvMemoDetail.class,
                new Intent().putExtra("PHONE_NUMBER", "01055504321")).setup().get();
        TextView input = editor.findViewById(R.id.txtInputMemo);
        // Fifty characters fill the limit; appending X is refused, so the text stays the same
        // fifty characters and a toast reports the limit, 50.
        String fifty = "0123456789".repeat(5);
        input.setText(fifty);
        input.append("X");
        assertEquals(fifty, input.getText().toString());
        assertEquals(String.format(app.getString(R.string.TOAST_noti_max_text_count), 50), ShadowToast.getTextOfLatestToast());
    }

    /** The row's context menu item, as the user picks it after a long press. */
    static void pick(RecentCallLogFragment list, int position, int item) {
        row(list, position);
        assertTrue(list.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performLongClick());
        list.onContextItemSelected(new RoboMenuItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numbersAreBlockedAndMarkedSafeFromTheList() throws Exception {
        signIn("mina@example.com");
        // The number called 2 hours ago is at position 1 and the one called an hour ago is at
        // position 0.
        RecentPhone.call(app, "01055503333", now - 2 * HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentPhone.call(app, "01055504444", now - HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentCallLogFragment list = openRecentTab();
        DbHelper db = DbHelper.getInstance(app);

        pick(list, 1, 12);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutRightBtn).performClick();
        // After item 12 and the dialog's right button, checkBlockState with "N" returns above zero
        // for the older number.
        assertTrue(db.checkBlockState("01055503333", "N") > 0);

        pick(list, 0, 14);
        int toasts = ShadowToast.shownToastCount();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.checkBlockState("01055504444", "N") < 0);
        // After item 14 and confirmation, the newer number's state is below zero, and exactly one
        // new toast has appeared.
        assertEquals("one toast for the safe number", toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void entriesAreDeletedOneSeveralAndAll() throws Exception {
        // With this off, item 13 deletes without any dialog to answer.
        AppSettings.isProviderMode().setDeleteRecentPopup(app, false);
        RecentPhone.call(app, "01055500001", now - 5 * HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentPhone.sms(app, "01055500002", now - 4 * HOUR, "two");
        RecentPhone.call(app, "01055500003", now - 3 * HOUR, CallLog.Calls.OUTGOING_TYPE);
        RecentPhone.sms(app, "01055500004", now - 2 * HOUR, "four");
        // Five numbers an hour apart; the newest, ending 0005, is at position 0.
        RecentPhone.call(app, "01055500005", now - HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentCallLogFragment list = openRecentTab();
        RecentCallLogAdapter adapter = adapter(list);
        assertEquals(5, adapter.getCount());

        pick(list, 0, 13);
        await("one deleted", () -> adapter(list).getCount() == 4);
        // With 0005 gone, the number ending 0004 moves up to the top.
        assertEquals("01055500004", adapter(list).getPhoneNumber(0));

        // the tab's menu: Sort and Delete
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) list.getActivity().findViewById(R.id.toolbar)).getMenu();
        assertEquals("Sort", menu.findItem(R.id.sort).getTitle().toString());
        assertTrue(menu.performIdentifierAction(R.id.delete, 0));
        row(list, 0);
        // In delete mode, tapping rows 0 and 1 selects the numbers ending 0004 and 0003; OK
        // removes both, leaving 0002 on top.
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        list.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        list.getView().findViewById(R.id.btnOk).performClick();
        await("two deleted", () -> adapter(list).getCount() == 2);
        assertEquals("01055500002", adapter(list).getPhoneNumber(0));

        // Delete mode again; the click goes to the checkbox's parent layout, and OK then empties
        // the list.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        ((View) list.getView().findViewById(R.id.checkBox).getParent()).performClick();
        list.getView().findViewById(R.id.btnOk).performClick();
        await("all deleted", () -> adapter(list).getCount() == 0);
    }

    @Test
    public void listIsSearchedAndSorted() throws Exception {
        RecentPhone.contact(app, 7, "Jun Lee", "010-5550-1234");
        RecentPhone.call(app, "01055501234", now - 3 * HOUR, CallLog.Calls.MISSED_TYPE);
        RecentPhone.call(app, "01055506666", now - 2 * HOUR, CallLog.Calls.INCOMING_TYPE);
        // Three numbers, three groups; only the contact's call is a missed call.
        RecentPhone.sms(app, "01055507777", now - HOUR, "hello");
        RecentCallLogFragment list = openRecentTab();
        RecentContainerFragment tab = (RecentContainerFragment) list.getParentFragment();

        ((TextView) tab.getView().findViewById(R.id.etSearch).findViewById(R.id.editText)).setText("6666");
        // Typing into the search field's inner editText filters the list, and "6666" matches only
        // one number.
        await("searched", () -> adapter(list).getCount() == 1 && "01055506666".equals(adapter(list).getPhoneNumber(0)));
        tab.applySearch("");
        await("search cleared", () -> adapter(list).getCount() == 3);

        tab.showSortDialog();
        android.widget.ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lvContactResult);
        // Choosing sort option 4 leaves only the missed call, which belongs to the contact's
        // number.
        shadowOf(options).performItemClick(4);
        await("only missed calls", () -> adapter(list).getCount() == 1 && "01055501234".equals(adapter(list).getPhoneNumber(0)));
    }

    @Test
    public void businessDetailShowsThePlaceAndOpensItsMap() throws Exception {
        RowNumberInfo saved = new RowNumberInfo();
        saved.setPhoneNumber("0212345678");
        saved.setUpdateDate(now);
        saved.pubName = "City Bakery";
        saved.businessName = "Bakery";
        saved.category = "Food";
        saved.address = "1 Main St, Seoul";
        saved.latitude = 37.5;
        saved.longitude = 127.0;
        // Saved before the call and with no sign-in, so the detail can only take the name, address
        // and coordinates from the database.
        DbHelper.getInstance(app).saveNumberInfo(saved);

        RecentPhone.call(app, "0212345678", now - HOUR, CallLog.Calls.OUTGOING_TYPE);
        RecentCallLogFragment list = openRecentTab();
        AtvRecentDetail detail = openFirstDetail(list);
        await("business detail", () -> screen(detail).contains("City Bakery") && screen(detail).contains("1 Main St, Seoul"));
        detail.findViewById(R.id.btnFullMap).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapViewFullActivity.class.getName(), map.getComponent().getClassName());
        // The full-map button hands the saved latitude to MapViewFullActivity.
        assertEquals(37.5, map.getDoubleExtra("latitude", 0), 0.0);
    }

    @Test
    public void detailOfANumberWithAnAddressShowsItsBlockCount() throws Exception {
        RowNumberInfo saved = new RowNumberInfo();
        saved.setPhoneNumber("0212340000");
        saved.setUpdateDate(now);
        saved.address = "2 Side St, Seoul";
        saved.blockTotalCount = 5;
        DbHelper.getInstance(app).saveNumberInfo(saved);

        RecentPhone.call(app, "0212340000", now - HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentCallLogFragment list = openRecentTab();
        AtvRecentDetail detail = openFirstDetail(list);
        // The saved count 5 shows directly before the block-count label.
        await("block count", () -> screen(detail).contains("5" + app.getString(R.string.STR_block_reg_count)));
    }

    @Test
    public void photosOfAnMmsAreShownInAGridAndPaged() throws Exception {
        DbHelper db = DbHelper.getInstance(app);
        for (int i = 1; i <= 2; i++) {
            // Two MMS rows go straight into DbHelper's call log with LOG_TYPE 3, MSG_IDs 1 and 2
            // and image paths, dated 1 and 2 hours back.
            db.insertCallLog(new org.json.JSONObject().put("USER_PH", "01055508888").put("LOG_TYPE", 3).put("MSG_ID", i)
                    .put("SMS_DATA_PATH", "/data/mms/PART_" + i + ".jpg").put("DATE", now - i * HOUR));
        }

        Activity grid = Robolectric.buildActivity(AtvPhotoListView.class,
                new Intent().putExtra("PHONE_NUMBER", "01055508888")).setup().get();
        RecyclerView photos = grid.findViewById(R.id.recycler_view);
        await("photos listed", () -> photos.getAdapter() != null && photos.getAdapter().getItemCount() >= 2);
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 1920);
        // Without the measure and layout above, no view holder exists to click.
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();

        Intent open = shadowOf(grid).getNextStartedActivity();
        // The tapped position 1 travels in the pos extra, and the viewer's pager of two pages
        // opens on it.
        assertEquals(1, open.getIntExtra("pos", -1));
        Activity viewer = Robolectric.buildActivity(AtvPhotoView.class, open).setup().get();
        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.vpPhoto);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** AtvPhotoListView on count saved MMS images of the number, once its grid is laid out. */
    private Activity openPhotoGrid(String number, int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            DbHelper.getInstance(app).insertCallLog(new org.json.JSONObject().put("USER_PH", number).put("LOG_TYPE", 3).put("MSG_ID", i)
                    .put("SMS_DATA_PATH", "/data/mms/PART_" + i + ".jpg").put("DATE", now - i * HOUR));
        }
        Activity grid = Robolectric.buildActivity(AtvPhotoListView.class, new Intent().putExtra("PHONE_NUMBER", number)).setup().get();
        RecyclerView photos = grid.findViewById(R.id.recycler_view);
        await("photos listed", () -> photos.getAdapter() != null && photos.getAdapter().getItemCount() >= count);
        layOut(photos);
        return grid;
    }

    private static void layOut(RecyclerView photos) {
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 1920);
    }

    /** Puts a text part into the grid's shown parts at index, before or in place of the part there. */
    @SuppressWarnings("unchecked")
    private static void putTextPart(RecyclerView photos, int index, boolean replace) throws Exception {
        Field parts = photos.getAdapter().getClass().getDeclaredField("parts");
        parts.setAccessible(true);
        List<MMSPartData> shown = (List<MMSPartData>) parts.get(photos.getAdapter());
        MMSPartData text = new MMSPartData("70", "text/plain", "note.txt", "/data/mms/note.txt");
        if (replace) shown.set(index, text); else shown.add(index, text);
        photos.getAdapter().notifyDataSetChanged();
        layOut(photos);
    }

    @Test
    public void aPhotoAfterAPartThatIsNoImageOpensAsItselfInTheViewer() throws Exception {
        Activity grid = openPhotoGrid("01055507777", 2);
        RecyclerView photos = grid.findViewById(R.id.recycler_view);
        // A text part inserted before the two images moves the first image to position 1.
        putTextPart(photos, 0, false);
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();

        Activity viewer = Robolectric.buildActivity(AtvPhotoView.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        // The viewer opens on page 0, so the page counts images only and skips the text part.
        assertEquals(0, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.vpPhoto)).getCurrentItem());
    }

    @Test
    public void aPhotoCellReboundToAPartThatIsNoImageShowsAndOpensNothing() throws Exception {
        Activity grid = openPhotoGrid("01055507676", 1);
        RecyclerView photos = grid.findViewById(R.id.recycler_view);
        ((android.widget.ImageView) photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image))
                .setImageDrawable(new android.graphics.drawable.ColorDrawable(0xffff0000)); // as the loaded photo
        putTextPart(photos, 0, true);

        android.widget.ImageView cell = photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        cell.performClick();
        // Rebound to a text part, the cell drops its drawable and its click starts no activity.
        assertEquals(null, cell.getDrawable());
        assertEquals(null, shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void callerIdComesFromTheSavedAnswerElseFromTheServer() throws Exception {
        NetworkAdapter.getInstance().setToken(null);
        // Clearing the token both in memory and in storage leaves the adapter signed out.
        NetworkAdapter.getInstance().storeToken(null);
        RowNumberInfo saved = new RowNumberInfo();
        saved.setPhoneNumber("01055502222");
        saved.pubName = "Saved Shop";
        DbHelper.getInstance(app).saveNumberInfo(saved);
        Object[] event = new Object[4];
        MessageListener listener = new MessageListener() {
            public void onEvent(int type, String number, boolean found, Object info) {
                event[0] = type; event[1] = number; event[2] = found; event[3] = info;
            }
            public void onMessage(String message) { }
        };

        NumberInfoCache.getInstance().fetchNumberInfo(app, "01055502222", listener);
        // Checked right after the call with no await, so a number saved in the database is
        // answered synchronously.
        assertEquals(true, event[2]);
        assertEquals("Saved Shop", ((RowNumberInfo) event[3]).pubName);

        // signed out: the server can't be asked, and the listener hears that nothing was found
        NumberInfoCache.getInstance().fetchNumberInfo(app, "01055503030", listener);
        await("answered", () -> "01055503030".equals(event[1]));
        assertEquals(false, event[2]);
        // Nothing found while signed out is not kept in the cache.
        assertEquals(null, NumberInfoCache.getInstance().getNumberInfo("01055503030"));

        spamReportedByOthers("01055503030");
        signIn("mina@example.com");
        // Cleared because the last answer was for the same number, so await waits for the new one.
        event[1] = null;
        NumberInfoCache.getInstance().fetchNumberInfoMode(app, "01055503030", listener, 4);
        await("answered", () -> "01055503030".equals(event[1]));
        // The mode passed in, 4, comes back as the event type.
        assertEquals(4, event[0]);
        assertEquals(1, ((RowNumberInfo) event[3]).spamTotalCount);
        // The dashed form of the number finds the same cache entry as the bare digits.
        assertEquals(1, NumberInfoCache.getInstance().getNumberInfo("010-5550-3030").spamTotalCount);
        assertNotNull(DbHelper.getInstance(app).getNumberInfo("01055503030"));
    }
}
