/*
 * Shows the device's recent calls and messages as grouped rows in a RecyclerView and lets the user
 * search, block, mark numbers safe and delete them. A CallLogQueryHandler queries the providers
 * and passes the cursor to onCallLogLoaded, which starts a QueryTask to group the rows off the
 * main thread and then hands the cursor and the grouping to RecentCallLogAdapter. Content
 * observers and the delete path ask for a reload through scheduleReload, which waits two seconds
 * before onDataChanged starts a new query, while search text only refilters the adapter after half
 * a second. The context menu saves the pressed row in selectedPosition and selectedRecent when it
 * is built, and onContextItemSelected reads them back. Delete mode switches the adapter's
 * selection mode and shows an outer header checkbox and footer buttons, and deletion marks records
 * in DbHelper and DeleteRecentCache before a reload is scheduled.
 */
package com.bradator.global.fragment.recent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.calllog.CallLogGroupBuilder;
import com.android.calllog.CallLogQueryHandler;
import com.android.calllog.RecentCallLogAdapter;
import com.android.cache.DeleteRecentCache;
import com.android.cache.NumberInfoCache;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.atv.main.AtvLogoIntro;
import com.bradator.global.callreject.CallLogSource;
import com.bradator.global.callreject.RejectSourceManager;
import com.bradator.global.callui.CallTestService;
import com.bradator.global.callui.EndTheme;
import com.bradator.global.callui.SmsTheme;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeManager;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.domain.Recent;
import com.bradator.global.domain.RecentGroup;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.fragment.RecyclerListFragment;
import com.bradator.global.listener.CountListener;
import com.bradator.global.listener.IndexListener;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.listener.PositionListener;
import com.bradator.global.listener.QueryListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.service.PhoneHistoryService;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.IntentUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.lib.api.WhoApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is registered as a listener with the adapter, the query handler, the number-info
 * cache, the application object and ThemeManager, so results from all of them come back to this
 * one object on the main thread.
 */
