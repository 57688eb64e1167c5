/*
 * Shows a server-side list of phone numbers, either shared numbers (listType 13) or spam numbers
 * (listType 12), and lets the user open a number's detail, call it, search it, and delete checked
 * or all entries. Contacts load first, and their callback requests the list. API results come back
 * through onNext, which hands them to parseShareList or parseSpamList; those build rows, fill in
 * contact names and pass them to showResults, which updates the adapter on the UI thread and sets
 * the selection mode. Deletion runs deleteSelected, then confirmDelete, requestDelete and an API
 * delete call, whose success response makes onNext request the list again. The shared state is
 * displayList (rows shown), allRows (the unfiltered copy that SearchTask filters), searchKeyword,
 * and selectMode, which drives the options menu and what an item click does.
 */
package com.bradator.global.fragment.setting2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.adapter.ShareListAdapter;
import com.bradator.global.atv.friend.ChosungUtils;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.commend.Callback;
import com.bradator.global.commend.ContactListCommend;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.ContactInfoList;
import com.bradator.global.domain.IRowInfo;
import com.bradator.global.domain.RowShare;
import com.bradator.global.domain.RowSpam;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.fragment.ListFragmentBase;
import com.bradator.global.fragment.account.AtvSNSConnect;
import com.bradator.global.listener.CheckableView;
import com.bradator.global.listener.LabelListener;
import com.bradator.global.listener.PositionListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.ReqPhoneInfo;
import com.bradator.lib.model.ReqShSpSaBlDel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NumberConfigListFragment extends ListFragmentBase
        implements PositionListener, LabelListener, VisibilityListener, ResultCallback{
    /**
     * Used as the tag for log lines and as the category of the statistics events sent from the
     * add-account footer.
     */
    private final String logTag = "FrgNumberConfigListFragment";
    /**
     * Defaults to the share list and is replaced by the "type" argument. Only 13 and 12 start a
     * list request or a delete request; setMode uses the spam total for any value other than 13.
     */
    private int listType = 13;
    /**
     * Both totals come from the response's "totalElements" field, not from the number of rows
     * received, and setMode shows them as the host's result count.
     */
    private int shareTotalCount = 0;
    private int spamTotalCount = 0;
    private ShareListAdapter adapter;

    /**
     * When non-null, progress text, empty message and buttons go to the host instead of this
     * fragment's own list views; result counts are shown only when the host is a
     * NumberConfigFragment.
     */
    BaseContainerFragment host;
    /**
     * Set when the profile email is empty or starts with "RND_KEY_", and cleared once an account
     * is added, either through onActivityResult or when onVisibilityChanged sees a real email.
     */
    boolean addAccountRequired = false;
    boolean addAccountShown = false;
    /**
     * Tracks whether every row is checked; onListItemClick reads it to decide whether a click must
     * clear the select-all box.
     */
    private boolean allChecked = false;
    /**
     * When true, SearchTask also matches the keyword against each row's mid text before falling
     * back to the cached contact name.
     */
    boolean searchMidText = true;
    /**
     * 0 none, 1 check, 2 delete, as labelled in setMode. Item clicks toggle checkboxes only in
     * mode 1 and open the detail screen otherwise.
     */
    private int selectMode = 0;
    /**
     * -1 tells onPrepareOptionsMenu to leave the current menu untouched; any menu resource id
     * replaces it.
     */
    private int menuRes = -1;
    private String emptyText = "";
    private ContactInfoList contactList = null;
    /**
     * Rows currently shown, or the filtered result while a keyword is set. allRows holds the full
     * set that SearchTask filters.
     */
    BaseList<IRowInfo> displayList = new BaseList<>();
    BaseList<IRowInfo> allRows = new BaseList<>();
    CheckBox selectAllBox = null;
    Dialog dialog = null;
    private String searchKeyword = null;
    /**
     * A running search is cancelled when a new one starts, because search() always builds a fresh
     * task.
     */
    private AsyncTask<Void, Void, Void> searchTask;
    private boolean detailOpened;
    private WhoApiManager apiClient;

    /**
     * The framework recreates fragments through this no-argument constructor, so host is null in
     * that case and the fragment drives its own list views.
     */
    public NumberConfigListFragment(){}

    @SuppressLint("ValidFragment")
    public NumberConfigListFragment(BaseContainerFragment host){
        this.host = host;
    }

    /**
     * Order matters: the list type is read and the API client created before loadContacts, because
     * the contacts callback immediately requests the list and uses both.
     */
    @Override
    public void onActivityCreated(Bundle savedState){
        super.onActivityCreated(savedState);

        // Without a "type" argument the share list default stays in effect.
        if(getArguments() != null && getArguments().containsKey("type")){
            listType = getArguments().getInt("type");
        }


        apiClient = new WhoApiManager();

        emptyText = getString(R.string.STR_no_number_result1);

        // Without a host, the fragment's own empty message is set and the list is hidden until
        // showResults reveals it.
        if(host == null){
            setEmptyMessage(emptyText, null);
            setListShown(false);
        }else{
            host.setTitleAndMessage(emptyText, null);
            host.setProgressVisible(false);
        }
        setHideKeyboardOnTouch(true);

        // The fragment listens to list touches itself, which goes with setHideKeyboardOnTouch
        // above.
        if(getListView() != null){
            getListView().setDivider(null);
            getListView().setOnTouchListener(this);
        }

        // Contact 정보 load
        loadContacts();

        // A missing email, or one starting with "RND_KEY_", is treated as having no account, so
        // the add-account footer is shown below the list.
        String id = AppSettings.getInstance().getProfileEmail(getActivity());
        if(StringUtil.isEmpty(id) || id.startsWith("RND_KEY_")) {
            addAccountRequired = true;
            addAccountShown = true;
            this.addAddAccountFooter();
            showOutFooter(true);
        }
    }

    /**
     * Loads the contact list, then requests the server list from the callback. The order lets
     * parseShareList and parseSpamList replace row names with contact names. If the load fails,
     * contactList keeps its previous value (null at first) and rows keep their server names.
     */
    private void loadContacts(){
        WhoWhoAPP mApp = (WhoWhoAPP)getActivity().getApplicationContext();
        ContactListCommend cmd = new ContactListCommend(mApp);
        cmd.execute(new Callback(){
            @Override
            public void onResult(Object result, int status){
                // The callback can arrive after the fragment has been detached; continuing would
                // call getActivity() on null.
                if(getActivity() == null || !isAdded()){
                    return;
                }
                LogUtil.info("jdoe_FrgNumberConfigListFragment", "ContactListCommend onResult");
                // Only status 1 with a ContactInfoList result is stored; any other result still
                // goes on to request the list.
                if(status == 1){
                    if(result instanceof ContactInfoList){
                        contactList = (ContactInfoList)result;
                    }
                }

                //프로그래스 로딩
                if(!AppSettings.getInstance().isBlockSync(getActivity()) || !AppSettings.getInstance().isSafeSync(getActivity())){
                    // Progress text touches views, so it is posted to the UI thread. It is shown
                    // when either the block or the safe sync flag is off.
                    getActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            if(isAdded()){
                                if(host == null){
                                    setProgressInfo(getString(R.string.STR_loading_data));
                                }else{
                                    host.setProgressInfo(getString(R.string.STR_loading_data));
                                }
                            }
                        }
                    });
                }

                // Share and spam lists use separate API calls; any other listType requests
                // nothing.
                if(listType == 13){
                    requestShareList();
                }else if(listType == 12){
                    requestSpamList();
                }
            }
        });
    }

    /**
     * Sets every row's checked state and refreshes the list. Every adapter item is cast to
     * CheckableView, so the rows must implement it.
     */
    private void setAllChecked(boolean allChecked){
        if(adapter != null){
            for(int i  = 0; i < adapter.getCount(); i ++){
                CheckableView row = (CheckableView)adapter.getItem(i);
                row.setChecked(allChecked);
            }
            this.allChecked = allChecked;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * allChecked ends true only if no row is unchecked, and the loop stops at the first unchecked
     * row. For rows [checked, unchecked, checked] it stops at i=1 with false. An empty adapter
     * yields true.
     */
    private void refreshAllChecked(){
        if(adapter == null || selectAllBox == null){
            return;
        }
        this.allChecked = true;
        for(int i  = 0; i < adapter.getCount(); i ++) {
            CheckableView row = (CheckableView) adapter.getItem(i);
            if (!row.isChecked()) {
                this.allChecked = false;
                break;
            }
        }
        selectAllBox.setChecked(this.allChecked);
    }

    /**
     * Replaces whatever the out footer holds with the add-account view. Its click starts the
     * account screen with request code 4847, which onActivityResult matches to remove the footer
     * again.
     */
    private void addAddAccountFooter(){
        LinearLayout footerView = (LinearLayout)getOutFooter();
        if(footerView == null){
            return;
        }

        View custom = ViewUtil.inflate(getActivity(), R.layout.footer_add_account, null);
        custom.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent addAccount = new Intent(getActivity(), AtvSNSConnect.class);
                addAccount.putExtra("EXTRA_KEY_IS_FIRST", false);
                startActivityForResult(addAccount, 4847);

                // The statistics event label depends on which list this fragment shows.
                if(listType == 13){
                    if(getActivity() != null) {
                        StatUtil.getInstance().sendEvent(getActivity().getApplication(), logTag, "Press Share List", "공유번호 계정등록");
                    }
                }else if(listType == 12){
                    if(getActivity() != null) {
                        StatUtil.getInstance().sendEvent(getActivity().getApplication(), logTag, "Press Spam List", "스팸번호 계정등록");
                    }
                }
            }
        });
        footerView.removeAllViews();
        footerView.addView(custom);
    }

    /**
     * When menuRes is set, the whole menu is cleared and rebuilt from it; setMode picks menuRes
     * and calls invalidateOptionsMenu to get here.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu){
        if(menuRes > 0){
            menu.clear();
            getActivity().getMenuInflater().inflate(menuRes, menu);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * delete_all consumes the event at once; the other items update the mode or start a delete and
     * then fall through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.delete_all:
                deleteSelected(true);
                return true;

            case R.id.delete:
                enterCheckMode();
                break;

            case R.id.cancel:
                cancelSelect();
                break;

            case R.id.ok:
                deleteSelected(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With isAll, every adapter row is collected whatever its check state. Otherwise only checked
     * rows are collected, up to 500. The counter row rises once per checked row and the loop
     * breaks when it reaches 500, so 700 checked rows send only the first 500.
     */
    private void deleteSelected(boolean isAll){
        if(adapter == null){
            return;
        }

        BaseList<IRowInfo> deleteItems = new BaseList<IRowInfo>();

        int row = 0;
        for(int i  = 0; i < adapter.getCount(); i ++){
            CheckableView item = (CheckableView)adapter.getItem(i);
            if(isAll){
                deleteItems.add(adapter.getItem(i));
            }else {
                if (item != null && item.isChecked()) {
                    deleteItems.add(adapter.getItem(i));

                    row++;
                    if (row > 499) {
                        break;
                    }
                }
            }
        }

        LogUtil.debug(logTag, "delete Item typeID: " + listType + "delete Cnt: " + deleteItems.size());
        confirmDelete(deleteItems, isAll);
    }

    /**
     * Each row is reduced to its number and country number for the request; the list type then
     * picks the share or spam delete call.
     */
    private void requestDelete(BaseList<IRowInfo> deleteItems, boolean isAll){
        ArrayList<ReqPhoneInfo> reqPhoneList = new ArrayList<>();
        for(int i = 0; i < deleteItems.size(); i++) {
            IRowInfo item = deleteItems.get(i);
            ReqPhoneInfo reqData = new ReqPhoneInfo();
            reqData.phoneNumber = item.getNumber();
            reqData.countryNumber = item.getCountryNumber();
            reqPhoneList.add(reqData);
        }

        if(listType == 13){
            requestDeleteShare(reqPhoneList, isAll);
        }else if(listType == 12){
            requestDeleteNumbers(reqPhoneList, isAll);
        }
    }

    /**
     * An empty selection only shows a toast. Delete-all always asks for confirmation. A partial
     * delete asks only while the delete-confirm setting is on, and otherwise sends the request at
     * once.
     */
    private void confirmDelete(final BaseList<IRowInfo> deleteItems, final boolean isAll){
        final int row = deleteItems.size();
        if(row > 0){
            if(isAll) {
                final DialogHelper dialogHelper = new DialogHelper();
                // The listener is set after show(), but it only runs on a later confirm press, so
                // it is in place before it can fire.
                final Dialog popup = dialogHelper.createDeleteHistoryDialog(getActivity(), listType, true, row).create();
                popup.show();
                dialogHelper.setDeleteListener(new DialogHelper.DeleteListener() {
                    @Override
                    public void onDeleteConfirmed(DialogInterface dialog, String selection){
                        if(getActivity() == null || dialog == null){
                            return;
                        }
                        LogUtil.debug(logTag, "Delete All TypeID = " + listType);
                        // The list is emptied before the request so the screen clears at once; the
                        // refreshed list arrives later through onNext.
                        if(adapter != null){
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }

                        requestDelete(deleteItems, isAll);

                        popup.dismiss();
                    }
                });
            }else{
                if(AppSettings.getInstance().isDeleteNumberConfigPopup(getActivity())) {
                    if(isAdded()) {
                        final DialogHelper dialogHelper = new DialogHelper();
                        final Dialog popup = dialogHelper.createDeleteHistoryDialog(getActivity(), listType, false, row).create();
                        popup.show();
                        dialogHelper.setDeleteListener(new DialogHelper.DeleteListener() {
                            @Override
                            public void onDeleteConfirmed(DialogInterface dialog, String selection){
                                if(getActivity() == null){
                                    return;
                                }
                                LogUtil.debug(logTag, "[XYZ] which = " + selection);

                                // Selection "Y" turns the confirmation setting off, so later
                                // partial deletes skip the dialog.
                                if ("Y".equals(selection)) {
                                    AppSettings.getInstance().setDeleteNumberConfigPopup(getActivity(), false);
                                }

                                requestDelete(deleteItems, isAll);

                                popup.dismiss();
                            }
                        });
                    }
                }else {

                    requestDelete(deleteItems, isAll);
                }
            }
        }else{
            DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_select_item_for_delete));
        }
    }

    /**
     * Leaving check mode returns to delete mode (2), where the delete menu is offered again.
     */
    private void cancelSelect(){
        if(adapter != null){
            adapter.setCheckMode(0);
            setMode(2);
        }
    }
    /**
     * Check mode turns on row checkboxes and the OK/Cancel menu, whose OK sends the checked rows
     * to deleteSelected.
     */
    private void enterCheckMode(){
        if(adapter != null){
            adapter.setCheckMode(1);
            setMode(1);
        }
    }

    /**
     * showRows registers this fragment as the adapter's selection listener; the reported position
     * is used directly as a selection mode.
     */
    @Override
    public void onPosition(int position){
        setMode(position);
    }

    /**
     * Stores the mode, picks the menu and header or footer visibility for it, and invalidates the
     * options menu so onPrepareOptionsMenu inflates menuRes. An unknown value such as 5 is still
     * stored in selectMode but returns before any menu refresh.
     */
    private void setMode(int position){
        if(getActivity() == null){
            return;
        }

        selectMode = position;

        // The total shown is the server total for the current list type: shareTotalCount for 13,
        // spamTotalCount otherwise.
        int count = 0;
        if(listType == 13){
            count = shareTotalCount;
        }else{
            count = spamTotalCount;
        }
        switch(position){
            case 0: // SELECT_MODE_NONE
                menuRes = -1;
                setHasOptionsMenu(true);
                hideOutFooter(false);

                // With no adapter yet, 0 is shown instead of a total left over from a response.
                if(host != null && host instanceof NumberConfigFragment){
                    ((NumberConfigFragment)host).showResultCount(adapter == null ? 0 : count);
                }
                // Leaving check mode resets the select-all state so a later check mode starts with
                // nothing selected.
                allChecked = false;
                if(selectAllBox != null){
                    selectAllBox.setChecked(false);
                }

                if(adapter != null){
                    adapter.setCheckMode(0);
                }
                break;
            case 1: // SELECT_MODE_CHECK
                menuRes = R.menu.menu_ok_cancel;
                showOutHeader(false);

                if(host != null && host instanceof NumberConfigFragment){
                    ((NumberConfigFragment)host).hideResultCount();
                }

                if(adapter != null){
                    adapter.setCheckMode(1);
                }
                break;
            case 2: //SELECT_MODE_DELETE
                menuRes = R.menu.menu_delete_main;
                hideOutHeader(false);

                if(host != null && host instanceof NumberConfigFragment){
                    ((NumberConfigFragment)host).showResultCount(adapter == null ? 0 : count);
                }
                allChecked = false;
                if(selectAllBox != null){
                    selectAllBox.setChecked(false);
                }

                if(adapter != null){
                    adapter.setCheckMode(0);
                }
                break;
            default:
                return;
        }
        // Reached only for modes 0, 1 and 2; it makes onPrepareOptionsMenu run again with the new
        // menuRes.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Called from onDestroy so a dialog stored in the dialog field is not left showing once the
     * fragment is gone.
     */
    public void dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissDialog();
    }

    /**
     * The first call builds the adapter on rows itself. Later calls replace the adapter's
     * contents; rows is cloned before clear() so its items survive even when rows is the list the
     * adapter was first built on.
     */
    private void showRows(final BaseList<IRowInfo> rows, int totalCnt){
        if(getActivity() == null || rows == null){
            return;
        }
        if(adapter == null){
            adapter = new ShareListAdapter(getActivity(), R.layout.row_recent_list_item_layout, listType, rows);
        }else{
            BaseList<IRowInfo> added = (BaseList<IRowInfo>)rows.clone();
            adapter.clear();
            adapter.addAll(added);
        }

        // The count shown is the total from the response, not the number of rows received, so a
        // paged spam list can show more than it lists.
        if(host != null && host instanceof NumberConfigFragment){
            //표기할 건수 : TR로 받은 총 건수
            ((NumberConfigFragment)host).showResultCount(totalCnt);
        }

        // The adapter is attached to the list only once; later calls just change its contents.
        if(getListAdapter() == null){
            setListAdapter(adapter);
        }
        adapter.setSelectionListener(this);
    }

    /**
     * Returns an empty string for any list type other than 13 or 12.
     */
    public String getListTitle(){
        String title = "";
        if(listType == 13){
            title = getString(R.string.MENU_sharelist_management);
        }else if(listType == 12) {
            title = getString(R.string.MENU_spamlist_management);
        }
        return title;
    }

    /**
     * Click item list View
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Guards against clicks that arrive after the adapter has shrunk.
        if(adapter == null || position < 0 || adapter.getCount() <= position){
            return;
        }

        IRowInfo item = adapter.getItem(position);
        if(item == null){
            return;
        }

        // In check mode, the row's checkbox and its model are flipped together. If every row was
        // checked, this click unchecks one, so the select-all box is cleared; a click that checks
        // a row may complete the set, so refreshAllChecked rechecks all rows.
        if(selectMode == 1){
            CheckableView checkable = (CheckableView)adapter.getItem(position);
            CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
            if(cb == null){
                return;
            }
            cb.setChecked(!cb.isChecked());
            checkable.setChecked(cb.isChecked());
            if(selectAllBox != null){
                if(allChecked){
                    selectAllBox.setChecked(false);
                    allChecked = false;
                }else if(cb.isChecked()){
                    refreshAllChecked();
                }
            }
        }else if(item != null && !StringUtil.isRestrictedNumber(getActivity(), item.getNumber())){
            // Outside check mode, a click opens the detail screen unless the number is restricted.
            detailOpened = true;
            Intent intent = new Intent(getActivity(), AtvRecentDetail.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_KEY_DETAIL", "RECENTLIST");

            // The country number is compared as a string with the device's country code. For a
            // match the raw number is sent; otherwise it is formatted with its country number and
            // spaces are removed.
            if(String.valueOf(item.getCountryNumber()).equals(AppSettings.getInstance().getCountryCode(getContext()))){
                intent.putExtra("PHONE_NUMBER", item.getNumber());
            }else{
                String phone = StringUtil.formatNumber(getContext(), item.getNumber(), (item.getCountryNumber()+"")).replaceAll(" ", "");
                intent.putExtra("PHONE_NUMBER", phone);
            }

            startActivity(intent);
        }
    }

    /**
     * Places a call to the label's number unless StringUtil marks it as restricted.
     */
    @Override
    public void onLabel(String label){
        if(getActivity() == null){
            return;
        }
        LogUtil.error(logTag, "onCall ");
        if(!StringUtil.isRestrictedNumber(getActivity(), label)) {
            ActionUtil.callNumber(getActivity(), label);
        }
    }

    /**
     * The response comes back through this fragment's ResultCallback methods, and onNext sends it
     * to parseShareList.
     */
    private void requestShareList(){
        LogUtil.error(logTag, "callApi : callApi_GetShareList");
        apiClient.loadShareList(getActivity(), this);
    }
    /**
     * allDeleteFlag is true only for delete-all with no keyword. With a keyword set, delete-all
     * sends just the filtered rows, for example the 3 rows matching "010", with the flag false.
     */
    private void requestDeleteShare(ArrayList<ReqPhoneInfo> reqPhoneList, boolean isAll){
        LogUtil.error(logTag, "callApi : callApi_DelShareList");
        ReqShSpSaBlDel request = new ReqShSpSaBlDel();
        request.reqPhoneList = reqPhoneList;
        request.allDeleteFlag = (StringUtil.isEmpty(searchKeyword)) ? isAll : false;
        apiClient.sendShareDelete(getActivity(), request, this);
    }

    /**
     * parseSpamList appends to displayList, or to allRows while a keyword is set, so the list is
     * cleared here before page 0 is requested.
     */
    private void requestSpamList(){
        if(displayList != null){
            displayList.clear();
        }else{
            displayList = new BaseList<IRowInfo>();
        }
        // allRows is cleared only while a keyword is set, because parseSpamList then appends pages
        // there. Without a keyword, showResults replaces allRows with a fresh clone anyway.
        if(!StringUtil.isBlank(searchKeyword, true) && allRows != null){
            allRows.clear();
        }

        apiClient.loadSpamPage(getActivity(), 0, this);
    }

    /**
     * Pages beyond the first are appended by parseSpamList, since only requestSpamList clears
     * displayList.
     */
    private void requestList(int page){
        apiClient.loadSpamPage(getActivity(), page, this);
    }

    /**
     * Follows the same rule as requestDeleteShare: the delete-all call is used only for delete-all
     * with no keyword, and every other case removes the listed numbers.
     */
    private void requestDeleteNumbers(ArrayList<ReqPhoneInfo> reqPhoneList, boolean isAll){
        if((StringUtil.isEmpty(searchKeyword)) ? isAll : false){
            apiClient.deleteSpamPhoneList(getActivity(), reqPhoneList, true, this);
        }else{
            apiClient.removeSpamPhoneList(getActivity(), reqPhoneList, this);
        }
    }

    /**
     * Unlike the spam list, each share response replaces displayList completely. A missing or
     * empty "list" shows the empty state with a count of 0.
     */
    private void parseShareList(JSONObject json){
        int cnt = JsonUtil.getIntOrMin(json, "totalElements");
        shareTotalCount = cnt;

        String list = JsonUtil.getStringOrNull(json, "list");
        if(displayList != null){
            displayList.clear();
        }else{
            displayList = new BaseList<IRowInfo>();
        }
        if(StringUtil.isEmpty(list)){
            showResults(null, 0);
            return;
        }
        JSONArray rows = JsonUtil.parseArray(list);
        if(rows != null && rows.length() != 0){
            int cnt2 = rows.length();
            for(int j = 0; j < cnt2; j++){
                JSONObject item = JsonUtil.getObjectAt(rows, j);
                RowShare row = new RowShare(getActivity(), item);
                String number = row.getNumber();
                // A matching contact's name replaces the name from the server; the lookup key is
                // the row's number as returned.
                if(contactList != null && !StringUtil.isEmpty(number)){
                    ContactInfo contact = contactList.get(number);
                    if(contact != null){
                        row.setName(contact.getName());
                    }
                }
                displayList.add(row);
            }
        }
        if(displayList != null && displayList.size() > 0){
            showResults(displayList, cnt);
        }else{
            showResults(null, 0);
        }
    }

    /**
     * Appends the page to displayList without clearing it, so pages accumulate. While a keyword
     * is set, the page goes to allRows instead and the search is run again. An empty "list"
     * string shows no results, even when earlier pages had rows.
     */
    private void parseSpamList(JSONObject json){
        // The total is stored before the empty check, so setMode shows the new total even when
        // this page has no rows.
        int cnt = JsonUtil.getIntOrMin(json, "totalElements");
        spamTotalCount = cnt;

        String jsonStr = JsonUtil.getStringOrNull(json, "list");
        JSONArray rows = JsonUtil.parseArray(jsonStr);
        if(StringUtil.isEmpty(jsonStr)){
            showResults(null, 0);
            return;
        }
        if(rows != null && rows.length() != 0){
            int cnt2 = rows.length();
            for(int j = 0; j < cnt2; j++){
                JSONObject item = JsonUtil.getObjectAt(rows, j);
                RowSpam row = new RowSpam(item, getActivity());
                String number = row.getNumber();
                if(contactList != null && !StringUtil.isEmpty(number)){
                    ContactInfo contact = contactList.get(number);
                    if(contact != null){
                        row.setName(contact.getName());
                    }
                }
                // Without a keyword the row is shown directly; with one it is kept in allRows for
                // the search below to filter.
                if(StringUtil.isBlank(searchKeyword, true)){
                    displayList.add(row);
                }else{
                    allRows.add(row);
                }
            }
        }
        // With a keyword, the search is rerun over the grown allRows instead of showing the raw
        // page. It is posted to the UI thread because search() starts an AsyncTask.
        if(!StringUtil.isBlank(searchKeyword, true)){
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        search(searchKeyword);
                    }
                });
            }
            return;
        }
        // The count passed on is the server total, not the size of displayList.
        if(displayList != null && displayList.size() > 0){
            showResults(displayList, cnt);
        }else{
            showResults(null, 0);
        }
    }

    /**
     * Without a keyword, allRows becomes a clone of the rows so later searches filter the full
     * set. All view work is posted to the UI thread because this runs from API callbacks.
     */
    private void showResults(final BaseList<IRowInfo> rows, final int totalCnt){
        if(rows != null && StringUtil.isBlank(searchKeyword, true)){
            allRows = (BaseList<IRowInfo>)rows.clone();
        }

        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    // With no keyword, rows switch to delete mode and no rows empty the adapter
                    // and switch to mode 0. With a keyword, even an empty result list is handed to
                    // showRows.
                    if(StringUtil.isBlank(searchKeyword, true)){
                        if(rows != null && rows.size() > 0){
                            showRows(rows, totalCnt);
                            setMode(2);
                        }else{
                            if(adapter != null){
                                adapter.clear();
                            }
                            setMode(0);
                        }
                    }else{
                        if(rows != null){
                            showRows(rows, totalCnt);

                            if(rows.size() > 0){
                                setMode(2);
                            }else{
                                setMode(0);
                            }
                        }else{
                            setMode(0);
                        }

                    }

                    // A resumed fragment reveals the list with animation, or through the host by
                    // showing its button. A fragment that is not resumed shows the list without
                    // animation, or through the host by hiding its button.
                    if(adapter != null){
                        if(StringUtil.isBlank(searchKeyword, true)){
                            if(adapter.getCount() > 0){
                                if(isResumed()){
                                    if(host == null){
                                        setProgressInfo("");
                                        setListShown(true);
                                    }else{
                                        host.setProgressInfo("");
                                        host.setButtonVisible(true);
                                    }
                                }else{
                                    if(host == null){
                                        setListShownNoAnimation(true);
                                    }else{
                                        host.setButtonVisible(false);
                                    }
                                }
                            }else{
                                // Without a keyword and with no rows, the empty message is shown;
                                // with a keyword, only a hostless fragment clears its empty text.
                                if(host == null){
                                    setEmptyText(null);
                                }else{
                                    host.setTitleAndMessage(emptyText, null);
                                }
                            }
                        }else{
                            if(adapter.getCount() > 0){
                                if(isResumed()){
                                    if(host == null){
                                        setProgressInfo("");
                                        setListShown(true);
                                    }else{
                                        host.setProgressInfo("");
                                        host.setButtonVisible(true);
                                    }
                                }else{
                                    if(host == null){
                                        setListShownNoAnimation(true);
                                    }else{
                                        host.setButtonVisible(false);
                                    }
                                }
                            }else{
                                if(host == null){
                                    setEmptyText(null);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        if(host == null){
                            setEmptyText(null);
                        }else{
                            host.setTitleAndMessage(emptyText, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * A successful return from the account screen started by the footer removes the footer and
     * clears both account flags.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == 4847){
            if(resultCode == Activity.RESULT_OK){
                //FooterView가 필요 없어짐
                if(addAccountRequired){
                    hideOutFooter(false);
                    addAccountRequired = false;
                    addAccountShown = false;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The mode follows whether the adapter has rows. The account flags are cleared only when a
     * real email now exists and hideOutFooter returns non-null.
     */
    @Override
    public void onVisibilityChanged(boolean visible){
        if(getActivity() == null){
            return;
        }
        if(adapter != null && adapter.getCount() > 0){
            setMode(2);
        }else{
            setMode(0);
        }

        if(addAccountRequired){
            String id = AppSettings.getInstance().getProfileEmail(getActivity());
            if(!StringUtil.isEmpty(id) && !id.startsWith("RND_KEY_")){
                if(hideOutFooter(false) != null){
                    addAccountRequired = false;
                    addAccountShown = false;
                }
            }
        }
    }

    /**
     * Completion needs no handling; the work is done in onNext.
     */
    @Override
    public void onComplete(int reqId){ }

    /**
     * Only Gson JsonObject responses are handled; they are converted to org.json through their
     * string form. Codes 17 and 38 request the spam or share list again, and 36 and 8 parse share
     * or spam data.
     */
    @Override
    public void onNext(int reqId, Object response){
        JsonObject json = null;
        switch(reqId){
            case 17:
                if(response instanceof JsonObject){
                    requestSpamList();
                }
                break;
            case 38:
                if(response instanceof JsonObject){
                    requestShareList();
                }
                break;
            case 36:
                if(response instanceof JsonObject){
                    parseShareList(JsonUtil.parseObject(response.toString()));
                }
                break;
            case 8:
                if(response instanceof JsonObject){
                    parseSpamList(JsonUtil.parseObject(response.toString()));
                }
                break;
        }
    }

    /**
     * For codes 17, 38, 8 and 20, a toast names a request-side or server-side error and the mode
     * is reset from displayList. Codes 36 and 18 instead get a retry control that restarts from
     * loadContacts, which reloads the list as well.
     */
    @Override
    public void onError(int reqId, Throwable error){
        switch(reqId){
            case 17:
            case 38:
            case 8:
            case 20:
                if(ExceptionStatusCode.isRequestError1(error)
                        || ExceptionStatusCode.isRequestError2(error)
                        || ExceptionStatusCode.isRequestError3(error)
                        || ExceptionStatusCode.isRequestError4(error)
                        || ExceptionStatusCode.isRequestError5(error)
                        || ExceptionStatusCode.isRequestError6(error)
                        || ExceptionStatusCode.isRequestError7(error)
                        || ExceptionStatusCode.isRequestError8(error)
                        || ExceptionStatusCode.isRequestError9(error)
                        || ExceptionStatusCode.isRequestError10(error)
                        || ExceptionStatusCode.isRequestError11(error)
                        || ExceptionStatusCode.isRequestError12(error)
                        || ExceptionStatusCode.isRequestError13(error)
                        || ExceptionStatusCode.isRequestError14(error)
                        || ExceptionStatusCode.isRequestError15(error)){
                    DialogHelper.showShortToast(getActivity(), getString(R.string.STR_theme_error_request_error));
                }else if(ExceptionStatusCode.isServerError1(error)
                        || ExceptionStatusCode.isServerError2(error)
                        || ExceptionStatusCode.isServerError3(error)
                        || ExceptionStatusCode.isServerError4(error)
                        || ExceptionStatusCode.isServerError5(error)){
                    DialogHelper.showShortToast(getActivity(), getString(R.string.STR_theme_error_server_no_response));
                }

                // With rows still shown the screen stays in delete mode; otherwise it drops to
                // mode 0 so no delete menu is offered for an empty list.
                if(displayList != null && displayList.size() > 0){
                    setMode(2);
                }else{
                    setMode(0);
                }
                break;
        }

        if(reqId == 36
                || reqId == 18){
            if(host == null){
                setRetryListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        loadContacts();
                    }
                });
            }else{
                host.setButtonClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        loadContacts();
                    }
                });
            }
        }
    }

    /**
     * Page requests from the base list class always fetch spam pages, whatever the list type.
     */
    @Override
    public void loadPage(int page){
        requestList(page);
    }

    /**
     * Check mode is left first, so checkboxes do not stay on over a changed row set. An AsyncTask
     * can run only once, so each search cancels the previous task and starts a new one.
     */
    public void search(String keyword){
        if(selectMode == 1){
            cancelSelect();
        }

        this.searchKeyword = keyword;

        if(searchTask != null){
            searchTask.cancel(true);
        }

        searchTask = new SearchTask();
        searchTask.execute();
    }


    @Override
    public String getCallerName(){
        return null;
    }

    /**
     * Filters allRows by number or name in the background, then puts the result into the adapter
     * on the UI thread.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params){
            // With no rows to filter, displayList is left untouched, and onPostExecute refills the
            // adapter from it as it stands.
            if(isCancelled() || getActivity() == null || adapter == null || allRows == null || allRows.size() <= 0){
                return null;
            }
            BaseList<IRowInfo> filtered = new BaseList<IRowInfo>();
            displayList = new BaseList<IRowInfo>();

            if(!StringUtil.isBlank(searchKeyword, true)){
                for(int i = 0; i < allRows.size(); i++){
                    IRowInfo row = allRows.get(i);
                    if(row != null){
                        String number = row.getNumber();
                        String name = row.getMidText();
                        boolean contains = false;

                        // The row's own mid text is tried first through ChosungUtils.matches; the
                        // cached contact name is checked only if that fails.
                        if(searchMidText){
                            if(!StringUtil.isEmpty(name)){
                                contains = ChosungUtils.matches(name, searchKeyword);
                            }
                        }

                        // Falls back to the application's cached contact list, looked up by the
                        // row's number.
                        if(!contains){
                            ContactInfo info =
                                ((WhoWhoAPP)getActivity().getApplicationContext()).getObjectCache().getContactInfoList().get(number);
                            if(info != null){
                                String infoName = info.getName();
                                if(!StringUtil.isEmpty(infoName)){
                                    contains = ChosungUtils.matches(infoName, searchKeyword);
                                }
                            }
                        }

                        // A number matches as a plain substring, so "1234" matches "01012345678";
                        // otherwise the row needs a name match.
                        if((number != null && number.contains(searchKeyword))
                            || contains){
                            filtered.add(row);
                        }
                    }
                }
                displayList = filtered;
            }else{
                // A blank keyword shows a copy of every row, so later changes to displayList do
                // not alter allRows.
                displayList = (BaseList<IRowInfo>)allRows.clone();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            if(adapter != null){
                adapter.clear();
                adapter.addAll(displayList);
                // Here the count shown is the number of filtered rows, not the server total.
                if(host != null && host instanceof NumberConfigFragment){
                    ((NumberConfigFragment)host).showResultCount(adapter.getCount());
                }

                if(adapter.getCount() > 0){
                    setMode(2);
                }else{
                    // The empty message is shown only when the keyword is blank and allRows is
                    // empty; an empty search result just switches to mode 0.
                    if(StringUtil.isBlank(searchKeyword, true)){
                        if(allRows != null && allRows.size() == 0){
                            if(host == null){
                                setEmptyText(null);
                            }else{
                                host.setTitleAndMessage(emptyText, null);
                            }
                        }
                    }
                    setMode(0);
                }
            }
            super.onPostExecute(result);
        }

        /**
         * Cancellation needs no extra cleanup, since the adapter is touched only in onPostExecute.
         */
        @Override
        protected void onCancelled(){
            super.onCancelled();
        }
    }
}
