/*
 * Shows the device's contacts that have phone numbers in a RecyclerView. It switches between an
 * all-contacts list and a starred list, and a typed search re-queries ContactsContract filter
 * URIs. A header ListView shows up to three frequently contacted profiles taken from the app's
 * cache helper. Work runs through the LoaderManager: onResume starts the contacts cache loader (id
 * 1) and, on first show, the recent loader; setFilterMode and filterContacts restart the all,
 * favorite or filter loader; onCreateLoader builds each query and handleLoadResult swaps adapter,
 * count text and scroll position. filterMode, queryType, searchQuery, resetRequired and cursor
 * carry state between those steps, and a broadcast receiver patches cached profiles after an edit
 * or starts a phone search.
 */
package com.bradator.global.fragment.friend;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.common.ThemeManager;
import com.bradator.global.database.WhoWhoPrivateContentProvider;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.fragment.util.BaseCursorAdapter;
import com.bradator.global.fragment.util.ContactCursorAdapter;
import com.bradator.global.fragment.util.ContactListAdapter;
import com.bradator.global.fragment.util.ListDividerDecoration;
import com.bradator.global.listener.CursorListener;
import com.bradator.global.listener.LoadingListener;
import com.bradator.global.listener.QueryListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.loader.CallLogListLoader;
import com.bradator.global.loader.ContactsLoader;
import com.bradator.global.net.ImageCache;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.DialogUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.RoundedImageView;
import com.bradator.global.widget.SearchTextView;
import com.bradator.global.widget.layoutmanager.ListStyleLayoutManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class FriendContactsFragment extends BaseContainerFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoadingListener, QueryListener, VisibilityListener {

    /**
     * Loader id for typed searches; onCreateLoader builds its query from searchQuery and
     * filterMode, and handleLoadResult applies it only when queryType is not QUERY_NONE.
     */
    public final static int LOADER_FILTER = 3;

    /**
     * Compared against filterMode in updateCountText and handleLoadResult; it has the same value
     * as MODE_FAVORITE, so it matches whenever the starred list is shown.
     */
    public final static int FILTER_FAVORITE = 1;
    /**
     * A filterMode value checked only by the sort switch of the filter query; setFilterMode is
     * called only with MODE_ALL or MODE_FAVORITE here.
     */
    public final static int MODE_SEARCH = 3;
    /**
     * Loader ids for the unfiltered lists: all contacts with a phone number, and starred contacts
     * with a phone number.
     */
    public final static int LOADER_ALL = 4;
    public final static int LOADER_FAVORITE = 5;
    
    /**
     * @deprecated
     */
    @Deprecated
    public final static int LOADER_LIST = 2;
    /**
     * @deprecated
     */
    @Deprecated
    public final static int LOADER_COUNT = 3;
    /**
     * @deprecated
     */
    @Deprecated
    public final static int LOADER_FREQUENT = 6;
    /**
     * @deprecated
     */
    @Deprecated
    public final static int LOADER_PROVIDER = 7;
    /**
     * Loader id for the call log; its finished result triggers a refresh of the frequent-contacts
     * header list.
     */
    public final static int LOADER_RECENT = 8;
    

    /**
     * filterMode values; MODE_UNSET is the value before the first setFilterMode, and onResume
     * starts the recent loader only while filterMode still holds it.
     */
    public final static int MODE_ALL = 0;
    public final static int MODE_FAVORITE = 1;
    public final static int MODE_UNSET = 99;

    /**
     * queryType records which query produced the current filter result; QUERY_NONE makes
     * handleLoadResult drop filter results, and any other value makes it drop all/favorite results
     * unless a reset is pending.
     */
    public final static int QUERY_NONE = 0;
    public final static int QUERY_NAME = 2;
    public final static int QUERY_PHONE = 1;
    
    /**
     * Tab states stored through AppSettings between sessions; STATE_RECENT also appears as a
     * filterMode case in the filter query's sort switch.
     */
    public static final int STATE_ALL = 0;
    public static final int STATE_FAVORITE = 1;
    public static final int STATE_RECENT = 2;

    /**
     * Columns read from the Contacts table for the full, starred and name-search lists.
     */
    static final String[] PROJECTION_BASIC = {
        ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.Contacts.STARRED,
        ContactsContract.Contacts.PHOTO_ID, };

    /**
     * Columns read from Phone data rows; used only when the search text is numeric, since the
     * phone filter URI returns one row per number rather than per contact.
     */
    static final String[] PROJECTION_FILTERED = { ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.STARRED,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, };
    
    /**
     * Header placed above the main list by ContactListAdapter; it holds the frequent list, the
     * toggle buttons, the count text, the footer and the empty views, and is inflated only once.
     */
    private LinearLayout headerView;
    private LinearLayout emptyLayout;
    LinearLayout toastLayout;
    private LinearLayout emptyView2, footerLayout;
    private ToggleButton allContactsButton, favoriteButton;
    private TextView countView;
    private ProgressBar progressBar;
    /**
     * Current main-list adapter; other methods cast it to CursorListener and BaseCursorAdapter, so
     * any adapter set here must implement both.
     */
    private RecyclerView.Adapter<?> adapter;
    private SearchTextView searchView;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Profile map from the app's cache helper, keyed by contact id; it is re-read from the cache
     * helper before most uses instead of being kept fresh here.
     */
    public Map<String, ContactProfile> contactProfiles;
    public int filterMode = MODE_UNSET;
    public int queryType = QUERY_NONE;
    String searchQuery = null;
    /**
     * Last cursor handed to the main list; the all/favorite path closes it before taking the new
     * one, and onDestroy closes it.
     */
    public Cursor cursor = null;
    private ListView listView;
    private Dialog dialog = null;
    private Dialog progressDialog = null;
    /**
     * Log tag taken from the runtime class name.
     */
    final String tag = getClass().getSimpleName();
    final int modeAll = MODE_ALL;
    final int modeFavorite = MODE_FAVORITE;
    /**
     * Item divider built from s2_list_divider in onCreateView; it is removed when the starred list
     * shows, when a non-all list loads and when the count is zero.
     */
    RecyclerView.ItemDecoration divider = null;

    /**
     * Receiver registered in onActivityCreated for two app actions: an edit-complete result that
     * updates the cached profile, and a search request that is routed to handleSearchIntent.
     */
    BroadcastReceiver editReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            LogUtil.info(tag + "_JM", String.format("onReceive arg1.getAction() : %s", arg1.getAction()));

            // check fragment is added
            if (!isAdded()) {
                return;
            }

            // intent 값에 따라 로직 분기
            if(arg1.getAction().equals("com.bradator.global.ACTION_REQUEST_API_FRIEND_EDIT_COMPLETE")) {
                // edit
                if(arg1.getBooleanExtra("isEdit", false)) {
                    // Only an edit with a non-empty contact id updates the cache; an edit without
                    // one still triggers the adapter refresh below.
                    String contactId = arg1.getStringExtra("Contact_id");
                    // edit 되었다면 cache 정보 갱신이 필요함
                    if(!StringUtil.isEmpty(contactId)) {
                        boolean isTopChnage = arg1.getBooleanExtra("isFavoriteChange", false);
                        boolean isFavorite = arg1.getBooleanExtra("isFavorite", false);
                        boolean isLetterChnage = arg1.getBooleanExtra("isLetteringChange", false);
                        String newLetter = arg1.getStringExtra("letteringNetResult");

                        // The profile object in the shared map is changed in place, so the list
                        // shows the new favorite flag or message without reloading contacts.
                        contactProfiles = ((WhoWhoAPP)getActivity().getApplicationContext()).getCacheHelper().getProfileMap();
                        if(contactProfiles != null && contactProfiles.size() > 0) {
                            ContactProfile cp = contactProfiles.get(contactId);
                            // Each flag applies its value only when its matching change flag is
                            // set; a missing profile leaves the map untouched.
                            if(cp != null && isTopChnage) cp.setFavorite(isFavorite);
                            if(cp != null && isLetterChnage) cp.setMessage(newLetter);
                        }
                    }
                    // onRefreshed makes the list adapter redraw using the updated cache.
                    if(adapter != null) {
                        ((CursorListener)adapter).onRefreshed();
                    }
                }
            } else if (arg1.getAction().equals("com.bradator.global.ACTION_SEARCH_CONTACTS")) {
                handleSearchIntent(arg1);
            }
        }
    };

    /**
     * ignoreTextChange lets setLoading clear the search box without starting a filter; listEnabled
     * keeps the last loaded state from setLoadingState so onCreateView can restore it.
     */
    private boolean contactsLoaded = true;
    boolean firstResume = true,
            ignoreTextChange = false, listEnabled = true;

    /**
     * Phone number from the launching or broadcast intent; the options menu passes it to
     * addOrEditContact as a number to prefill.
     */
    String addPhone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as a theme listener for the fragment's life; onDestroy removes it.
        ThemeManager.getInstance().addListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without contacts permission the receiver is not registered, and onDestroy's catch of
        // IllegalArgumentException covers the unregister that follows.
        if (!CommonUtil.hasContactsPermission(this.getActivity())) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bradator.global.ACTION_REQUEST_API_FRIEND_EDIT_COMPLETE");
        intentFilter.addAction("com.bradator.global.ACTION_SEARCH_CONTACTS");
        getActivity().registerReceiver(editReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // contacts cache loader
        getLoaderManager().restartLoader(1, null, this).forceLoad();
        // The recent loader is started only before the first mode is set, because the show call
        // below then sets filterMode.
        if (filterMode == MODE_UNSET) {
            Bundle args = new Bundle();
            args.putBoolean("isInit", true);
            getLoaderManager().initLoader(LOADER_RECENT, args, this).startLoading();
        }
        // The second argument is STATE_ALL, so an unstored tab opens the full list; any other
        // stored state opens favorites.
        if (AppSettings.getInstance().getContactTab(getContext(), STATE_ALL) == STATE_ALL) {// Unset state is to display list
            showAllContacts();
        } else {
            showFavorites();
        }
        // With null, handleSearchIntent reads extras from the activity's own intent, so a widget
        // launch can start a number search.
        handleSearchIntent(null);
        firstResume = false;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The checked toggle decides the saved tab, which onResume reads back.
        AppSettings.getInstance().setContactTab(getContext(), allContactsButton.isChecked() ? STATE_ALL : STATE_FAVORITE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is closed and cleared so nothing keeps reading it after the fragment is gone.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if(editReceiver != null) {
            // Unregistering a receiver that was never registered, as after a permission denial,
            // throws IllegalArgumentException, which is ignored here.
            try {
                getActivity().unregisterReceiver(editReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            }
        }
        ThemeManager.getInstance().removeListener(this);
    }

    @Override
    public void onQuery(String query) {
        // Redraws both the frequent header list and the main list with their current data; nothing
        // is reloaded.
        if (getActivity() == null || listView == null)
            return;
        ArrayAdapter<?> adapt = (ArrayAdapter<?>) listView.getAdapter();
        if (adapt != null) {
            adapt.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.frg_whowho_contacts, container, false);
            // Because headerView survives view recreation, the header widgets are looked up only
            // the first time and the same instances are reused.
            if (headerView == null) {
                headerView = (LinearLayout) ViewUtil.inflate(getActivity(), R.layout.frg_whowho_contacts_grid, null);
                listView = (ListView) headerView.findViewById(R.id.gvListHeaderGrid2);
                countView = (TextView) headerView.findViewById(R.id.contacts_count);
                emptyView2 = (LinearLayout) headerView.findViewById(R.id.grid_header_empty_view);
            }

            searchView = (SearchTextView) rootView.findViewById(R.id.etSearch);
            toastLayout = (LinearLayout) rootView.findViewById(R.id.toast_layout_root);
            progressBar = (ProgressBar) rootView.findViewById(R.id.contacts_loading_prgress);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.contacts_mainlist);
            // The RecyclerView's own size does not change with its content, which lets it skip
            // relayout when items change.
            recyclerView.setHasFixedSize(true);
            divider = new ListDividerDecoration(getActivity(), R.drawable.s2_list_divider);

            footerLayout = (LinearLayout) headerView.findViewById(R.id.llGridFooter);
            emptyLayout = (LinearLayout) headerView.findViewById(R.id.llempty_layout);

            allContactsButton = (ToggleButton) headerView.findViewById(R.id.contacts_button01);
            favoriteButton = (ToggleButton) headerView.findViewById(R.id.contacts_button02);
            countView = (TextView) headerView.findViewById(R.id.contacts_count);

            // Button 클릭기능 set
            allContactsButton.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);

            // All contacts is the initial toggle; onResume then picks the saved tab.
            allContactsButton.setChecked(true);
        }catch (InflateException e) {
            return rootView;
        }

        if (!isAdded() || rootView == null) {
            return rootView;
        }

        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A stat event is sent once per touch on ACTION_DOWN; returning false leaves the
                // touch to the search field's normal handling.
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    StatUtil.getInstance().sendEvent(getActivity().getApplication(), "연락처탭", "연락처 검색창", "검색창");
                }
                return false;
            }
        });

        searchView.setTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignoreTextChange suppresses exactly one text change and then resets, so the next
                // keystroke filters again.
                if (!ignoreTextChange)
                    filterContacts(s.toString());
                else
                    ignoreTextChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Turns off suggestions so typed text reaches the watcher directly.
        searchView.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);// 추가 한영 문자열 설정

        searchView.setOnDeleteClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping delete on an empty field does nothing; otherwise the query is cleared
                // and the unfiltered list for the current mode reloads.
                if (StringUtil.isEmpty(searchView.getText().toString())) {
                    return;
                }

                searchQuery = null;
                filterContacts("");
            }
        });

        // Reapplies the last loading state; listEnabled starts true, so a fresh view hides the
        // progress bar.
        setLoadingState(listEnabled, true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any move away from idle calls toggleSoftInput with true, the same call
                // onOptionsItemSelected makes before acting on a menu item.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    CommonUtil.toggleSoftInput(searchView, true);
                }
            }
        });

        return rootView;
    }

    @Override
    public void setLoading(boolean loading) {
        try {
            // Ending a load clears the search text; ignoreTextChange is set first so the cleared
            // text does not start another filter load.
            if (!loading && searchView != null) {
                ignoreTextChange = true;
                searchView.setText(null);
            }
        } catch (Exception e) {
            // ignore exceptions
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView is detached from its parent when the view is destroyed.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Dismisses any confirm dialog this fragment opened so it does not outlive the view.
        DialogHelper.dismissDialogSafely(dialog);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // 키보드가 있다면 떼어주고 메뉴 작동 시킴
        CommonUtil.toggleSoftInput(searchView, true);

        // Opens the add-or-edit contact screen with the number taken from the last handled intent,
        // which may be null.
        if (item.getItemId() == R.id.add_contact) {
            ActionUtil.addOrEditContact(getActivity(), addPhone);
        }
        // Every menu item is marked checked and consumed here, so no item falls through to the
        // activity.
        item.setChecked(true);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * This function provide to management search result !!!
     * 
     * @param visible
     */
    public void setHeaderVisible(boolean visible) {
        // Shows or hides the toast layout with a zoom-and-fade animation; a null layout skips the
        // animation.
        if (toastLayout != null) {
            if (visible) {
                ImageUtil.setViewAnimation(toastLayout, R.anim.zoom_in_fade_in);
                toastLayout.setVisibility(View.VISIBLE);
            } else {
                ImageUtil.setViewAnimation(toastLayout, R.anim.zoom_out_fade_out);
                toastLayout.setVisibility(View.GONE);
            }
        }
        // Showing the header also switches to the loading state: progress bar visible and delete
        // button disabled.
        if (visible) {
            setLoadingState(false, true);
        }
    }

    /**
     * loaded hides or shows the progress bar; the search field is touched only when cansearch is
     * true, so the filter path passes false to leave the field as the user has it while results
     * load.
     */
    public void setLoadingState(boolean loaded, boolean cansearch) {
        if (searchView != null && cansearch) {
            searchView.setEnabled(cansearch);
            searchView.setDeleteEnabled(loaded);
        }
        if (progressBar != null) {
            progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
        }
        listEnabled = loaded;
    }

    /**
     * 자주 검색된 연락처 Dialog shows method !!!!
     * 
     * @param profile
     */

    public void showResetTimesDialog(final ContactProfile profile) {
        // On confirm, resets TIMES_CONTACTED to zero for this one contact so it drops out of
        // frequent-contact ordering; the dialog is kept in the dialog field so onDestroyView can
        // dismiss it.
        dialog = DialogHelper.createConfirmDialog(getActivity(), getString(R.string.MENU_friendatv_delete_top9),
                getString(R.string.MENU_friendatv_delete_top9_msg), false, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The profile's contact id is matched against Contacts._ID in the update's
                        // where clause.
                        String rawId = profile.getContactId();
                        ContentValues updateValues = new ContentValues();
                        updateValues.put(ContactsContract.Contacts.TIMES_CONTACTED, 0);

                        FriendContactsFragment.this.dialog.getContext().getContentResolver()
                                .update(ContactsContract.Contacts.CONTENT_URI, updateValues,
                                        ContactsContract.Contacts._ID + "=?", new String[] { rawId });

                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 뷰의 총 갯수를 표시해주는 컨트롤
     * 
     * @param totalCount
     */
    public void updateCountText(int totalCount) {
        // Groups thousands with commas and prints at least one digit: 1234 becomes 1,234 and 0
        // becomes 0.
        DecimalFormat df = new DecimalFormat("#,##0");
        String totalText;
        if (countView != null) {
            // The string resource is parsed as HTML, so markup in it styles the number.
            totalText = getString(R.string.STR_total_whowho_contacts_count, df.format(totalCount));
            countView.setText(Html.fromHtml(totalText));
        }
        // In favorite mode the favorite toggle shows the count; otherwise it goes back to its
        // plain label. textOn and textOff are set too, because a ToggleButton replaces its text
        // with them when its checked state changes.
        if (filterMode == FILTER_FAVORITE) {
            totalText = getString(R.string.STR_total_whowho_favorite_count, df.format(totalCount));
            if (favoriteButton != null) {
                favoriteButton.setText(Html.fromHtml(totalText));
                favoriteButton.setTextOn(Html.fromHtml(totalText));
                favoriteButton.setTextOff(Html.fromHtml(totalText));
            }
        } else {
            if (favoriteButton != null) {
                favoriteButton.setText(getString(R.string.STR_favorite));
                favoriteButton.setTextOn(getString(R.string.STR_favorite));
                favoriteButton.setTextOff(getString(R.string.STR_favorite));
            }
        }
        // An empty list drops the divider so no separator lines show with no rows.
        if (recyclerView != null && divider != null && totalCount == 0) {
            recyclerView.removeItemDecoration(divider);
        }
    }

    /**
     * Reads extras from the given intent, or from the activity's intent when null, and only acts
     * on a widget contact-search request.
     */
    public void handleSearchIntent(Intent newIntent) {

        addPhone = newIntent == null ? getActivity().getIntent().getStringExtra("extra_add_phone") : newIntent
                .getStringExtra("extra_add_phone");
        boolean searchPhone = newIntent == null ? getActivity().getIntent().getBooleanExtra(
                "isWidgetCall_contact_search", false) : newIntent.getBooleanExtra("isWidgetCall_contact_search",
                false);

        // addPhone is updated before this check, so it changes even when no search is requested.
        if (!searchPhone) {
            return;
        }

        String phone = newIntent == null ? getActivity().getIntent().getStringExtra("mPhone") : newIntent
                .getStringExtra("mPhone");

        if (!StringUtil.isEmpty(phone)) {
            final String number = phone;
            Handler h = new Handler();
            // Two seconds after the call, the number is put in the search box; the text watcher
            // then runs filterContacts. The checks inside skip it if the fragment or activity has
            // gone in the meantime.
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (searchView == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        return;
                    }

                    searchView.setText(number);
                }
            }, 2000);
        }
    }

    @SuppressWarnings("unchecked")
    public void setFilterMode(int newMode) {
        if (filterMode == newMode)
            return;
        queryType = QUERY_NONE;
        searchQuery = null;
        filterMode = newMode;
        resetRequired = true;
        if (isAdded()) {
            switch (filterMode) {
            case MODE_FAVORITE:
                getLoaderManager().restartLoader(LOADER_FAVORITE, null, this);// 즐겨찾기 로더 생성
                break;
            case MODE_ALL:
                getLoaderManager().restartLoader(LOADER_ALL, null, this);// 전체보기 로더 생성
                break;
            }
        }
        contactProfiles = ((WhoWhoAPP) getActivity().getApplicationContext()).getCacheHelper().getProfileMap();
        CommonUtil.hideKeyboard(getActivity());
    }

    /**
     * resetRequired is set by setFilterMode and cleared when an all, favorite or filter result is
     * applied; needReload is false while the cache loader is created and true once it finishes.
     */
    public boolean resetRequired = false;
    public boolean needReload = true;
    public boolean initialized = true;
    /**
     * Scroll position saved before a same-mode reload swaps the adapter; it is restored once and
     * then reset to zero.
     */
    int firstVisiblePosition = 0;
    
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A detached fragment gets no loader.
        if (!isAdded()) {
            return null;
        }
        switch (id) {
        case LOADER_RECENT:
            // isInit comes from the onResume args; a missing bundle means false.
            boolean isInit = args != null ? args.getBoolean("isInit") : false;
            return new CallLogListLoader(getActivity(), isInit);
        // Loader id 1 builds the contacts cache and is given the current cursor.
        case 1:// contacts cache loader
            contactsLoaded = true;
            needReload = false;
            return new ContactsLoader(getActivity(), cursor);
        case LOADER_FAVORITE:// 즐겨찾기
            setLoadingState(false, true);
            queryType = QUERY_NONE;
            // Starred contacts with a phone number, most contacted first.
            return new CursorLoader(getActivity(), ContactsContract.Contacts.CONTENT_URI, PROJECTION_BASIC,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1 AND " + ContactsContract.Contacts.STARRED + "=1",
                    null, ContactsContract.Contacts.TIMES_CONTACTED + " DESC");
        case LOADER_ALL:// 전체보기
            setLoadingState(false, true);
            queryType = QUERY_NONE;
            // Every contact with a phone number, in locale-aware name order.
            return new CursorLoader(getActivity(), ContactsContract.Contacts.CONTENT_URI, PROJECTION_BASIC,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1", null, ContactsContract.Contacts.DISPLAY_NAME
                            + " COLLATE LOCALIZED ASC");
        case LOADER_FILTER:
            // Passing false for cansearch shows progress but leaves the search field enabled so
            // typing can continue.
            setLoadingState(false, false);
            Uri baseUri;
            String[] projection;
            String select = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";
            String sort = "";
            // Numeric text searches phone numbers: for "1234" the URI becomes
            // Phone.CONTENT_FILTER_URI with /1234 appended, PROJECTION_FILTERED is used, the
            // has-number filter is dropped and queryType becomes QUERY_PHONE.
            if (searchQuery != null && DataUtil.isNumeric(searchQuery)) {
                baseUri = Uri.withAppendedPath(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                        Uri.encode(searchQuery));
                projection = PROJECTION_FILTERED;
                select = "";
                queryType = QUERY_PHONE;
            } else if (searchQuery != null && !DataUtil.isNumeric(searchQuery)) {
                baseUri = Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(searchQuery));
                projection = PROJECTION_BASIC;
                queryType = QUERY_NAME;
            } else {
                baseUri = ContactsContract.Contacts.CONTENT_URI;
                projection = PROJECTION_BASIC;
                queryType = QUERY_NONE;
            }

            // All, favorite and search modes sort by name. STATE_RECENT adds TIMES_CONTACTED>0,
            // with AND only when a selection already exists, and puts limit 9 into the sort string
            // so at most nine rows come back. Any other mode leaves the sort empty.
            switch (filterMode) {
            case MODE_ALL:
                sort = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
                break;
            case MODE_FAVORITE:
                sort = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
                break;
            case STATE_RECENT:
                select += StringUtil.isEmpty(select) ? ContactsContract.Contacts.TIMES_CONTACTED + ">0"
                        : " AND " + ContactsContract.Contacts.TIMES_CONTACTED + ">0";
                sort = ContactsContract.Contacts.TIMES_CONTACTED + " DESC limit 9";
                break;
            case MODE_SEARCH:
                sort = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
            break;
            }
            return new CursorLoader(getActivity(), baseUri, projection, select, null, sort);
        // Top nine contacts with a phone number by contact count.
        case LOADER_FREQUENT:
            setLoadingState(false, true);
            queryType = QUERY_NONE;
            return new CursorLoader(getActivity(), ContactsContract.Contacts.CONTENT_URI, PROJECTION_BASIC,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1 AND " + ContactsContract.Contacts.TIMES_CONTACTED
                            + ">0", null, ContactsContract.Contacts.TIMES_CONTACTED + " DESC limit 9");
        // Reads the app's private friend table, keeping rows whose STATE_CD is Y, sorted by
        // USER_NM.
        case LOADER_PROVIDER:
            setLoadingState(false, true);
            queryType = QUERY_NONE;
            return new CursorLoader(getActivity(), WhoWhoPrivateContentProvider.USER_FRIEND_URI, null,
                    "STATE_CD=?", new String[] { "Y" }, "USER_NM COLLATE LOCALIZED ASC");
        }
        // Unknown ids get no loader.
        return null;
    }

    /**
     * The adapters keep their cursors on reset; nothing is released here.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadResult(loader, (Cursor) data);
    }

    /**
     * Applies a finished load according to its loader id; nothing is applied once the fragment is
     * detached.
     */
    public void handleLoadResult(Loader<Cursor> loader, Cursor data) {
        if (!isAdded()) {
            return;
        }
        
        switch (loader.getId()) {
        case LOADER_RECENT:
            // The recent loader's cursor is not read here; the header list is built from the cache
            // helper's frequent contacts instead.
            ArrayList<ContactProfile> contactProfiles = ((WhoWhoAPP) getActivity().getApplicationContext()).getCacheHelper().getFrequentContacts();
            // No frequent contacts shows the header's empty view in place of the list.
            if(contactProfiles == null || contactProfiles.size() < 1){
                emptyView2.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else{
                if (listView != null) {
                    emptyView2.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter is set each time, and the ListView is then sized to fit all
                    // its rows inside the header.
                    listView.setAdapter(new FrequentContactAdapter(getActivity(), contactProfiles));
                    setListViewHeight(listView);
                }
            }
            // The starred list hides the whole frequent section, empty view included.
            if(filterMode == FILTER_FAVORITE){
                emptyView2.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        break;
        case 1:// contacts cache loader
            // The cache loader has finished, so the adapter redraws with fresh profiles.
            needReload = true;
            if (adapter != null) {
                ((CursorListener)adapter).onRefreshed();
            }
            break;
        case LOADER_FAVORITE:
        case LOADER_ALL:
        	 // Loading ends here even if the result is then dropped.
        	 setLoadingState(true, true);
             // While a search is active, a late full-list result is dropped unless the mode
             // changed; for example, a LOADER_ALL result arriving after the user typed kim does
             // not replace the search results.
             if (queryType != QUERY_NONE && !resetRequired) {
                 return;
             }

             // The previous cursor is closed before the new one takes its place.
             if (cursor != null) {
                 cursor.close();
             }
             // Only a reload in the same mode keeps the scroll position; a mode change starts at
             // the top.
             if (!resetRequired) {
                 if (recyclerView != null) {
                     RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                     if (lm instanceof LinearLayoutManager) {
                         firstVisiblePosition = ((LinearLayoutManager) lm).findFirstVisibleItemPosition(); // listview
                     } else if (lm instanceof GridLayoutManager) {
                         firstVisiblePosition = ((GridLayoutManager) lm).findFirstVisibleItemPosition();// gridview
                     }
                 }
             }

             resetRequired = false;

             // A new ContactListAdapter is built with the shared header view for each full or
             // starred load.
             adapter = new ContactListAdapter(getActivity(), data, recyclerView,
                     new ListStyleLayoutManager(getActivity()), headerView, 1);
             // Only the all-contacts list keeps the divider.
             if(loader.getId() != LOADER_ALL) recyclerView.removeItemDecoration(divider);
             ((BaseCursorAdapter) adapter).loadMode = 0;

             if (recyclerView != null) {
                 recyclerView.setAdapter(adapter);

                 recyclerView.setVisibility(View.VISIBLE);
             }
             cursor = data;
             updateCountText(data == null ? 0 : data.getCount());
             // With a saved position of zero the list scrolls smoothly to the top; otherwise it
             // jumps to the saved row and the saved value is reset.
             if (firstVisiblePosition == 0) {
                 recyclerView.smoothScrollToPosition(0);
             }
             else {
                 recyclerView.scrollToPosition(firstVisiblePosition);
                 firstVisiblePosition = 0;
             }

            break;
        case LOADER_FILTER:
            // Search results end loading without changing the search field's state.
            boolean cansearch = false;
            setLoadingState(true, cansearch);
            // A result for an empty query is dropped, because filterContacts reloads the full or
            // starred list instead.
            if (queryType == QUERY_NONE) {
                return;
            }

            resetRequired = false;
            cursor = data;
            if (cursor == null) {
                updateCountText(0);
            } else {
                // In favorite mode a ContactCursorAdapter is replaced with a ContactListAdapter in
                // loadMode 1; otherwise the existing adapter rebinds to the new cursor through
                // onRowBound.
                if (filterMode == FILTER_FAVORITE && adapter instanceof ContactCursorAdapter) {
                    recyclerView.setAdapter(null);
                    adapter = new ContactListAdapter(getActivity(), data, recyclerView, new ListStyleLayoutManager(
                            getActivity()), headerView, 1);
                    ((BaseCursorAdapter) adapter).loadMode = 1;

                    if (recyclerView != null) {
                        recyclerView.setAdapter(null);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (adapter instanceof ContactCursorAdapter)
                        recyclerView.removeItemDecoration(divider);
                    if(adapter instanceof CursorListener){
                    	((CursorListener)adapter).onRowBound(cursor, 1);   
                    }
                }
                // The count shows the number of rows the search returned.
                updateCountText(cursor.getCount());
            }
            cursor = data;
            break;
        }
        // Requests a collection on devices below Lollipop after each applied result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            System.gc();
        }
    }

    /**
     * Empty text clears the query and force-reloads the full or starred list; other text starts
     * the filter loader, which reads searchQuery when it builds its query.
     */
    public void filterContacts(String searchSet) {
        Bundle args = new Bundle();
        searchQuery = TextUtils.isEmpty(searchSet) ? null : searchSet;

        if (searchSet == null || searchSet.equals("")) {
            queryType = QUERY_NONE;
            args.putBoolean("isFilter", false);
            switch (filterMode) {
            case MODE_FAVORITE:
                if (isAdded()) {
                    // The footer is hidden for the starred list and shown for search results.
                    footerLayout.setVisibility(View.GONE);
                    getLoaderManager().restartLoader(LOADER_FAVORITE, null, this).forceLoad();
                }
                break;
            case MODE_ALL:
                if (isAdded()) {
                    getLoaderManager().restartLoader(LOADER_ALL, null, this).forceLoad();
                }
                break;
            }
        } else {
            args.putBoolean("isFilter", true);
            if (isAdded()) {
                footerLayout.setVisibility(View.VISIBLE);
                getLoaderManager().restartLoader(LOADER_FILTER, args, this);
            }
        }
        if (isAdded()) {
            contactProfiles = ((WhoWhoAPP) getActivity().getApplicationContext())
                    .getCacheHelper().getProfileMap();
        }
    }

    @Override
    public void onClick(View arg0) {
        // Ignores clicks with no view or while detached.
        if (arg0 == null || !isAdded()) {
            return;
        }
        // The empty layout is hidden before either list is shown.
        emptyLayout.setVisibility(View.GONE);
        switch (arg0.getId()) {
        case R.id.contacts_button01:// 전체보기
            showAllContacts();
            StatUtil.getInstance().sendEvent(getActivity().getApplication(), "연락처탭", "자주연락한목록", "자주연락한목록 메뉴");
            break;
        case R.id.contacts_button02:// 즐겨찾기
            showFavorites();
            StatUtil.getInstance().sendEvent(getActivity().getApplication(), "연락처탭", "즐겨찾기", "즐겨찾기 메뉴");
            break;
        default:
            break;
        }
    }

    /**
     * Switches to starred contacts: the frequent header list, its empty view, the footer and the
     * divider are hidden, and the toggles are set to match.
     */
    private void showFavorites() {
        setFilterMode(MODE_FAVORITE);
        listView.setVisibility(View.GONE);
        emptyView2.setVisibility(View.GONE);
        recyclerView.removeItemDecoration(divider);

        footerLayout.setVisibility(View.GONE);
        favoriteButton.setChecked(true);
        allContactsButton.setChecked(false);
    }

    /**
     * Switches to all contacts; the frequent list shows only when its adapter has rows, and its
     * empty view otherwise.
     */
    private void showAllContacts() {
        setFilterMode(MODE_ALL);

        if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            emptyView2.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView2.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        footerLayout.setVisibility(View.VISIBLE);
        allContactsButton.setChecked(true);
        favoriteButton.setChecked(false);
    }

    /**
     * Resets the contact count for every contact on a background thread behind a non-cancelable
     * progress dialog.
     */
    class ClearFrequentContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtil.showLoadingDialog(getActivity(), progressDialog);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return clearTimesContacted(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onClearFinished(result);
        }

        /**
         * A null selection makes the update apply to every row of the contacts table.
         */
        protected Void clearTimesContacted(Void... params) {
            ContentValues updateValues = new ContentValues();
            updateValues.put(ContactsContract.Contacts.TIMES_CONTACTED, 0);
            getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, updateValues, null, null);
            return null;
        }

        /**
         * Dismisses the progress dialog once the update finishes.
         */
        protected void onClearFinished(Void result) {
            DialogUtil.dismissDialog(progressDialog);
            super.onPostExecute(result);
        }
    }

    /**
     * Measures every row at most the list's current width, sums their heights and sets that as the
     * list's height, so the header list shows all rows without scrolling; three rows of 72 px give
     * 216 px.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;

        }
        int totalHeight = 0;
        int adapWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int idx = 0; idx < listAdapter.getCount(); idx++) {
            View listItem = listAdapter.getView(idx, null, listView);
            listItem.measure(adapWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * This function provide to activate profile, favorite tool, edit contact data
     * To implement context menu item selected !!!
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Handles only item ids below 10 while the fragment is visible and the list has rows;
        // anything else returns false.
        if (!getUserVisibleHint() || item.getItemId() >= 10 || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        contactProfiles = ((WhoWhoAPP) getActivity().getApplicationContext()).getCacheHelper().getProfileMap();
        // The selected position is used as the profile map key as text, so position 5 looks up key
        // "5"; positions below 1 are rejected.
        int i = ((BaseCursorAdapter) adapter).getSelectedPosition();
        ContactProfile profile = contactProfiles.get("" + i);
        if (i < 1) {
            return false;
        }
        int ret;
        switch (item.getItemId()) {
        // Id 1 opens an SMS to the profile's number with an empty body; id 2 opens add or edit for
        // it, ignoring any exception.
        case 1:
            Intent intent = ActionUtil.createSmsIntentWithBody(getContext(), profile.getPhoneNumber(), "");
            getActivity().startActivity(intent);
            return true; // sms
        case 2:
            try {
                ActionUtil.addOrEditContact(getActivity(), profile.getPhoneNumber());
                StatUtil.getInstance().sendEvent(getActivity().getApplication(), "연락처탭", "연락처롱클릭", "연락처");
            } catch (Exception e) {
                // ignore
            }
            return true; // addCntct
        case 3:
            // Flips the favorite flag, stores the profile back under its contact id and writes
            // STARRED as 1 or 0 to the contact. The stat event is sent only when the new state is
            // 0.
            profile.setFavorite(!profile.isFavorite());
            ret = profile.isFavorite() ? 1 : 0;
            contactProfiles.put(profile.getContactId(), profile);
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.STARRED, ret); // 0=>unstarred,1=>starred
            getContext().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                    ContactsContract.Contacts._ID + "=?", new String[] { profile.getContactId() });
            LogUtil.debug(tag, String.format("즐겨찾기 : %s", ret != 0));
            if (ret == 0) {
                StatUtil.getInstance().sendEvent(getActivity(), "연락처탭", "연락처롱클릭", "즐겨찾기추가");
            }
            Toast.makeText(getContext(),
                    ret != 0 ? R.string.TOAST_friendatv_regist_favorite : R.string.TOAST_friendatv_unregist_favorite,
                    Toast.LENGTH_LONG).show();
            return true; // favorite
        case -1:
            // A missing photo is looked up in the image cache by contact id, then by display name,
            // then by server image URL; the first bitmap found is used and may still be null.
            if (profile.getPhoto() == null) {
                Bitmap b = ImageCache.getInstance(200).getBitmap(profile.getContactId());
                if (b == null) {
                    b = ImageCache.getInstance(200).getBitmap(DataUtil.getDisplayName(profile));
                    if (b == null) {
                        b = ImageCache.getInstance(200).getBitmap(Constants.imageServerUrl + profile.getImageUrl());
                    }
                }
                profile.setPhoto(b);
            }
            // Installs a home-screen shortcut for the profile with the photo found above.
            ActionUtil.createShortcut(getActivity(), profile.getDisplayName(), "install", profile);
            return true; // shortcut
        default:
            return super.onContextItemSelected(item);
        }
    }

    /**
     * The listener for listview item click !!!!
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header list's adapter returns ContactProfile items from getItem, which this cast
        // relies on.
        ContactProfile cp = (ContactProfile) parent.getAdapter().getItem(position);
        if (cp != null) {
            // Only a profile with a number opens the quick contact screen; the stat event is sent
            // for any profile.
            if (!StringUtil.isEmpty(cp.getPhoneNumber())) {
                Intent q = new Intent(getActivity(), AtvWhoWhoQuickContactBadge.class);
                q.putExtra("Contact_id", cp.getContactId());
                q.putExtra("userPh", cp.getPhoneNumber());
                // A blank display name falls back to the DISPLAY_NAME stored in the profile's
                // extras.
                if (StringUtil.isEmpty(cp.getDisplayName())) {
                    Bundle b = cp.getExtras();
                    if (b != null) {
                        q.putExtra("userNm", b.getString(ContactsContract.Contacts.DISPLAY_NAME));
                    }
                } else {
                    q.putExtra("userNm", cp.getDisplayName());
                }
                q.putExtra("photoId", cp.getPhotoId());
                contactProfiles = ((WhoWhoAPP) getActivity().getApplicationContext()).getCacheHelper().getProfileMap();
                // The cached profile, when present, adds its message and state code to the intent.
                ContactProfile mCp = contactProfiles.get(cp.getContactId());
                if (mCp != null) {
                    q.putExtra("message", mCp.getMessage()); // r_msg
                    q.putExtra("stateCd", mCp.getStateCode());
                }
                startActivity(q);
            }
            StatUtil.getInstance().sendEvent(getActivity().getApplication(), "연락처탭", "자주연락한목록", "자주연락한목록");
        }
    }

    /**
     * Asks to remove the long-clicked contact from the frequently contacted list.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // On confirm, the number at this position is appended to the stored deleted-frequent list
        // with a trailing semicolon, so a stored "A;" plus number B becomes "A;B;", and the
        // profile is removed from the cached list.
        dialog = DialogHelper.createTwoButtonDialog(getActivity(),
                getActivity().getString(R.string.STR_frequently_contact_calls_delete),
                getActivity().getString(R.string.STR_frequently_contact_calls_delete_detail), true,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ArrayList<ContactProfile> profiles = ((WhoWhoAPP) getActivity().getApplicationContext())
                                .getCacheHelper().getFrequentContacts();
                        // The position must still be inside the cached list, which may have
                        // changed since the dialog opened.
                        if (profiles != null && profiles.size() > 0 && profiles.size() - 1 >= position) {
                            String delNumbers = AppSettings.getInstance().getDeletedFrequentNumbers(getActivity())
                                    + profiles.get(position).getPhoneNumber() + ";";
                            AppSettings.getInstance().setDeletedFrequentNumbers(getActivity(), delNumbers);
                            profiles.remove(position);

                            // Removing the last profile swaps the header list for its empty view.
                            if (profiles != null && profiles.size() <= 0) {
                                emptyView2.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
                    }
                }, null);
        dialog.show();
        return true;
    }

    /**
     * Adapter for the frequent header list; rows come from the cache helper's frequent contacts,
     * which are re-read on every count and item call, so removals from that cached list show up
     * after notifyDataSetChanged.
     */
    class FrequentContactAdapter extends ArrayAdapter implements View.OnClickListener, View.OnLongClickListener {

        private ArrayList<ContactProfile> profiles;
        private Context context;
        

        @Override
        public Object getItem(int position) {
            return getProfile(position);
        }

        public FrequentContactAdapter(Context context, ArrayList<ContactProfile> profiles) {
            super(context, R.layout.row_whowho_list);
            this.context = context;
            this.profiles = profiles;
        }

        @Override
        public int getCount() {
            // Shows at most three rows: five profiles give 3, two give 2, and a null list gives 0.
            profiles = ((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().getFrequentContacts();
            if (profiles != null) {
                if (profiles.size() > 2) {
                    return 3;
                } else {
                    return profiles.size();
                }
            }
            
            return 0;
        }

        /**
         * Re-reads the cached list each time, so the position indexes its current contents.
         */
        public ContactProfile getProfile(int position) {
            profiles = ((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().getFrequentContacts();
            return profiles.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row and inflates one only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_whowho_list, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.txtName);
            TextView userPhNo = (TextView) convertView.findViewById(R.id.txtPhoneNumber);
            ImageView imgBG = (ImageView) convertView.findViewById(R.id.ivBG);
            RoundedImageView img = (RoundedImageView) convertView.findViewById(R.id.img);
            ImageView callIco = (ImageView) convertView.findViewById(R.id.btnWhoWhoContactsCall);

            ContactProfile cp = getProfile(position);
            
            // The name falls back in order: display name, DISPLAY_NAME in the extras, then the
            // formatted phone number.
            if(!StringUtil.isEmpty(cp.getDisplayName())){
                name.setText(cp.getDisplayName());
            }else {
                Bundle b = cp.getExtras();
                if (b != null && !StringUtil.isEmpty(b.getString(ContactsContract.Contacts.DISPLAY_NAME))) {
                    name.setText(b.getString(ContactsContract.Contacts.DISPLAY_NAME));
                }else {
                    String phoneNo = StringUtil.formatPhoneNumber(cp.getPhoneNumber(), context);
                    name.setText(phoneNo);
                }
            }
            // The formatted number is set but the field is hidden, so only the name shows.
            if (!StringUtil.isEmpty(cp.getPhoneNumber())) {
                userPhNo.setText(StringUtil.formatPhoneNumber(cp.getPhoneNumber(), context));
                userPhNo.setVisibility(View.GONE);
            }

            // A loaded photo wins; reset clears what the recycled view showed before.
            if (cp.getPhoto() != null) {		
                img.reset();
                img.setImageBitmap(cp.getPhoto());
            } else {
                img.reset();
                // With no photo id and no image URL, a name whose first character is in the
                // regex's Latin or Hangul ranges gets a letter avatar on a background, as for
                // "Kim"; others, such as a name starting with a digit, get the default icon.
                // Themed drawables replace the built-in ones when a custom theme is set.
                if ((cp.getPhotoId() <= 0) && StringUtil.isEmpty(cp.getImageUrl())) {//프로필 사진이 없는경우.

                    if (name.getText().length() > 0 && name.getText().toString().substring(0, 1).matches("[a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*")) {
                                imgBG.setVisibility(View.VISIBLE);
                            if (CommonUtil.hasCustomTheme(context)) {            //테마사용할 경우
                                ThemeDrawableLoader.getInstance().loadImage(context, imgBG, "theme_recent_info_ic_06");
                            } else {
                                imgBG.setImageResource(R.drawable.svg_recent_ic_gray_bg_copy); // empty
                            }
                            img.setImageWithSizeAndFlag(context, name.getText().toString(), 20, ThemeColorManager.getInstance().getColorOrDefault("ContactNameText"), 0);
                    } else {
                        imgBG.setVisibility(View.INVISIBLE);
                            if (CommonUtil.hasCustomTheme(context)) {        //테마사용할 경우
                                ThemeDrawableLoader.getInstance().loadImage(context, img, "theme_recent_info_ic_05");
                            } else {
                                img.setImageResource(R.drawable.svg_recent_ic_05); // empty
                            }
                    }
                } else {
                    // The server image URL is passed unless it is empty or the share type is "B",
                    // in which case null is passed along with the number and contact id.
                    img.setUrlContactAndProfile(StringUtil.isEmpty(cp.getImageUrl()) || "B".equals(cp.getShareType()) ? null : Constants.imageServerUrl
                            + cp.getImageUrl(), cp.getPhoneNumber(), cp.getContactId(), cp);
                }
            }
            
            // The call button is enabled only for a profile with a number.
            if(StringUtil.isEmpty(cp.getPhoneNumber())){
                callIco.setEnabled(false);
            }else{
                callIco.setEnabled(true);
            }
            // Both the row and the call button carry the row position as their tag for the click
            // handlers; the button is made non-focusable so the row can still take clicks.
            convertView.setTag(position);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
            callIco.setTag(position);
            callIco.setOnClickListener(this);
            callIco.setFocusable(false);
            
            return convertView;
        }

        /**
         * Click listener for rows and the call button
         */
        @Override
        public void onClick(View arg0) {
            // The tag set in getView is the row position, so this string holds it as text, for
            // example "2".
            String phoneNumber = arg0.getTag() + "";

            switch (arg0.getId()) {
            case R.id.btnWhoWhoContactsCall:
                int position = (Integer) arg0.getTag();
                if (!StringUtil.isEmpty(phoneNumber)) {
                    // A tag containing Contact_id is split on ":" and the part after it is used as
                    // a contact id to query the first phone row; the number dialed still comes
                    // from the profile at the tag's position.
                    if (phoneNumber.contains("Contact_id")) {
                        String[] ss = phoneNumber.split(":");
                        if (ss != null && ss.length > 1) {
                        String contact_id = ss[1];
                        Cursor phoneCursor = context.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { contact_id },
                                ContactsContract.CommonDataKinds.Phone._ID + " ASC limit 1");// contactId
                        if (phoneCursor != null && phoneCursor.getCount() > 0) {
                            phoneCursor.moveToFirst();
                            phoneCursor.getString(0);
                        }
                        ActionUtil.openCallScreen(null, context, profiles.get(position).getPhoneNumber());
                        if(phoneCursor != null) phoneCursor.close();
                        }
                    } else {
                        // A plain position tag is parsed back to an index, and that profile's
                        // number is dialed.
                        ActionUtil.openCallScreen(null, context, profiles.get(Integer.parseInt(phoneNumber)).getPhoneNumber());
                    }

                    StatUtil.getInstance().sendEvent(context.getApplicationContext(),
                            "WhoWhoContactListCustomAdapterForCursor", "Press Call Button",
                            "연락처 전화버튼");
                }
                break;
            default:
                // A row tap opens the recent-detail screen with the normalized display name from
                // DataUtil as PHONE_NUMBER, or null when it is empty. CLEAR_TOP with SINGLE_TOP
                // reuses an existing instance of that screen.
                position = Integer.parseInt(phoneNumber);
                ContactProfile cp = profiles.get(position);
                LogUtil.debug(tag, String.format("DataUtil.getDisplayName(cp) : %s", DataUtil.getDisplayName(cp)));
                StatUtil.getInstance().sendEvent(getActivity(), "연락처탭", "연락처상세", "연락처상세");
                Intent i = new Intent(context, AtvRecentDetail.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra(
                        "PHONE_NUMBER",
                        StringUtil.isEmpty(DataUtil.getDisplayName(cp)) ? null : StringUtil
                                .normalizeNumber(DataUtil.getDisplayName(cp)));
                i.putExtra("FROM", "CONTACT");
                context.startActivity(i);
                break;
            }
        }

        @Override
        public boolean onLongClick(View arg0) {
            // Same deletion as onItemLongClick, but it works on the list this adapter last read
            // and does not check the position against its size.
            final int delPosition = (Integer) arg0.getTag();
    
            DialogHelper.createTwoButtonDialog(context, context.getResources().getString(R.string.STR_frequently_contact_calls_delete), context.getResources().getString(R.string.STR_frequently_contact_calls_delete_detail), true, new DialogInterface.OnClickListener() {
    
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    
                    // Removing from this list changes the cache helper's list, since getCount and
                    // getProfile read that same list back.
                    if (profiles != null && profiles.size() > 0) {
                    String delNumbers = AppSettings.getInstance().getDeletedFrequentNumbers(context) + profiles.get(delPosition).getPhoneNumber() + ";";
                    AppSettings.getInstance().setDeletedFrequentNumbers(context, delNumbers);
                    profiles.remove(delPosition);
         
                    if (profiles != null && profiles.size() <= 0) {
                        emptyView2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    }
                    ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
                }
            }, null).show();
            return true;
        }
    }

    /**
     * Visibility changes need no work here.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
    }

}