@SuppressLint("ValidFragment")
public class RecentCallLogFragment extends RecyclerListFragment implements Loader.OnLoadCompleteListener<Cursor>,
        RecentCallLogAdapter.DataChangeListener2, CallLogQueryHandler.Callback, IndexListener, PositionListener,
        MessageListener, CountListener, QueryListener, VisibilityListener {
    private static final String TAG = "CallLogFragment";

    private RecyclerView recyclerView2;
    private LinearLayoutManager layoutManager2;
    /**
     * Client for the server-side block and safe-number calls; onDestroy clears it.
     */
    private WhoApiManager blockApi;

    private RecentCallLogAdapter adapter;
    /**
     * Runs the current provider query. onDataChanged replaces it on every reload; the one made in
     * onCreate passes -1 as its delay argument.
     */
    private CallLogQueryHandler cursorLoader;
    /**
     * An earlier handler whose merged cursor is closed only while no QueryTask is running;
     * onDestroy also closes it.
     */
    private CallLogQueryHandler staleLoader;
    /**
     * The grouping task in flight. Each new cursor cancels the previous task before a new one
     * starts.
     */
    private AsyncTask<Cursor, Cursor, Cursor> queryTask;
    /**
     * Bound to the looper of the thread that constructs the fragment; both content observers
     * deliver onChange on it.
     */
    private final Handler handler = new Handler();

    /**
     * The list kind chosen through onIndexSelected. showEmptyMessage treats 1 to 5 as calls, 6 to
     * 8 as messages and any other value as the general list.
     */
    private int recentType = 0;
    /**
     * The last value given to applyFilter: 0 is normal mode without a menu, 1 is delete mode and 2
     * is normal mode with a menu.
     */
    private int filterType = 0;

    /**
     * onCreateOptionsMenu inflates this resource only when it is positive; applyFilter sets it
     * back to -1.
     */
    private int optionsMenuRes = -1;

    /**
     * setAllChecked and syncHeaderCheckBox keep this flag equal to the header checkbox.
     */
    private boolean allChecked = false; //recent all check

    // for context menu handle
    private Recent selectedRecent = null;
    /**
     * Captured by onCreateContextMenu and read by onContextItemSelected, because a menu item
     * carries only its id; -1 and null mean there is no valid row.
     */
    private int selectedPosition = -1;
    /**
     * The number whose info onResume fetches again after the user comes back from another screen.
     * onMessage and the add/edit item set it, and onEvent clears it.
     */
    private String selectedNumber = null;

    /**
     * Both observers are CallLogObserver instances, so a change in the call, SMS, MMS or contacts
     * providers leads to the same debounced reload.
     */
    private final ContentObserver callLogObserver = new CallLogObserver();
    private final ContentObserver contactsObserver = new CallLogObserver();

    /**
     * Set when a provider change arrives while the fragment is not resumed; onResume turns it into
     * a single scheduled reload.
     */
    private boolean pendingReload = false;

    /**
     * The current search text. When it is null or empty, QueryTask builds every group; otherwise
     * it calls searchGroups and the adapter filters with the same text.
     */
    private String searchKeyword = null;

    // for first loading data delay handle
    boolean firstLoad = true;
    /**
     * Set once the delayed reload that follows the first load has run; after that, each
     * onQueryDone hides the over-footer.
     */
    boolean initialLoadDone = false;
    /**
     * Passed to every new CallLogQueryHandler. It is 0 until the first load finishes and 500 after
     * that.
     */
    private int loadDelay = 0;

    private long lastUpdateTime = 0;
    /**
     * True from QueryTask.onPreExecute until the end of onQueryDone. Stale cursors are not closed
     * while it is set.
     */
    boolean loadingInProgress = false;

    /**
     * Null when the framework recreates the fragment with the no-arg constructor, so every use
     * checks it first.
     */
    RecentContainerFragment callback;

    /**
     * Share text for the number in the block popup. It is reset for each popup and passed on to
     * the spam screen.
     */
    private String shareInfo = null;

    /**
     * Holds one dialog at a time: each new dialog first dismisses the one held here, and onDestroy
     * dismisses the last one.
     */
    Dialog dialog = null;

    /**
     * Public no-arg constructor that the framework uses when it recreates the fragment.
     */
    public RecentCallLogFragment() {
    }

    /**
     * Keeps the container so that sort and search-clear requests can go back to it.
     */
    @SuppressLint("ValidFragment")
    public RecentCallLogFragment(RecentContainerFragment callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribes to result events from the application object; onDestroy removes the
        // subscription.
        if (getActivity() != null && getActivity().getApplicationContext() instanceof WhoWhoAPP)
            ((WhoWhoAPP) getActivity().getApplicationContext()).addResultListener(this);

        blockApi = new WhoApiManager();

        // create instance of cursor loader
        cursorLoader = new CallLogQueryHandler(getActivity(), getActivity().getContentResolver(), this, -1);

        // Becomes true if either read permission is missing. In that case the fragment hands off
        // to the intro screen instead of finishing its setup.
        boolean pendingContentRequired = false;

        if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.READ_CALL_LOG") == PackageManager.PERMISSION_GRANTED) {
            // for updating cursor on content/sms change
            getActivity().getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true, callLogObserver);
            // Telephony.Sms and Telephony.Mms exist only from API 19, so older devices watch only
            // the call log.
            if (Build.VERSION.SDK_INT >= 19) {
                getActivity().getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, callLogObserver);
                getActivity().getContentResolver().registerContentObserver(Telephony.Mms.CONTENT_URI, true, callLogObserver);
            }
        } else {
            pendingContentRequired = true;
        }

        if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            getActivity().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        } else {
            pendingContentRequired = true;
        }

        // Starts the intro activity with fromAtvMain set and finishes every activity in this
        // task's affinity. The return skips setNoMoreData and the ThemeManager registration.
        if (pendingContentRequired) {
            Intent it = new Intent(getActivity(), AtvLogoIntro.class);
            it.putExtra("fromAtvMain", true);
            startActivity(it);
            ActivityCompat.finishAffinity(getActivity());
            return;
        }


        setNoMoreData(true);


        ThemeManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        recyclerView2 = getRecyclerView();
        recyclerView2.setHasFixedSize(true);

        layoutManager2 = new LinearLayoutManager(getActivity());
        recyclerView2.setLayoutManager(layoutManager2);

        // The adapter receives this fragment four times, once for each listener role it calls back
        // through.
        adapter = new RecentCallLogAdapter(getActivity(), this, this, this, this); // ensure adapter exists before UI setup
        recyclerView2.setAdapter(adapter);

        // The header checkbox and the footer buttons go into the base class's outer header and
        // footer, which applyFilter shows only in delete mode.
        setProgressVisible(false);

        addHeaderCheckBox();

        addFooterButtons();

        // Starts the first query only after the adapter exists, because onQueryDone writes into
        // it.
        onDataChanged();
        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Provider changes seen while the fragment was paused are folded into one reload here.
        if (pendingReload) {
            pendingReload = false;
            scheduleReload();
        }
        // After the user returns from adding or editing a contact, this fetches the number's info
        // in mode 2; onEvent then redraws the rows and clears selectedNumber.
        if (!StringUtil.isEmpty(selectedNumber) && adapter != null) {
            NumberInfoCache.getInstance().fetchNumberInfoMode(getActivity(), selectedNumber, this, 2);
        }
    }

    @Override
    public void onDestroy() {

        if (getActivity() != null && getActivity().getApplicationContext() instanceof WhoWhoAPP)
            ((WhoWhoAPP) getActivity().getApplicationContext()).removeResultListener(this);

        // The adapter releases its cursor first, and then both handlers close their merged
        // cursors.
        if (adapter != null)
            adapter.swapCursor(null, null);
        // close the unused cursor
        if (staleLoader != null)
            staleLoader.closeMergedCursor();
        if (cursorLoader != null)
            cursorLoader.closeMergedCursor();
        if (blockApi != null)
            blockApi.clear();
        getActivity().getContentResolver().unregisterContentObserver(callLogObserver);

        getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
        ThemeManager.getInstance().removeListener(this);
        // A failure while dismissing is printed and does not stop super.onDestroy from running.
        try {
            dismissDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Observer that defers work: while the fragment is not resumed it only sets pendingReload;
     * otherwise it goes through scheduleReload's two-second wait.
     */
    protected class CallLogObserver extends ContentObserver {
        public CallLogObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (!isResumed()) {
                pendingReload = true;
                return;
            }
            scheduleReload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (getActivity() == null)
            return;

        switch (requestCode) {
            // 2799 is the request code that startContactActivity uses.
            case 2799:
                if (resultCode == Activity.RESULT_OK) {
                    // A returned number triggers a mode-1 fetch of its info, and onEvent redraws
                    // the rows when the info arrives. Without a number the list is simply redrawn.
                    if (IntentUtil.hasExtra(data, "PHONE_NUMBER")) {
                        String numberDis = data.getStringExtra("PHONE_NUMBER");
                        NumberInfoCache.getInstance().fetchNumberInfoMode(getActivity(), numberDis, this, 1);
                    } else {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Receives a contacts cursor. Column 2 is read as the number and becomes the key for a profile
     * built from CONTACT_ID and CONTACT_NAME, and the matching adapter rows are then checked. The
     * cursor is closed here once it has been read.
     */
    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
        if (getActivity() == null || !isAdded())
            return;
        if (data == null)
            return;

        // When a number appears twice, the last row's profile wins, because put replaces the
        // earlier entry.
        while (data.moveToNext()) {
            String number = data.getString(2);
            ContactProfile profile = new ContactProfile();
            profile.setContactId(data.getInt(data.getColumnIndex("CONTACT_ID")) + "");
            profile.setDisplayName(data.getString(data.getColumnIndex("CONTACT_NAME")));
            contactProfiles.put(number, profile);
        }
        // When the screen was opened from the floating view, the number in the intent extras is
        // added as well, with its id and name looked up in contacts.
        if (getActivity() != null && getActivity().getIntent() != null) {
            boolean isFloating = getActivity().getIntent().getBooleanExtra("fromFloating", false);
            if (isFloating) {
                String number = getActivity().getIntent().getStringExtra("PHONE_NUMBER");
                ContactProfile profile = new ContactProfile();
                profile.setContactId(AddressUtil.getContactIdByNumber(getActivity(), number) + "");
                String dName = AddressUtil.getDisplayName(getActivity(), number);
                profile.setDisplayName(dName);
                contactProfiles.put(number, profile);
            }
        }
        markCheckedContacts();
        data.close();
    }


    /**
     * Map from number to profile, filled by onLoadComplete and read by markCheckedContacts.
     */
    private Map<String,ContactProfile> contactProfiles = new HashMap<>();
    private Map<String, ContactProfile> profileCache = new HashMap<>();

    /**
     * Checks each adapter group whose number is a key in contactProfiles and then recomputes the
     * header checkbox. It never unchecks anything, and it does nothing when the adapter or the map
     * is empty.
     */
    private void markCheckedContacts() {
        if (adapter != null && adapter.getCount() > 0) {
            if (contactProfiles != null && contactProfiles.size() > 0) {
                int size = adapter.getCount();
                for (int i = 0; i < size; i++) {
                    String number = adapter.getPhoneNumber(i);
                    if (contactProfiles.containsKey(number)) {
                        adapter.getGroup(i).setChecked(true);
                    }
                }
                syncHeaderCheckBox();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts a fresh provider query for recentType, and the result comes back through
     * onCallLogLoaded. All checks are cleared first, because the groups are rebuilt and row
     * positions can change.
     */
    @Override
    public void onDataChanged() {
        if (getActivity() == null || !isAdded())
            return;

        // unselect before requery
        setAllChecked(false);

        // A stale merged cursor is closed only when loadingInProgress is false, so nothing is
        // closed between QueryTask.onPreExecute and the end of onQueryDone.
        if (staleLoader != null && !loadingInProgress) {
            staleLoader.closeMergedCursor();
            staleLoader = cursorLoader;
        }

        // A new handler is made for each query and passed the current loadDelay.
        cursorLoader = new CallLogQueryHandler(getActivity(), getActivity().getContentResolver(), this, loadDelay);
        cursorLoader.queryByTypeDefaults(recentType);

    }


    /**
     * Handles the raw cursor from the query handler. A null cursor shows the no-data title and
     * returns false. Otherwise any running task is cancelled, so its onPostExecute does not run,
     * and a new task is started before returning true.
     */
    @Override
    public boolean onCallLogLoaded(Cursor cursor) {
        if (cursor == null) {
            setTitleAndMessage(getActivity().getResources().getString(R.string.STR_spam_nodata), "");
            return false;
        }

        if (queryTask != null)
            queryTask.cancel(true);
        queryTask = new QueryTask();
        queryTask.execute(cursor);
        return true;
    }


    /**
     * Groups the cursor on a background thread and applies the result on the main thread. The
     * builder is kept in a field so that the grouping made in doInBackground reaches the adapter
     * in onQueryDone.
     */
    class QueryTask extends AsyncTask<Cursor, Cursor, Cursor> {
        CallLogGroupBuilder loader;

        @Override
        protected Cursor doInBackground(Cursor... params) {
            return queryCursor(params);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            onQueryDone(result);
        }

        @Override
        protected void onPreExecute() {
            // Set on the main thread before the background work begins; onQueryDone clears it.
            loadingInProgress = true;
            super.onPreExecute();
        }

        protected Cursor queryCursor(Cursor... cursors) {
            // Returns null for a cancelled task, a detached fragment or a missing cursor, and
            // onQueryDone then does nothing.
            if (isCancelled() || getActivity() == null || !isAdded() || cursors == null || cursors.length < 1 || cursors[0] == null)
                return null;

            // grouping analysis
            loader = new CallLogGroupBuilder(getActivity());
            // With no keyword every group is built; with a keyword only the groups that match it
            // are built.
            if (StringUtil.isEmpty(searchKeyword))
                loader.buildGroups(cursors[0]);
            else
                loader.searchGroups(cursors[0], searchKeyword);
            // The same cursor is returned, because the grouping lives in the builder and not in a
            // new cursor.
            return cursors[0];
        }


        /**
         * Runs on the main thread from onPostExecute.
         */
        protected void onQueryDone(Cursor cursor) {
            if (getActivity() == null || !isAdded() || cursor == null)
                return;
            // The old groups are dropped before the new cursor and builder are handed to the
            // adapter.
            adapter.clearGroups();
            adapter.swapCursorWithCache(cursor, searchKeyword, loader);

            // Rebuilds the options menu so it matches the new list.
            getActivity().invalidateOptionsMenu();

            boolean hasItems = adapter != null && adapter.getCount() > 0;

            // When there are rows, the base class's button is hidden; when there are none,
            // showEmptyMessage chooses the text and the list view is hidden.
            if (hasItems)
                setButtonVisible(false);
            else
                showEmptyMessage();
            recyclerView2.setVisibility(hasItems ? View.VISIBLE : View.GONE);

            // Only the first load posts one extra reload, one second later, and sets loadDelay to
            // 500 for later handlers. scheduleReload then waits another two seconds, so the second
            // query starts about three seconds after the first list appears, and only then is
            // initialLoadDone set.
            if (firstLoad) {
                firstLoad = false;
                loadDelay = 500;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || getActivity() == null)
                            return;
                        scheduleReload();
                        showOverFooter(false);
                        initialLoadDone = true;
                    }
                }, 1000);
            } else if (staleLoader != null && !loadingInProgress) {
                staleLoader.closeMergedCursor();
                staleLoader = cursorLoader;
            }
            // The over-footer is hidden here only once the delayed first reload has run.
            if (initialLoadDone)
                hideOverFooter(false);
            loadingInProgress = false;
            // Clearing scheduled means the next scheduleReload or scheduleRefresh posts without
            // first removing a callback.
            scheduled = false;
            super.onPostExecute(cursor);
        }

    }

    @Override
    public void onUnreadIdsLoaded(Cursor cursor) {
    }

    /**
     * Called when a number's info changes. It redraws every row and forgets the selection, so
     * onResume does not fetch the same number again.
     */
    @Override
    public void onEvent(int type, String number, boolean isSuccess, Object obj) {
        LogUtil.debug(TAG, "onNumberInfoChange type " + type + " number " + number + " isSuccess " + isSuccess + " obj " + obj);

        if (adapter != null) {
            adapter.notifyDataSetChanged();

            selectedPosition = -1;
            selectedNumber = null;
        }

    }

    /**
     * The adapter passes a number here, and it is kept for the fetch in onResume.
     */
    @Override
    public void onMessage(String message) {
        selectedNumber = message;
    }

    /**
     * The position from the filter control goes straight to applyFilter.
     */
    @Override
    public void onPosition(int position) {
        applyFilter(position);
    }

    /**
     * This list has no title of its own.
     */
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Switches the list kind. Checks are cleared only when the kind really changes, but the query
     * runs again even when the index is the same.
     */
    @Override
    public void onIndexSelected(int index) {
        if (adapter == null)
            return;

        if (recentType != index) {
            setAllChecked(false);
        }
        recentType = index;

        setProgressVisible(false);
        onDataChanged();
    }

    /**
     * A change in search text does not start a new query. After a 500 ms pause the adapter filters
     * its current groups, and the next full load groups by searchKeyword.
     */
    @Override
    public void onNameChanged(String text) {
        searchKeyword = text;
        scheduleRefresh();
    }

    /**
     * Only redraws the rows; the word itself is not used here.
     */
    @Override
    public void onQuery(String word) {
        if (getActivity() != null && adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Builds the long-press menu for the row whose position is stored in the view's Integer tag.
     * The position and the Recent are saved here for onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (getActivity() == null)
            return;
        int tag = -1;
        Object o = v.getTag();
        if (o instanceof Integer)
            tag = (Integer) o;
        // A missing or out-of-range tag clears the selection and leaves the menu empty.
        if (adapter == null || tag < 0 || adapter.getCount() <= tag) {
            selectedPosition = -1;
            selectedRecent = null;
            return;
        }

        selectedPosition = tag;
        // get the recent info from adapter
        selectedRecent = adapter.getRecent(tag);
        if (selectedRecent == null)
            return;

        String r = selectedRecent.getUSER_PH();

        // Private or invalid numbers get neither a header nor any items.
        if (StringUtil.isPrivateNumber(getActivity(), r) || StringUtil.isInvalidNumber(getActivity(), r))
            return;

        String number = StringUtil.normalizeNumber(r);

        NumberInfo numberInfo = NumberInfoCache.getInstance().getNumberInfo(number);

        String display2 = AddressUtil.getDisplayName(getActivity(), number);

        StringBuilder headTitle = new StringBuilder();
        // The header shows the contact's name, or the formatted number when there is no name.
        if (!StringUtil.isEmpty(display2))
            headTitle.append(display2);
        else
            headTitle.append(StringUtil.formatNumber(getActivity(), number));

        menu.setHeaderTitle(headTitle.toString());

        String iNumber = StringUtil.resolveNumber(getActivity(), number);
        // Id 13 is 10 + 3, which onContextItemSelected handles as delete.
        if (!StringUtil.isUnsavedNumber(iNumber)) { // delete only
            menu.add(0, 13, 0, R.string.STR_histroy_delete);
        } else {
            String[] arrayMenu = getResources().getStringArray(R.array.recent_context_menu_array);
            if (numberInfo != null) {
                numberInfo.getPhoneNumber();
                // When the cached block state is "N", slot 2 gets the block-on label; its id stays
                // 12.
                boolean isBlock = "N".equals(numberInfo.getBlockState());
                if (isBlock)
                    arrayMenu[2] = getString(R.string.recent_detail_btn_block_on);
            }
            
            // The test entries are added only in developer mode.
            if (Constants.DEVELOPER_MODE) {
                menu.add(0, 51, 0, "\uc218\uc2e0\ucc3d Test");
                menu.add(0, 52, 0, "\uc885\ub8cc\ucc3d Test");
                menu.add(0, 53, 0, "\ubb38\uc790\ucc3d Test");
            }
            
            // Item ids are 10 + index: 0 SMS, 1 add or edit contact, 2 block, 3 delete, 4 safe. With a
            // display name, the block item is left out and slot 1 becomes edit contact.
            for (int i = 0; i < arrayMenu.length; i++) {
                // For example, with a saved name and a five-entry array, the ids added are 10, 11,
                // 13 and 14, and 12 is skipped.
                if (!StringUtil.isEmpty(display2 )) {
                    // hide the block menu
                    if (i == 2)
                        continue;
                    else if (i == 1) {
                        arrayMenu[i] = getString(R.string.MENU_recent_edit_contact);
                    }
                }
                menu.add(0, 10 + i, 0, arrayMenu[i]);
            }
        }
    }

    /**
     * Inflates a menu only when optionsMenuRes is positive.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (optionsMenuRes > 0)
            inflater.inflate(optionsMenuRes, menu);
    }

    /**
     * Context item selections are offered to every fragment in turn, so only the fragment the user
     * can see acts here, and ids below 10 are left for others. Returning false lets the next
     * fragment try.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (!getUserVisibleHint())
            return false;

        if (item.getItemId() < 10) {
            return false;
        }
        if (getActivity() == null)
            return false;

        int pos = selectedPosition;
        Recent r = selectedRecent;
        // The position and the Recent come from onCreateContextMenu. A position that is now past
        // the adapter's count is refused.
        if (pos < 0 || r == null || adapter == null || adapter.getCount() <= pos) {
            return false;
        }

        String _r = r.getUSER_PH();

        if (StringUtil.isPrivateNumber(getActivity(), _r) || StringUtil.isInvalidNumber(getActivity(), _r)) {
            return false;
        }

        String number = StringUtil.normalizeNumber(_r);
        RowNumberInfo numberInfo = NumberInfoCache.getInstance().getNumberInfo(number);

        String display2 = AddressUtil.getDisplayName(getActivity(), number);

        // Without a cached entry a new RowNumberInfo is used, so getBlockState and the dialogs
        // receive a non-null object.
        if (numberInfo == null)
            numberInfo = new RowNumberInfo();

        String block = numberInfo.getBlockState();

        // Ids are offset by 10; for example, id 14 gives case 4.
        switch (item.getItemId() - 10) {
            case 0:
                ActionUtil.sendSmsIntent(getActivity(), number);
                break;
            case 1:
                ActionUtil.addOrEditContact(getActivity(), number);
                selectedNumber = number; // set for onResume refresh
                break;
            case 2: {
                // A state of "N" opens release dialog type 1. Any other state, including an empty
                // one, opens block popup type 0.
                if ("N".equals(block
                )) {
                    showBlockDialog(getActivity(), 1, r,
                            numberInfo, display2);
                }
                else {
                    showBlockConfirmDialog(getActivity(), 0, r,
                            numberInfo, display2);
                }
                break;
            }
            case 4:
                // A safe number ("W") gets the release dialog (type 3); anything else the safe
                // registration (type 2).
                showBlockDialog(getActivity(), "W".equals(block) ? 3 : 2, r, numberInfo, display2);
                break;
            case 3: {
                // Deletion waits while PhoneHistoryService runs a full sync, and the user is asked
                // to try again.
                if (PhoneHistoryService.isFullSyncing()) {
                    Toast.makeText(getActivity(), getString(R.string.TOAST_plz_wait_retry_again), Toast.LENGTH_LONG).show();
                } else {
                    deleteGroup(adapter.getGroup(pos));
                }
                break;
            }

            case 41:
                Intent testCallIntent = new Intent(getActivity(), CallTestService.class);
                testCallIntent.putExtra("phoneNumber", number);
                getActivity().startService(testCallIntent);
                break;
            case 42:
                Intent endThemeIntent = new Intent(getActivity(), EndTheme.class);
                endThemeIntent.putExtra("DEV_MODE", true);
                endThemeIntent.putExtra("phoneNumber", number);
                getActivity().startService(endThemeIntent);
                break;
            case 43:
                Intent smsThemeIntent = new Intent(getActivity(), SmsTheme.class);
                // Numbers longer than 70 characters are sent with action MMS under PHONE_NUMBER;
                // shorter ones are sent with action SMS under phoneNumberDis.
                if (number.length() > 70) {
                    smsThemeIntent.setAction("MMS");
                    smsThemeIntent.putExtra("PHONE_NUMBER", number);
                } else {
                    smsThemeIntent.setAction("SMS");
                    smsThemeIntent.putExtra("phoneNumberDis", number);
                }
                smsThemeIntent.putExtra("contentDis",
                        "\ud14c\uc2a4\ud2b8\uc6a9 \uc785\ub2c8\ub2e4. \ub204\uac00 \ub9cc\ub4e4\uc5c8\ub294\uc9c0 \uae30\uac00\ub9c9\ud788\uac8c \ub9cc\ub4e4\uc5c8\ub0b4 ^^");
                getActivity().startService(smsThemeIntent);
                break;

        }
        // Each handled item ends with one analytics event that carries the item's string form.
        StatUtil.getInstance().sendEvent(getActivity().getApplication(), "2016_\ucd5c\uadfc\uae30\ub85d\ubaa9\ub85d",
                "\ucd5c\uadfc\uae30\ub85d\ub871\ud074\ub9ad", item + "");
        return true;
    }

    /**
     * The item is marked checked before the switch. Ids not handled here return false so that
     * other handlers can take them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.setChecked(true);
        switch (item.getItemId()) {
            case R.id.delete_all:
                // With a null adapter the empty check is false, so the confirm dialog opens.
                if (adapter != null && adapter.getCount() == 0)
                    DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_none_delete_list));
                else
                    showDeleteConfirm();
                break;
            case R.id.delete:

                StatUtil.getInstance().sendEvent(getActivity().getApplication(), "2016_\ucd5c\uadfc\uae30\ub85d\ubaa9\ub85d",
                        "\uae30\ub85d\uc0ad\uc81c", "\uae30\ub85d\uc0ad\uc81c");

                if (adapter != null && adapter.getCount() == 0) {
                    DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_none_delete_list));
                } else if (PhoneHistoryService.isFullSyncing()) {
                    Toast.makeText(getActivity(), getString(R.string.TOAST_plz_wait_retry_again), Toast.LENGTH_LONG).show();
                } else {
                    // Enters delete mode and then sets the header checkbox from the current
                    // checks.
                    showDeleteMode();
                    syncHeaderCheckBox();
                }

                break;
            case R.id.sort: { //排序

                // Sorting is handed to the container, which owns the sort dialog.
                if (callback != null && callback instanceof RecentContainerFragment)
                    callback.showSortDialog();
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Switches between normal and delete mode by showing or hiding the outer header and footer and
     * resetting allChecked. Any value other than 0, 1 or 2 only records filterType.
     */
    private void applyFilter(int position) {
        if (getActivity() == null)
            return;
        filterType = position;

        switch (filterType) {
            case 0:
                optionsMenuRes = -1;
                setHasOptionsMenu(false);
                hideOutFooter(false);
                hideOutHeader(false);
                allChecked = false;
                break;
            case 1:
                showOutFooter(true);
                showOutHeader(false);
                allChecked = false;
                if (headerCheckBox != null)
                    headerCheckBox.setChecked(false);
                // Turning the options menu off and then on again makes the host rebuild it.
                setHasOptionsMenu(false);
                setHasOptionsMenu(true);
                break;
            case 2:
                optionsMenuRes = -1;
                hideOutFooter(false);
                hideOutHeader(false);
                allChecked = false;
                setHasOptionsMenu(false);
                setHasOptionsMenu(true);
                break;
            default:
                break;
        }
    }

    /**
     * The count itself is ignored; the header checkbox is recomputed from the groups.
     */
    @Override
    public void onCount(int count) {
        syncHeaderCheckBox();
    }

    /**
     * Applies one state to every group, to allChecked and to the header checkbox, then redraws. It
     * does nothing when there is no adapter.
     */
    private void setAllChecked(boolean check) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++)
                adapter.getGroup(i).setChecked(check);
            allChecked = check;

            if (headerCheckBox != null)
                headerCheckBox.setChecked(check);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns true only if every group is checked. For example, the states checked, unchecked,
     * checked stop at index 1 and give false. An empty adapter gives true, and without an adapter
     * or checkbox it returns true without changing anything.
     */
    private boolean syncHeaderCheckBox() {
        boolean checked = true;
        if (adapter == null || headerCheckBox == null)
            return checked;
        for (int i = 0; i < adapter.getCount(); i++) {
            checked = adapter.getGroup(i).isChecked();
            if (!checked)
                break;
        }
        allChecked = checked;
        headerCheckBox.setChecked(checked);
        return checked;
    }

    /**
     * Selection mode 0 goes with filter 2 and mode 1 with filter 1, so the adapter's mode and the
     * header and footer stay in step.
     */
    private void showNormalMode() {
        adapter.setSelectionMode(0);
        applyFilter(2);
    }

    private void showDeleteMode() {
        adapter.setSelectionMode(1);
        applyFilter(1);
    }

    /**
     * Opens a contact screen for the number, with the name as ShareEditStr when there is one,
     * using request code 2799.
     */
    private void startContactActivity(String number, Class<?> clazz, String name) {

        if (getActivity() == null)
            return;

        Intent i = new Intent(getActivity(), clazz);
        i.putExtra("PHONE_NUMBER", number);
        if (!StringUtil.isEmpty(name))
            i.putExtra("ShareEditStr", name);

        // When the fragment is nested, the parent fragment starts the activity.
        Fragment p = getParentFragment();
        if (p != null)
            p.startActivityForResult(i, 2799);
        else
            startActivityForResult(i, 2799);
    }

    /**
     * Confirms the release of a block (type 1), the registration of a safe number (type 2) or the
     * release of a safe number (type 3). Any other type leaves the message and the button text
     * null.
     */
    private void showBlockDialog(final Context context, final int type, Recent r, final RowNumberInfo sNumberInfo,
                                 final String sName) {
        final String smsNumberNew = StringUtil.normalizeNumber(r.getUSER_PH());
        String actionBtn = null;
        String disMessage = null;
        // b is true only for type 1 and is passed straight to createTitledButtonsDialog.
        boolean b = false;

        switch (type) {
            case 1:
                disMessage = context.getResources().getString(R.string.COMP_blockatv_release_block_number_ask);
                actionBtn = context.getResources().getString(R.string.STR_ok);
                b = true;
                break;
            case 2:
                disMessage = context.getResources().getString(R.string.COMP_blockatv_safe_number_regist_long_dialog_msg);
                actionBtn = context.getResources().getString(R.string.STR_ok);
                break;
            case 3:
                disMessage = context.getResources().getString(R.string.COMP_blockatv_safe_number_do_not_saved_nomore);
                actionBtn = context.getResources().getString(R.string.STR_ok);
                break;
            default:
                break;
        }


        DialogHelper h = new DialogHelper();
        // Dismisses any dialog still showing, so that the field holds only the new one.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = h.createTitledButtonsDialog(context, null, disMessage, b, new String[]{actionBtn,
                context.getResources().getString(R.string.STR_cancel)}).create();
        dialog.show();

        // handle listener
        h.setButtonListener(new DialogHelper.ButtonListener() {

            @Override
            public void onButtonClick(DialogInterface dialog, int which) {
                if (getActivity() == null)
                    return;

                String toastMessage = null;
                // Only which == 1 acts; any other button value does nothing in this listener.
                if (which == 1) { // confirm ok
                    switch (type) {
                        case 1:
                            DbHelper.getInstance(context).deleteBlockedNumber(getActivity(), smsNumberNew, "N");
                            toastMessage = context.getResources().getString(R.string.TOAST_recentatv_block_unregist);
                            // For a release, the local "N" row is deleted before the server call,
                            // and the cached block state is set to empty.
                            unblockNumber(smsNumberNew);

                            if (sNumberInfo != null)
                                sNumberInfo.setBlockState("");

                            break;
                        case 2:
                            // The "W" row is inserted here and again inside addSafeNumber with the
                            // number's flag. The state becomes "W" only when this first insert
                            // returns more than 0.
                            if (DbHelper.getInstance(context).insertBlockedNumber(context, smsNumberNew,
                                    "W", null) > 0) {
                                toastMessage = context.getResources().getString(R.string.TOAST_blockatv_safe_number_regist_success);
                                addSafeNumber(smsNumberNew, toastMessage);

                                if (sNumberInfo != null)
                                    sNumberInfo.setBlockState("W");
                            }
                            break;
                        case 3:
                            DbHelper.getInstance(context).deleteBlockedNumber(getActivity(), smsNumberNew, "W");
                            toastMessage = context.getResources().getString(R.string.TOAST_blockatv_safe_number_unregist);
                            removeSafeNumber(smsNumberNew);

                            if (sNumberInfo != null)
                                sNumberInfo.setBlockState("");
                            break;
                    }

                    // Each confirmed action ends with a toast and a redraw of the rows.
                    DialogHelper.showShortToast(context, toastMessage);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Opens the block popup. Only type 0 is handled on confirm. sNumberInfo must not be null,
     * because myShareInfo is read before any check; onContextItemSelected always passes a non-null
     * one.
     */
    private void showBlockConfirmDialog(final Context context, final int type, Recent r, final RowNumberInfo sNumberInfo, final String sName) {

        shareInfo = null;
        final String smsNumber = StringUtil.normalizeNumber(r.getUSER_PH());
        DialogHelper h = new DialogHelper();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        // Share text is used only when it is non-empty; otherwise shareInfo stays null from the
        // reset above.
        if (sNumberInfo.myShareInfo != null
                && !StringUtil.isEmpty(sNumberInfo.myShareInfo.shareInfo)) {
            shareInfo = sNumberInfo.myShareInfo.shareInfo;
        }
        dialog = h.createNewPopupDialog(context, 2, smsNumber, "2016_\ucd5c\uadfc\uae30\ub85d\ubaa9\ub85d",
                shareInfo).create();
        dialog.show();

        // handle listener
        h.setPopupListener(new DialogHelper.PopupActionListener() {
            @Override
            public void onPopupAction(int action, int snooze, boolean spam) {
                if (getActivity() == null)
                    return;

                String message = null;
                String block = "";
                // Action 1 confirms; any other action only closes the popup below.
                if (action == 1) { // confirm ok
                    switch (type) {
                        case 0:
                            message = context.getResources().getString(R.string.TOAST_blockatv_block_successed);
                            // The block state ends up as "N" only when the insert returns more
                            // than 0; otherwise an empty state is written back.
                            if (DbHelper.getInstance(context).insertBlockedNumber(context, smsNumber,
                                    "N", null) > 0) {
                                blockNumber(smsNumber);

                                // When the spam option was chosen in the popup, the spam screen
                                // opens with the share text.
                                if (spam)
                                    CommonUtil.startAddSpamActivity(getActivity(), smsNumber, shareInfo, true, true);
                                block = "N";
                            }
                            break;
                    }

                    DialogHelper.showShortToast(context, message);
                    if (sNumberInfo != null)
                        sNumberInfo.setBlockState(block);

                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                // The popup closes on every action, whether confirmed or not.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Public so that callers outside the fragment can close the current dialog.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Called from showBlockDialog after its own "W" insert succeeded.
     */
    private void addSafeNumber(final String smsNumber, String message) {
        if (getActivity() == null)
            return;

        // The number is inserted again with its flag. The message toast appears only when that
        // insert returns 1; the server call always follows.
        String flag = StringUtil.getNumberFlag(getContext(), smsNumber);
        long result = DbHelper.getInstance(getContext()).insertBlockedNumber(getContext(), smsNumber,
                "W", flag);
        if (result == 1) {
            DialogHelper.showLongToast(getActivity(), message);
        }
        blockApi.addSafeNumber(getContext(), smsNumber, null);

    }

    /**
     * Only the server is told here; showBlockDialog deletes the local "W" row before calling this.
     */
    private void removeSafeNumber(final String smsNumber) {
        if (getActivity() == null)
            return;

        blockApi.removeSafeNumber(getContext(), smsNumber, null);
    }

    /**
     * Inserts the "N" row again with the number's flag, shows a toast only when that insert
     * returns 1, and then sends the block to the server whenever the fragment is attached.
     */
    private void blockNumber(String smsNumber) {
        if (getActivity() == null)
            return;

        String flag = StringUtil.getNumberFlag(getActivity(), smsNumber);
        long result = DbHelper.getInstance(getActivity()).insertBlockedNumber(getActivity(), smsNumber,
                "N", flag);

        if (result == 1)
            DialogHelper.showShortToast(getActivity(), getActivity().getString(R.string.TOAST_blockatv_block_successed));

        blockApi.blockNumber(getActivity(), smsNumber, null);
    }

    /**
     * Only the server is told here; showBlockDialog deletes the local "N" row first.
     */
    private void unblockNumber(String number) {
        if (getActivity() == null)
            return;
        LogUtil.error(TAG, "callApi : callApi_DelBlockList");
        blockApi.removeBlockedNumber(getActivity(), number, null);
    }


    // control refresh thread task
    private boolean scheduled = false;

    /*
    * queued for update
    */
    private void scheduleReload() {

        // Debounces reloads: while scheduled stays set, each call removes the pending post and
        // posts refreshThread again 2000 ms later. For example, calls at 0, 1 and 1.5 s give a
        // single query at 3.5 s.
        if (refreshThread != null) {
            LogUtil.debug(TAG, "isRun " + scheduled);
            if (uiHandler != null) {
                LogUtil.debug(TAG, "isRun " + scheduled);
                if (scheduled) {
                    uiHandler.removeCallbacks(refreshThread);
                    uiHandler.postDelayed(refreshThread, 2000);
                    scheduled = true;
                } else {
                    uiHandler.postDelayed(refreshThread, 2000);
                    scheduled = true;
                }
            }
        }
    }

    /**
     * The same debounce as scheduleReload, but it posts listUpdateThread 500 ms later. Both
     * methods share the scheduled flag.
     */
    private void scheduleRefresh() {
        if (listUpdateThread != null) {
            LogUtil.debug(TAG, "isRun " + scheduled);
            if (uiHandler != null) {
                LogUtil.debug(TAG, "isRun " + scheduled);
                if (scheduled) {
                    uiHandler.removeCallbacks(listUpdateThread);
                    uiHandler.postDelayed(listUpdateThread, 500);
                    scheduled = true;
                } else {
                    uiHandler.postDelayed(listUpdateThread, 500);
                    scheduled = true;
                }
            }
        }
    }

    /**
     * Created with the fragment, so its posts run on the thread that built the fragment.
     */
    private Handler uiHandler = new Handler();

    /**
     * Posted to uiHandler and not started as a thread, so run executes on that handler's thread.
     */
    private Thread refreshThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // The pending flag is cleared before the reload, because this run covers every change
            // seen so far.
            pendingReload = false;
            onDataChanged();
        }
    });

    private Thread listUpdateThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Filters the groups the adapter already has, without a new query, then updates the
            // empty state the same way onQueryDone does.
            if (adapter != null) {
                adapter.applyFilter(searchKeyword);

                // show blank message
                boolean hasItems = adapter != null && adapter.getCount() > 0;

                if (hasItems)
                    setButtonVisible(false);
                else
                    showEmptyMessage();

                recyclerView2.setVisibility(hasItems ? View.VISIBLE : View.GONE);
            }
        }
    });

    /*
    * show empty message
    */
    private void showEmptyMessage() {
        // Does nothing when the fragment is detached, because getString needs its resources.
        if (!isAdded())
            return;

        LogUtil.error("CallLogFragment", "recentType : " + recentType);

        // For example, recentType 7 shows the no-SMS text and 0 shows the general text.
        switch (recentType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                setTitleAndMessage(getString(R.string.STR_who_recent_no_call_data), null);
                break;
            case 6:
            case 7:
            case 8:
                setTitleAndMessage(getString(R.string.STR_who_recent_no_sms_data), null);
                break;
            default:
                setTitleAndMessage(getString(R.string.STR_who_recent_no_data), null);
                break;
        }
    }

    /**
     * Shows a cancelable OK dialog for deleting the whole list; no listener is attached to it in
     * this method.
     */
    private void showDeleteConfirm() {
        DialogHelper h = new DialogHelper();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = h.createOkDialogCancelable(getActivity(),
                getString(R.string.COMP_moreatv_oem_calllog_delete_msg), true).create();
        dialog.show();
    }


    /**
     * Empty callbacks required by the implemented interfaces.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onResume2() {
    }

    public void onLeave() {
    }

    @Override
    public void onSkip() {
    }

    /**
     * The checkbox in the outer header; it is null until addHeaderCheckBox finds an outer header.
     */
    private CheckBox headerCheckBox = null;

    /**
     * The whole header row acts as the toggle: a click flips the checkbox and applies the same
     * state to every group.
     */
    private void addHeaderCheckBox() {
        LinearLayout outHeader = (LinearLayout) getOutHeader();
        if (outHeader == null)
            return;

        View header = ViewUtil.inflate(getActivity(), R.layout.header_all_check_layout, null);

        headerCheckBox = (CheckBox) header.findViewById(R.id.checkBox);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerCheckBox != null) {
                    if (headerCheckBox.isChecked()) {
                        headerCheckBox.setChecked(false);
                        setAllChecked(false);
                    } else {
                        headerCheckBox.setChecked(true);
                        setAllChecked(true);
                    }
                }
            }
        });

        // The outer header is emptied first, so calling this again does not stack headers.
        outHeader.removeAllViews();
        outHeader.addView(header);
    }

    /**
     * The OK button deletes the checked groups, and Cancel returns to normal mode.
     */
    private void addFooterButtons() {
        LinearLayout outFooter = (LinearLayout) getOutFooter();
        if (outFooter == null)
            return;

        View footer = ViewUtil.inflate(getActivity(), R.layout.footer_all_delete_recent, null);

        Button cancel = (Button) footer.findViewById(R.id.btnCancel);
        Button ok = (Button) footer.findViewById(R.id.btnOk);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // run the delete task

                deleteChecked();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNormalMode();
            }
        });

        outFooter.removeAllViews();
        outFooter.addView(footer);
    }


    /*
        * will be occured actions for chcked items
        */
    private void deleteChecked() {
        if (getActivity() == null)
            return;
        // check items
        final BaseList<RecentGroup> deleteList = new BaseList<RecentGroup>();

        // Counts records, not groups: two checked groups with 3 items and with no item list give 3
        // + 1 = 4, the number shown in the dialog.
        int count = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            RecentGroup g = adapter.getGroup(i);
            if (g != null && g.isChecked()) {
                deleteList.add(g);

                if (g.getItems() != null)
                    count += g.getItems().size();
                else
                    count++;
            }
        }

        LogUtil.debug("jdoe_CallLogFragment", "deleteList " + deleteList.toString());

        if (deleteList.size() > 0) {

            // The popup appears only while the setting is on, and answering "Y" turns it off for
            // later deletes. With the popup off, the deletion runs at once.
            if (AppSettings.isProviderMode().isDeleteRecentPopup(getActivity())) {
                // When the popup setting is on and the fragment is detached, nothing is deleted.
                if (isAdded()) {
                    DialogHelper h = new DialogHelper();
                    final Dialog dlg = h.createDeleteRecentDialog(getActivity(), count, false).create();
                    dlg.show();

                    h.setDeleteListener(new DialogHelper.DeleteListener() {

                        @Override
                        public void onDeleteConfirmed(DialogInterface dialogInterface, String check) {
                            if (getActivity() == null)
                                return;
                            LogUtil.debug(TAG, "[ABC] which = " + check);
                            if ("Y".equals(check)) { // confirm ok
                                AppSettings.isProviderMode().setDeleteRecentPopup(getActivity(), false);
                            }

                            if (deleteList != null)
                                deleteGroups(deleteList);
                            dlg.dismiss();
                        }

                    });
                }
            } else {
                deleteGroups(deleteList);
            }
        } else {
            // add toast message
            DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_none_delete_list));
        }
    }


    /*
    * will be occured actions for chcked items
    */
    private void deleteGroup(RecentGroup group) {
        // Deletes a single group, going through the same popup rule as deleteChecked.
        if (getActivity() == null)
            return;

        final BaseList<RecentGroup> deleteList = new BaseList<RecentGroup>();
        deleteList.add(group);

        // For example, a group with 5 items gives a count of 5, and a group without an item list
        // gives 1.
        int count = 0;
        if (group.getItems() != null)
            count += group.getItems().size();
        else
            count++;

        LogUtil.debug("jdoe_CallLogFragment", "deleteList " + deleteList.toString());

        if (deleteList.size() > 0) {

            if (AppSettings.isProviderMode().isDeleteRecentPopup(getActivity())) {
                if (isAdded()) {
                    DialogHelper h = new DialogHelper();
                    final Dialog dlg = h.createDeleteRecentDialog(getActivity(), count, false).create();
                    dlg.show();

                    h.setDeleteListener(new DialogHelper.DeleteListener() {

                        @Override
                        public void onDeleteConfirmed(DialogInterface dialogInterface, String check) {
                            if (getActivity() == null)
                                return;
                            LogUtil.debug(TAG, "[ABC] which = " + check);
                            if ("Y".equals(check)) { // confirm ok
                                AppSettings.isProviderMode().setDeleteRecentPopup(getActivity(), false);
                            }

                            if (deleteList != null)
                                deleteGroups(deleteList);
                            dlg.dismiss();
                        }

                    });
                }
            } else {
                deleteGroups(deleteList);
            }
        } else {
            // add toast message
            DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_none_delete_list));
        }
    }

    /**
     * Builds "id_number" keys, for example id 42 with number N gives "42_N". Items are split by
     * their type: 0 (call) goes to onlyList, 1 (SMS) to the outgoing list, anything else to the SMS
     * list. A group without items is sorted by its own type.
     */
    private void deleteGroups(BaseList<RecentGroup> checkedGroups) {
        ArrayList<String> onlyList = new ArrayList<>();
        ArrayList<String> outgoList = new ArrayList<>();
        ArrayList<String> smsList = new ArrayList<>();


        for (RecentGroup group : checkedGroups) {
            // The number is read from the adapter row stored in the group, so the adapter must
            // still hold those rows when this runs.
            String number = adapter.getPhoneNumber(group.getRow());
            // A group's items are split by their own kind: a call group may hold SMS items.
            if (group.getItems() != null) {
                for (RecentGroup.Item itemx : group.getItems()) {
                    if (itemx.getType() == 0) {
                        onlyList.add(itemx.getId() + "_" + number);
                    } else if (itemx.getType() == 1) {
                        outgoList.add(itemx.getId() + "_" + number);
                    } else {
                        smsList.add(itemx.getId() + "_" + number);
                    }
                }
                // Once its items are handled, the group's own id and type are not used.
                continue;
            }
            if (group.getType() == 0) {
                onlyList.add(group.getId() + "_" + number); // find id of record
            } else if (group.getType() == 1) {
                outgoList.add(group.getId() + "_" + number);
            } else {
                smsList.add(group.getId() + "_" + number); // find id of record
            }
        }
        deleteRecords(onlyList, outgoList, smsList);
    }

    /** Marks the "id_number" keys deleted in the database and in the cache the group builder reads. */
    private void markDeleted(ArrayList<String> keys, int sourceType) {
        // Every key in one call gets the same timestamp.
        DbHelper.getInstance(getActivity()).markRecentDeleted(keys, sourceType, System.currentTimeMillis());
        for (String key : keys) {
            // The cache key is the source type plus the id: key "42_N" with source 0 becomes
            // "0_42".
            DeleteRecentCache.getInstance().put2(sourceType + "_" + key.split("_")[0], true);
        }
    }

    /**
     * Source 0 records are deleted through the CallLogSource from RejectSourceManager, while
     * sources 1 and 2 use deleteRecentByType with "2" and "3". Each list is marked deleted before
     * its delete runs, and empty lists are skipped.
     */
    private void deleteRecords(ArrayList<String> onlyList, ArrayList<String> outgoList, ArrayList<String> smsList) {
        if (getActivity() == null)
            return;

        if (getActivity() == null)
            return;

        setProgressVisible(false);


        if (onlyList != null && onlyList.size() > 0) {
            markDeleted(onlyList, 0);
            CallLogSource source = RejectSourceManager.getInstance().getSource(getActivity());
            DbHelper.getInstance(getActivity()).deleteRecentBySource(getActivity(), source, onlyList);
        }
        if (outgoList != null && outgoList.size() > 0) {
            markDeleted(outgoList, 1);

            DbHelper.getInstance(getActivity()).deleteRecentByType(outgoList, "2");
        }
        if (smsList != null && smsList.size() > 0) {
            markDeleted(smsList, 2);

            DbHelper.getInstance(getActivity()).deleteRecentByType(smsList, "3");
        }

        onDeleteFinished();
    }

    /**
     * call after db delete
     */
    private void onDeleteFinished() {
        // set cache change
        ((WhoWhoAPP) getActivity().getApplicationContext()).getObjectCache().setReloadRecentList(true);

        // The container is asked to clear its search text only when handleSearchKeyword returns
        // false.
        if (!StringUtil.handleSearchKeyword(searchKeyword, true)) {
            if (callback != null && callback instanceof RecentContainerFragment)
                callback.clearSearchText();
        }

        // The list reloads two seconds later, while the selection mode and the footer return to
        // normal straight away.
        scheduleReload();
        adapter.setSelectionMode(0);

        applyFilter(2);

        DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_all_delete_successed));
    }

}
