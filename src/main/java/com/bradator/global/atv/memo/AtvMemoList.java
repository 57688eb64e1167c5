/*
 * Shows the stored memos in a searchable list, deletes the checked memos or every memo currently
 * shown, and opens the memo detail screen for a tapped memo or for a contact picked from a popup.
 * Memos are read from DbHelper on a background MemoSearchTask and cached in memos. They are then
 * filtered by the search text and by the headline chosen in the sort popup, and marked with date
 * headers before the adapter is refilled. The mode value decides which options menu is inflated
 * and whether a row tap toggles its checkbox or opens details. Contacts take the same
 * cache-then-filter path through ContactSearchTask, and the one dialog field holds whichever popup
 * is open.
 */
package com.bradator.global.atv.memo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbarAndEmpty;
import com.bradator.global.atv.friend.ChosungUtils;
import com.bradator.global.domain.Memo;
import com.bradator.global.fragment.memo.MemoAdapter;
import com.bradator.global.fragment.memo.QuickDialAdapter;
import com.bradator.global.fragment.dialer.QuickDialList;
import com.bradator.global.fragment.recent.RecentSortAdapter;
import com.bradator.global.listener.PositionListener;
import com.bradator.global.listener.CheckableView;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.widget.SearchTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for the add button and the header row, for taps on memo rows, and for
 * PositionListener callbacks, which set the mode.
 */
public class AtvMemoList extends AtvBaseToolbarAndEmpty
        implements View.OnClickListener, AdapterView.OnItemClickListener, PositionListener {
    /**
     * Log tag passed to LogUtil.debug calls in this class.
     */
    private final String tag = "AtvMemoList";

    /**
     * Current screen mode, read by search and onItemClick; only setMode assigns it after the
     * initial 0.
     */
    private int mode = 0;
    /**
     * Menu resource that onPrepareOptionsMenu inflates; any value not above zero, such as the
     * initial -1, leaves the menu uncleared and nothing is inflated.
     */
    private int menuResId = -1;

    /**
     * The activity itself, set in onCreate, so code inside anonymous listeners can reach it
     * without qualifying this.
     */
    private Context context;
    private MemoAdapter memoAdapter;
    private RecentSortAdapter sortAdapter;
    private QuickDialAdapter contactAdapter = null;
    /**
     * Most recent memo search, kept so that the next search can cancel it before starting its own.
     */
    private AsyncTask<Void, Void, Void> searchTask;
    /**
     * Most recent contact filter started from the popup search box, kept for the same
     * cancel-then-replace step.
     */
    private AsyncTask<Void, Void, Void> quickSearchTask;
    /**
     * Mirrors the header checkbox: true only after every row was checked at once or the last
     * unchecked row was checked.
     */
    private boolean allChecked = false;
    /**
     * Full memo list from the last forced database load; searches without a forced reload filter
     * this copy. It is reassigned on the background thread of a loading MemoSearchTask.
     */
    private ArrayList<Memo> memos = new ArrayList<Memo>();
    /**
     * Contact cache that ContactSearchTask refills when loading everything and filters when the
     * popup search box changes.
     */
    private ArrayList<QuickDialList> contacts = new ArrayList<QuickDialList>();
    /**
     * Single dialog shared by the contact popup and the sort popup; each show dismisses the
     * previous one, and onDestroy dismisses the last.
     */
    private AlertDialog dialog = null;

    /**
     * True while the contact popup is open, so the add button cannot start a second contact load
     * and popup.
     */
    private boolean popupShowing = false;
    /**
     * Set in onPause so that onResume can tell a return to this screen from the first start.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.atv_memo_list);
        setEmptyContainer(findViewById(R.id.empty_container2));
        setContainerView(findViewById(R.id.container2));
        initToolbar();

        // Sends a screen-view event under a fixed screen name.
        StatUtil.getInstance().sendScreenView(getApplicationContext(), "전체메모");

        // initViews must run before the first load because filterByHeadline and setMode read
        // sortAdapter; the first task forces a database read with no query.
        initViews();
        new MemoSearchTask(null, true).execute();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_memo);
    }

    @Override
    public void navigateUp() {
        // Both ways out report RESULT_OK to the activity that started this screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 액티비티 분석 시작
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 액티비티 분석 종료
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last popup is dismissed here so its window is not left attached to a destroyed
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate paused is still false and nothing runs; after a real
        // return, the current search text is rerun with a forced database reload, so memos changed
        // elsewhere appear.
        if (paused == true) {
            paused = false;
            SearchTextView etSearch = (SearchTextView) findViewById(R.id.etSearch);
            if (isFinishing() == false && etSearch != null) {
                search(etSearch.getText().toString(), true);
            }
        }
    }

    private void initViews() {
        ListView list = (ListView) findViewById(R.id.list);
        final SearchTextView etSearch = (SearchTextView) findViewById(R.id.etSearch);
        Button btAddMemo = (Button) findViewById(R.id.btAddMemo);
        View outHeader = findViewById(R.id.outHeader);

        //리스트뷰
        list.setOnItemClickListener(this);
        btAddMemo.setOnClickListener(this);
        outHeader.setOnClickListener(this);

        // Each edit starts a new search over the cached memos, without a database reload.
        etSearch.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(etSearch.getText().toString(), false);
            }
        });

        // Builds the sort labels with the "all" label at index 0 and the spinner options shifted
        // by one, so option i sits at index i+1; for example, three options give four labels.
        String[] options = getResources().getStringArray(R.array.memo_spinner);
        String[] nameList = new String[options.length + 1];
        nameList[0] = getString(R.string.STR_memo_all);
        for (int i = 0; i < options.length; i++) {
            nameList[i+1] = options[i];
        }

        // Seven fixed type values paired with the labels; type 0 hides the sort container in
        // showSortDialog and selects the no-menu case in setMode.
        Integer[] list_type = {0, 1, 2, 3, 4, 5, 6};
        sortAdapter = new RecentSortAdapter(this, R.layout.row_search_prelocal, list_type, nameList);

    }

    /**
     * Builds and shows the contact picker popup around the given list; picking a row opens the
     * memo detail screen for that contact's number.
     */
    private void showContactDialog(ArrayList<QuickDialList> list) {
        View view = ViewUtil.inflate(getApplicationContext(), R.layout.item_popup_dialer_contact_list, null);
        final ListView lv = (ListView) view.findViewById(R.id.lvContactResult);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitleResultDialog);
        final SearchTextView searchView = (SearchTextView) view.findViewById(R.id.etSearch);
        searchView.setVisibility(View.VISIBLE);

        // Only one popup may be open, so any earlier one is dismissed before the shared field is
        // replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this, R.style.CustomAlertTheme)
                .setView(view)
                .create();
        tvTitle.setText(getString(R.string.STR_choice_friend));

        lv.setFastScrollEnabled(true);
        // setContactList creates contactAdapter on first use, so it must run before the adapter is
        // attached to the list.
        setContactList(list);
        lv.setAdapter(contactAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.debug(tag, "[DEV_MEMO]");
                if (dialog != null && dialog.isShowing()) {
                    popupShowing = false;
                    dialog.dismiss();
                }
                // The bounds check guards against a position that no longer exists after the popup
                // list was refiltered.
                if (contactAdapter != null && contactAdapter.getCount() > position) {
                    QuickDialList item = contactAdapter.getItem(position);
                    String number = item.getNumber();

                    Intent intent = new Intent(AtvMemoList.this, AtvMemoDetail.class);
                    intent.putExtra("EXTRA_KEY_DETAIL", "TOP_MEMO");
                    intent.putExtra("FRG_PAGE", 3);
                    // Passes the picked contact's number in normalized form with fixed extras,
                    // while a tap on a memo row sends MEMO_ALL and the memo's id instead.
                    intent.putExtra("PHONE_NUMBER", StringUtil.normalizePhoneNumber(number));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 2799);
                }
            }
        });

        ImageButton ibtnClose = (ImageButton) view.findViewById(R.id.ibClose);
        ibtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupShowing = false;
                searchView.setKeyboardVisible(true);
                dialog.dismiss();
            }
        });
        // The dismiss listener resets the flag on every way the popup can close, including paths
        // that skip the close button and item handlers.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popupShowing = false;
            }
        });

        searchView.setTextColor(Color.rgb(145, 159, 174));
        // Typing in the popup only filters the contacts already cached by the load that opened it.
        searchView.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = searchView.getText().toString();
                searchContacts(keyword);
            }
        });

        dialog.show();
        popupShowing = true;
    }

    /**
     * Shows the sort popup; it shares the dialog field with the contact popup, and its view is
     * attached after create and before show.
     */
    private void showSortDialog() {
        View view = ViewUtil.inflate(this, R.layout.item_popup_dialer_contact_list, null);
        final ListView lv = (ListView) view.findViewById(R.id.lvContactResult);
        lv.setAdapter(sortAdapter);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this, R.style.CustomAlertTheme)
                .create();

        TextView title = (TextView) view.findViewById(R.id.tvTitleResultDialog);
        title.setText(getString(R.string.STR_memo_option_all));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (sortAdapter == null) {
                    return;
                }

                // The selection stored in sortAdapter is what filterByHeadline and setMode read
                // later, so setSelectedIndex must come before the search below.
                final int type = sortAdapter.getItem(position);
                sortAdapter.setSelectedIndex(position);

                final TextView sort = (TextView) findViewById(R.id.btnSort);
                sort.setText(sortAdapter.getSelectedOption());

                SearchTextView etSearch = (SearchTextView) findViewById(R.id.etSearch);
                search(etSearch.getText().toString(), false);

                View sortContainer = findViewById(R.id.lySortContainer);
                // Type 0, the "all" entry, hides the sort container; any other type shows it.
                if (type == 0) {
                    sortContainer.setVisibility(View.GONE);
                } else {
                    sortContainer.setVisibility(View.VISIBLE);
                }

                dialog.dismiss();
            }
        });

        ImageButton ibtnClose = (ImageButton) view.findViewById(R.id.ibClose);
        ibtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * With deleteAll, collects the id of every item currently in the adapter, which is the list
     * after the search text and headline filter, not necessarily every stored memo; otherwise only
     * checked items are collected. An empty collection shows a toast instead of asking.
     */
    private void deleteMemos(boolean deleteAll) {
        if (isFinishing() == true) {
            return;
        }

        if (memoAdapter == null) {
            return;
        }

        ArrayList<Integer> delete_ids = new ArrayList<Integer>();
        for (int i = 0; i < memoAdapter.getCount(); i++) {
            if (deleteAll == true) {
                delete_ids.add(memoAdapter.getItem(i).get_ID());
            } else {
                CheckableView item = memoAdapter.getItem(i);
                if (item != null && item.isChecked()) {
                    delete_ids.add(memoAdapter.getItem(i).get_ID());
                }
            }
        }
        //Check
        if (delete_ids.size() > 0) {
            confirmDelete(delete_ids, deleteAll, delete_ids.size());
        } else {
            DialogHelper.showLongToast(this, getString(R.string.TOAST_select_item_for_delete));
        }
    }

    /**
     * Deleting all shown memos always asks first. A selected delete asks only while
     * AppSettings.isDeleteMyWhoPopup is set, shows the count of chosen items, and an answer of "Y"
     * clears that setting so later selected deletes run at once; with the setting off, deleteIds
     * runs directly.
     */
    private void confirmDelete(final ArrayList<Integer> ids, boolean all, int size) {
        if (all) {//모두삭제는 팝업 호출
            DialogHelper helper = new DialogHelper();
            final Dialog alertDialog = helper.createDeleteHistoryDialog(this, 26, true, 0).create();
            alertDialog.show();
            helper.setDeleteListener(new DialogHelper.DeleteListener() {
                @Override
                public void onDeleteConfirmed(DialogInterface dialogInterface, String which) {
                    // A confirmation without a dialog interface is ignored and nothing is deleted.
                    if (dialogInterface == null) {
                        return;
                    }
                    LogUtil.debug(tag, "Delete All TypeID = 26");
                    deleteIds(ids);

                    // The search box is cleared after a full delete, and the adapter is told to
                    // redraw.
                    SearchTextView etSearch = (SearchTextView) findViewById(R.id.etSearch);
                    if (etSearch != null) {
                        etSearch.setText("");
                    }

                    if (memoAdapter != null) {
                        memoAdapter.notifyDataSetChanged();
                    }

                    if(alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                }
            });
        } else {
            // 사전 팝업 선택 옵션 체크
            if (AppSettings.getInstance().isDeleteMyWhoPopup(this)) {
                DialogHelper helper = new DialogHelper();
                final Dialog popupDialog = helper.createDeleteHistoryDialog(context, 26, false, size).create();
                popupDialog.show();
                helper.setDeleteListener(new DialogHelper.DeleteListener() {
                    @Override
                    public void onDeleteConfirmed(DialogInterface alertDialog, String which) {
                        LogUtil.debug(tag, "[DEV] which = " + which);
                        // Only the answer "Y" turns the confirmation off; any answer that reaches
                        // this listener still deletes.
                        if ("Y".equals(which)) {
                            AppSettings.getInstance().setDeleteMyWhoPopup(context, false);
                        }
                        deleteIds(ids);

                        if (popupDialog != null && popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }

                    }
                });
            } else {
                deleteIds(ids);
            }
        }
    }

    /**
     * Copies the ids into the int array DbHelper.deleteMemos takes and joins them into a comma
     * string; for example, [4, 9, 12] gives "4,9,12". Afterwards selection mode ends, a toast is
     * shown, and a forced reload runs, whose result sets the mode back to 2 or 0.
     */
    private void deleteIds(ArrayList<Integer> ids) {
        StringBuffer deleteIds = new StringBuffer();
        int[] candidates = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            candidates[i] = ids.get(i);
            // The first id is written without a leading comma, and each later id is written with
            // one.
            if (i == 0) {
                deleteIds.append(ids.get(i));
            }else {
                deleteIds.append("," + String.valueOf(ids.get(i)));
            }
        }
        //Check
        if (candidates.length > 0) {
            DbHelper.getInstance(getApplicationContext()).deleteMemos(candidates);
            noteDeleted(deleteIds.toString());
        }

        if (memoAdapter != null) {
            memoAdapter.setSelectionMode(false);
        }
        DialogHelper.showLongToast(this, getString(R.string.TOAST_delete_successed));
        new MemoSearchTask(null, true).execute();
    }

    /**
     * Sets every adapter item's checked flag, records the state, and redraws the rows so their
     * checkboxes match.
     */
    private void setAllChecked(boolean checked) {
        if (memoAdapter != null) {
            for (int i = 0; i < memoAdapter.getCount(); i++) {
                CheckableView item = memoAdapter.getItem(i);
                item.setChecked(checked);
            }
            allChecked = checked;
            memoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The header is checked only when no item is unchecked; the loop stops at the first unchecked
     * item, and an empty adapter leaves the result true.
     */
    private void updateSelectAllCheckbox() {
        CheckBox headerCheckbox = (CheckBox) findViewById(R.id.checkBox);
        if ((memoAdapter != null) && (headerCheckbox != null)) {
            boolean group_all_selected = true;

            for (int i = 0; i < memoAdapter.getCount(); i++) {
                CheckableView item = memoAdapter.getItem(i);
                if (item.isChecked() == false) {
                    group_all_selected = false;
                    break;
                }
            }

            allChecked = group_all_selected;
            headerCheckbox.setChecked(allChecked);
        }
    }

    /**
     * Mode 2 restores the delete and sort menu after the checkboxes are hidden.
     */
    private void cancelSelection() {
        if (memoAdapter != null) {
            memoAdapter.setSelectionMode(false);
        }
        setMode(2);
    }

    /**
     * Selection mode starts only when there is at least one memo; an empty list shows the same
     * toast as an empty delete.
     */
    private void startSelection() {
        if (memoAdapter != null) {
            if (memoAdapter.getCount() > 0) {
                memoAdapter.setSelectionMode(true);
                setMode(1);
            } else {
                DialogHelper.showLongToast(this, getString(R.string.TOAST_select_item_for_delete));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from menuResId only when setMode has chosen a resource;
        // invalidateOptionsMenu in setMode triggers this.
        if (menuResId > 0) {
            menu.clear();
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(menuResId, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort and delete-all consume the event; delete, cancel and ok run their action and then
        // still pass the item to the superclass.
        switch (item.getItemId()) {
            case R.id.sort:
                showSortDialog();
                return true;
            case R.id.delete:
                startSelection();
                break;
            case R.id.delete_all:
                deleteMemos(true);
                return true;
            case R.id.cancel:
                cancelSelection();
                break;
            case R.id.ok:
                deleteMemos(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPosition(int position) {
        setMode(position);
    }

    private void setMode(int mode2) {
        if (isFinishing() == true) {
            return;
        }

        // The value is stored before the switch, so an unknown mode is kept even though the
        // default case returns without rebuilding the menu.
        mode = mode2;

        // 0: normal list, 1: selecting items to delete, 2: list after selection ended
        switch (mode) {
            // Mode 0: a selected type of 0, or no sort adapter, means no menu is inflated; any
            // other type inflates the delete and sort menu. The header checkbox is also cleared.
            case 0:
                RecentSortAdapter adapter = sortAdapter;
                int index = adapter != null ? adapter.getSelectedIndex() : 0;
                int type = adapter != null ? adapter.getItem(index) : 0;
                if (type == 0) {
                    menuResId = -1;
                } else {
                    menuResId = R.menu.menu_delete_main_with_sort;
                }

                allChecked = false;
                CheckBox headerCheckBox = (CheckBox) findViewById(R.id.checkBox);
                if (headerCheckBox != null) {
                    headerCheckBox.setChecked(false);
                }
                break;
            case 1:
                menuResId = R.menu.menu_ok_cancel;
                break;
            case 2:
                //select가 끝나고나서 리스트 보여질때 기본으로 적혀있는 sort
                allChecked = false;
                // Mode 2 always inflates the delete and sort menu, whatever type is selected.
                menuResId = R.menu.menu_delete_main_with_sort;
                break;
            default:
                return;
        }
        invalidateOptionsMenu();
    }

    /**
     * Marks the first memo of each run of equal yy/MM/dd dates as a header. It compares only with
     * the last marked date, so dates A, A, B, A mark items 0, 2 and 3. A date of zero or below is
     * never marked and does not change the last date.
     */
    private void markDateIndexes(List<Memo> items) {
        String lastIndex = null;
        for (int i = 0; i < items.size(); i++) {
            Memo item = items.get(i);
            long date = item.getDATE();
            item.setIsIndex(false);
            if (date > 0) {
                String d = StringUtil.formatDate(Long.valueOf(date), "yy/MM/dd");
                if (d != null && d.equals(lastIndex) == false) {
                    item.setIsIndex(true);
                    lastIndex = d;
                }
            }
        }
    }

    /**
     * A null list leaves the display unchanged. The first call creates the adapter and attaches it
     * to the list view, and later calls refill that same adapter.
     */
    private void showMemos(List<Memo> items) {
        if (items == null) {
            return;
        }

        if (memoAdapter == null) {
            ListView list = (ListView) findViewById(R.id.list);
            memoAdapter = new MemoAdapter(this, R.layout.item_list_memo, items, 1);
            list.setAdapter(memoAdapter);
        } else {
            memoAdapter.clear();
            memoAdapter.addAll(items);
        }
    }

    /**
     * Creates the contact adapter from the given list on first use and replaces its contents on
     * later calls.
     */
    public void setContactList(ArrayList<QuickDialList> items) {
        if (contactAdapter == null) {
            contactAdapter = new QuickDialAdapter(this, R.layout.row_popup_dialer_contact_list2, items);
        } else {
            contactAdapter.clear();
            contactAdapter.addAll(items);
        }
    }

    /**
     * Replaces any running memo search. With forceRefresh the memos are reloaded from the
     * database; without it the cached memos are filtered.
     */
    public void search(String keyword, boolean forceRefresh) {
        // Ends selection mode first, so that checkboxes are not left showing over a replaced list.
        if (mode == 1) {
            cancelSelection();
        }
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new MemoSearchTask(keyword, forceRefresh);
        searchTask.execute();
    }

    /**
     * Replaces any running contact filter with one over the cached contacts and no database read.
     */
    public void searchContacts(String keyword) {
        if (quickSearchTask != null) {
            quickSearchTask.cancel(true);
        }
        quickSearchTask = new ContactSearchTask(keyword, false);
        quickSearchTask.execute();
    }

    /**
     * Keeps only memos whose headline equals the selected sort label exactly. A selected index
     * below 1, the "all" entry, returns the input unchanged, and an empty label returns an empty
     * list. Null or empty input is returned as is.
     */
    private ArrayList<Memo> filterByHeadline(ArrayList<Memo> sources) {
        if (sources == null || sources.size() == 0) {
            return sources;
        }

        RecentSortAdapter adapter = sortAdapter;
        int index = adapter != null ? adapter.getSelectedIndex() : 0;
        if (index < 1) {
            return sources;
        }

        ArrayList<Memo> results = new ArrayList<Memo>();
        String keyword = sortAdapter.getSelectedOption();
        if (StringUtil.isEmpty(keyword) == false) {
            for (int i = 0; i < sources.size(); i++) {
                Memo item = sources.get(i);
                String headline = item.getHEADLINE();
                if (keyword.equals(item.getHEADLINE())) {
                    results.add(item);
                }
            }
        }
        return results;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAddMemo:
                if (popupShowing) {
                    return;
                }
                // Ignored while the contact popup is already open; otherwise contacts are read
                // from the database on a background task that shows the popup when done.
                ContactSearchTask detailTask = new ContactSearchTask(null, true);
                detailTask.execute();
                break;
            case R.id.outHeader:
                CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
                if (checkBox != null) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        setAllChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        setAllChecked(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the adapter's count before it is used as an index.
        if (memoAdapter != null && position >= 0 && memoAdapter.getCount() > position) {
            //선택
            Memo item = memoAdapter.getItem(position);
            if (item == null) {
                return;
            }
            // In mode 1 a tap toggles the row's checkbox and the item's flag; the same adapter
            // item is used both as a Memo and as a CheckableView.
            if (mode == 1) {
                CheckableView item2 = memoAdapter.getItem(position);
                //Check
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox);
                if (checkbox == null) {
                    return;
                }

                //Icon
                boolean isChecked = !checkbox.isChecked();
                // The row checkbox and the item flag are set to the same new value, so
                // setAllChecked and deleteMemos see what the user sees.
                checkbox.setChecked(isChecked);
                item2.setChecked(isChecked);

                //Header
                CheckBox header = (CheckBox) findViewById(R.id.checkBox);
                // If every row was checked, any tap is an uncheck, so the header clears. Otherwise
                // a newly checked row may complete the set and the header is recomputed, while an
                // uncheck leaves the unchecked header as it is.
                if (header != null) {
                    if (allChecked) {
                        header.setChecked(false);
                        allChecked = false;
                    } else {
                        if (checkbox.isChecked()) {
                            updateSelectAllCheckbox();
                        }
                    }
                }
            }
            //상세화면으로 이동
            else {
                if (item == null) {
                    return;
                }

                // Opens the detail screen with the memo's number, its string form and its id,
                // using the same request code as the contact picker path.
                Intent intent = new Intent(this, AtvMemoDetail.class);
                intent.putExtra("EXTRA_KEY_DETAIL",  "MEMO_ALL");
                intent.putExtra("PHONE_NUMBER", item.getUSER_PH());
                intent.putExtra("MEMO_ITEM", item.toString());
                intent.putExtra("id", item.get_ID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 2799);
            }
        }
    }

    private void noteDeleted(String ids) {
    }

    /**
     * Loads contacts from the database or filters the cached ones on a background thread, then
     * either opens the picker or refreshes its list.
     */
    private class ContactSearchTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<QuickDialList> results = new ArrayList<QuickDialList>();
        private boolean loadAll = false;
        private String query;

        public ContactSearchTask(String query, boolean loadAll) {
            this.query = query;
            this.loadAll = loadAll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            publishContacts(result);
        }

        /**
         * Runs on the background thread and returns early if the activity is finishing or the task
         * was already cancelled; cancellation is checked only here at the start.
         */
        protected Void loadContacts(Void... params) {
            if (isFinishing() == true) return null;
            if (isCancelled() == true) return null;

            if (loadAll == true) {
                //DB
                JSONArray array = DbHelper.getInstance(AtvMemoList.this).getContacts();
                // The cache is cleared before refilling, so a load with no rows leaves it empty
                // instead of stale.
                contacts.clear();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = JsonUtil.getObjectAt(array, i);
                        if (obj != null) {
                            // Each contact gets its position in the database array as its first
                            // value, and entries that are not JSON objects are skipped.
                            QuickDialList item = new QuickDialList(i,
                                    JsonUtil.getStringOrNull(obj, "name"),
                                    JsonUtil.getStringOrNull(obj, "number"),
                                    JsonUtil.getLongOrMin(obj, "contact_id")
                            );
                            contacts.add(item);
                        }
                    }
                }

                //All
                results = (ArrayList<QuickDialList>) contacts.clone();

            }

            //Search
            else {
                //All
                if (StringUtil.isEmpty(query) == true) {
                    // An empty query returns a shallow copy of the whole cache, so the adapter's
                    // list is separate from the contacts field.
                    results = (ArrayList<QuickDialList>) contacts.clone();
                }
                //Chosung
                else {
                    // A contact matches when ChosungUtils matches the query against either its
                    // name or its number.
                    for (int i = 0; i < contacts.size(); i++) {
                        boolean match1 = ChosungUtils.matches(contacts.get(i).name, query);
                        boolean match2 = ChosungUtils.matches(contacts.get(i).number, query);
                        if (match1 == true || match2 == true) {
                            results.add(contacts.get(i));
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread after loading: a full load opens the picker, and a filter updates
         * the open picker's adapter.
         */
        protected void publishContacts(Void result) {
            if (isFinishing() == true) {
                return;
            }

            if (loadAll == true) {
                showContactDialog(results);
            }
            //Search
            else {
                setContactList(results);
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Reads or filters the memos on a background thread and then updates the list, the empty state
     * and the mode on the UI thread.
     */
    private class MemoSearchTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<Memo> results = new ArrayList<Memo>();
        private boolean loadAll = false;
        private String query;

        public MemoSearchTask(String query, boolean loadAll) {
            this.query = query;
            this.loadAll = loadAll;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading indicator unless the activity is already finishing.
            if (isFinishing() == true) return;

            //Loading
            setProgressVisible(true);


            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadMemos(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            publishMemos(result);
        }

        /**
         * Only a loadAll task reads the database; otherwise the cached memos are used. Text
         * matching is done first, then the headline filter, then date headers, so headers follow
         * the list that is actually shown.
         */
        protected Void loadMemos(Void... params) {
            if (isFinishing() == true) return null;
            if (isCancelled() == true) return null;

            if (loadAll == true) {
                memos = DbHelper.getInstance(AtvMemoList.this).getMemos(AtvMemoList.this, null);
            }

            // A null result from the database leaves results as its initial empty list, which
            // publishMemos then shows as the empty state.
            if (memos == null) {
                return null;
            }

            //All
            if (StringUtil.isEmpty(query) == true) {
                // A shallow copy keeps the cached memos untouched when the filter and header
                // marking run on results.
                results = (ArrayList<Memo>) memos.clone();
            }
            //Chosung
            else {
                // A memo matches when ChosungUtils matches the query against its name, its number
                // or its memo text.
                for (int i = 0; i < memos.size(); i++) {
                    boolean match1 = ChosungUtils.matches(memos.get(i).getName(), query);
                    boolean match2 = ChosungUtils.matches(memos.get(i).getUSER_PH(), query);
                    boolean match3 = ChosungUtils.matches(memos.get(i).getMEMO(), query);

                    if (match1 == true || match2 == true
                            || match3 == true) {
                        results.add(memos.get(i));
                    }
                }
            }

            //Filter
            results = filterByHeadline(results);

            //IndexMarker
            markDateIndexes((List<Memo>) results);

            return null;
        }

        /**
         * Shows the results on the UI thread unless the activity is finishing.
         */
        protected void publishMemos(Void result) {
            if (isFinishing() == true) {
                return;
            }

            //아이템 표시
            showMemos((List<Memo>) results);

            // A non-empty result shows the buttons; an empty one shows the no-memo message.
            if (results != null && results.size() > 0) {
                setButtonVisible(true);
            } else {
                setTitleAndMessage(getString(R.string.TOAST_memo_no_memo), null);
            }

            // A non-empty list ends in mode 2 with the delete and sort menu, and an empty one in
            // mode 0.
            if (results != null && results.size() > 0) {
                setMode(2);
            } else {
                setMode(0);
            }

            super.onPostExecute(result);

        }

        /**
         * After a cancel, the mode and empty state are chosen from what the adapter still shows,
         * since results from this task are not displayed.
         */
        @Override
        protected void onCancelled() {
            if (isFinishing() == true) {
                return;
            }

            if (memoAdapter == null || memoAdapter.getCount() <= 0) {
                setTitleAndMessage(getString(R.string.TOAST_memo_no_memo), null);
                setMode(0);

            } else {
                setButtonVisible(true);
                setMode(2);
            }
            super.onCancelled();
        }
    }
}
