/*
 * Shows one of three phone-number lists, chosen by the integer "type" argument (9, 10 or 11), and
 * lets the user open, search, page through and delete its rows. For types 10 and 11, when the
 * local copy is not yet synced, the fragment first asks WhoApiManager to fetch the list from the
 * server. The server result comes back through onNext, which starts the loader. onDataLoaded hands
 * the loaded CallLogCursor to the adapter and picks a mode; the mode decides the options menu.
 * Menu actions run deleteItems, then confirmDelete, then deleteRows, which sends a server request,
 * deletes locally and restarts the loader. LoadMoreTask and SearchTask share the page, query and
 * cursor fields, and at most one of them is kept in the task field.
 */
package com.bradator.global.fragment.block;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.adapter.BlockListAdapter;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.IRowInfo;
import com.bradator.global.domain.LineInfo;
import com.bradator.global.domain.LineInfoList;
import com.bradator.global.domain.OEMBlock;
import com.bradator.global.domain.Recent;
import com.bradator.global.domain.RowRecent;
import com.bradator.global.fragment.AbstractLoadListFragment;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.fragment.account.AtvSNSConnect;
import com.bradator.global.listener.CheckableView;
import com.bradator.global.listener.LabelListener;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.listener.PositionListener;
import com.bradator.global.listener.TabListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.loader.CallLogCursor;
import com.bradator.global.loader.CallLogData;
import com.bradator.global.loader.CallLogLoader;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.ReqPhoneInfo;

import java.util.ArrayList;

/**
 * The loader callbacks receive the local list, ResultCallback receives server results in onNext
 * and onError, and MessageListener receives application events registered through WhoWhoAPP.
 * Status text goes either to the fragment's own empty view or, when a container was supplied, to
 * that container.
 */
public class BlockListFragment extends AbstractLoadListFragment implements  LoaderManager.LoaderCallbacks<CallLogData>, LabelListener, PositionListener
                                                                           , TabListener, VisibilityListener, ResultCallback, MessageListener {
    /**
     * The three modes drive the options menu through setMode. MODE_NONE shows no menu, MODE_EDIT
     * shows the delete menu, and MODE_DELETE shows ok/cancel while the rows display checkboxes.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DELETE = 1;
    private static final int MODE_EDIT = 2;

    private final String TAG = "FrgBlockListFragment";
    private final String listItemNeedProgressKey = "LIST_ITEM_NEED_PROGRESS";

    private final long intervalMillis = 1000L;
    private final int startPage = 0;   // 최초 페이지 번호(0 이상)
    private final int pageSize = 10;

    /**
     * Page index handed to CallLogLoader when a loader is created. LoadMoreTask increments it, and
     * searches and deletions reset it to startPage.
     */
    private int page = 0;
    private WhoApiManager api;
    // 9: block history, 10: blocked numbers, 11: safe numbers
    private int listType = 10;

    /**
     * Holds whichever LoadMoreTask or SearchTask was started last. Starting a new one first calls
     * cancel(true) on the previous one, so a superseded result is not applied on top of a newer
     * one.
     */
    private AsyncTask<Void, Void, Void> task;
    private int mode = MODE_NONE;
    /**
     * Menu resource that onPrepareOptionsMenu inflates. A value of -1 (MODE_NONE) means no items
     * are added.
     */
    private int menuResId = -1;

    private BlockListAdapter adapter;
    /**
     * Only the one-argument constructor sets this. When it is null, the fragment uses its own
     * empty text and list-shown state; otherwise titles, progress and counts go to the container.
     */
    private BaseContainerFragment callback;

    private String emptyMessage = "";
    /**
     * Set when leaving for the detail screen, or when a tab is selected while the fragment is not
     * resumed. onResume consumes it once and restarts the loader so changes made elsewhere show
     * up.
     */
    private boolean reloadOnResume = false;

    /**
     * Becomes true when the profile email is empty or starts with "RND_KEY_", which is also when
     * the add-account footer is shown. It is cleared once registration returns RESULT_OK, or once
     * onVisibilityChanged finds a real email and hides the footer.
     */
    private boolean keyPending = false;
    private boolean keyDone = false;
    
    /**
     * Mirrors whether every selectable row is ticked. onItemClick uses it to decide whether a tap
     * must untick the header box.
     */
    private boolean allChecked = false;

    /**
     * The cursor last delivered by the loader. LoadMoreTask and SearchTask change it on a
     * background thread and then hand the same object back to the adapter.
     */
    private CallLogCursor data = null;

    /**
     * Stays null until setupHeaderCheckAll inflates the header, which is why each use checks it
     * for null first.
     */
    CheckBox selectAllBox = null;

    Dialog progressDialog = null;

    @Override
    public void onNext(int idx, Object obj) {
        switch(idx) {
            case 18:
            case 21:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initLoader();
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void onError(int idx, Throwable th) {
        // Only index 20 is handled. Its HTTP status is sorted into a 4xx-style group, which shows
        // a request-error toast, and a 5xx-style group, which shows a no-response toast. Any other
        // status, or a throwable without a matching status, shows nothing.
        switch(idx) {
            case 20:
                if(ExceptionStatusCode.isBadRequest(th) || ExceptionStatusCode.isUnauthorized(th) || ExceptionStatusCode.isForbidden(th) || ExceptionStatusCode.isNotFound(th)
                        || ExceptionStatusCode.isMethodNotAllowed(th) || ExceptionStatusCode.isNotAcceptable(th) || ExceptionStatusCode.isProxyAuthRequired(th)
                        || ExceptionStatusCode.isRequestTimeout(th) || ExceptionStatusCode.isConflict(th) || ExceptionStatusCode.isGone(th)
                        || ExceptionStatusCode.isLengthRequired(th) || ExceptionStatusCode.isPreconditionFailed(th) || ExceptionStatusCode.isPayloadTooLarge(th)
                        || ExceptionStatusCode.isUriTooLong(th) || ExceptionStatusCode.isUnsupportedMediaType(th)) {
                    DialogHelper.showShortToast(getActivity(),
                            getString(R.string.STR_theme_error_request_error));
                } else if(ExceptionStatusCode.isInternalServerError(th) || ExceptionStatusCode.isNotImplemented(th) || ExceptionStatusCode.isBadGateway(th)
                        || ExceptionStatusCode.isGatewayTimeout(th) || ExceptionStatusCode.isHttpVersionNotSupported(th)) {
                    DialogHelper.showShortToast(getActivity(),
                            getString(R.string.STR_theme_error_server_no_response));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Android re-creates fragments through the public no-argument constructor. A fragment built
     * this way has a null callback and uses its own empty view.
     */
    public BlockListFragment() {
    }

    /**
     * ValidFragment is suppressed because of this non-default constructor. If the system
     * re-creates the fragment, only the no-argument constructor runs, so the container reference
     * is lost.
     */
    @SuppressLint("ValidFragment")
    public BlockListFragment(BaseContainerFragment outtorActivityIns) {
        this.callback = outtorActivityIns;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        final FragmentActivity ctx = getActivity();

        // The "type" argument is read before super.onActivityCreated so the base setup already
        // sees the right list type. Without it the type stays at 10.
        if (getArguments() != null) {
            if(getArguments().containsKey("type"))
                this.listType = getArguments().getInt("type");

        }
        super.onActivityCreated(savedInstanceState);
        // Type 9 gets its own "no blocked list" message. Types 10 and 11 share the generic
        // no-result message.
        if(this.listType == 9)
            this.emptyMessage = getString(R.string.STR_no_blocked_list);
        else
            this.emptyMessage = getString(R.string.STR_no_number_result1);

        // Each fragment owns its own API manager, so onDestroy can cancel just this fragment's
        // requests.
        api = new WhoApiManager();

        if (callback == null) {
            setEmptyText(this.emptyMessage);
            setListShown(false);
        } else {
            callback.setTitleAndMessage(this.emptyMessage, null);
            callback.setProgressVisible(false);
        }

        // Registering here routes application events to onEvent. onDestroy removes the
        // registration.
        page = startPage; 
        ((WhoWhoAPP)getActivity().getApplicationContext()).addResultListener(this);

        final String email = AppSettings.isProviderMode().getProfileEmail(ctx);
        // An empty email, or one starting with "RND_KEY_", counts as having no real account. In
        // that case the add-account footer is built, and keyPending marks it for removal later.
        if(StringUtil.isEmpty(email) || email.startsWith("RND_KEY_")) {
            this.keyPending = true;
            this.keyDone = true;
            setupFooterAddAccount();
            showOuterFooter(false);
        }

        if(getListView() != null)
            getListView().setDivider(null);
        // The adapter must exist before any loader starts, because onDataLoaded returns without
        // doing anything when the adapter is null.
        setupAdapter();

        // For types 11 and 10, an unsynced local copy triggers a server fetch, and the loader
        // starts only when onNext reports the result. Until then a loading message is shown. Type
        // 9 exists only locally and loads at once.
        if(this.listType == 11) {
            if(!AppSettings.isProviderMode().isSafeSync(ctx)) {
                if (callback == null)
                    setEmptyText(getString(R.string.STR_loading_data));
                else {
                    callback.setProgressInfo(getString(R.string.STR_loading_data));
                }
                fetchSafeList();
            } else {
                initLoader();
            }
        }
        else if(this.listType == 9) {
            initLoader();
        }
        else if(this.listType == 10) {
            if(!AppSettings.isProviderMode().isBlockSync(ctx)) {
                if (callback == null)
                    setEmptyText(getString(R.string.STR_loading_data));
                else {
                    callback.setProgressInfo(getString(R.string.STR_loading_data));
                }
                fetchBlockList();
            } else {
                initLoader();
            }

            // This runs in addition to the list fetch for type 10. If the OEM block list has not
            // been synced and CommonUtil reports the app as the default dialer, the application's
            // notifyAppsFlyer hook is called.
            if (!AppSettings.isProviderMode().isOemBlockSync(getActivity())) {
                if (CommonUtil.isDefaultDialerOnApi24(getActivity()))
                    ((WhoWhoAPP) getActivity().getApplicationContext()).notifyAppsFlyer();
            }
        }

    }
    /**
     * Passing this as the callback makes the outcome arrive in onNext or onError.
     */
    private void fetchBlockList() {
        LogUtil.error(TAG, "callApi : callApi_GetBlockList");
        api.loadBlockedList(getActivity(), true, this);
    }

    /**
     * Same pattern as fetchBlockList, but for the type 11 list.
     */
    private void fetchSafeList() {
        api.loadPhoneList(getContext(), true, this);
    }

    /**
     * Ticks or unticks every adapter row, OEM rows included. Each item must implement
     * CheckableView, or the cast throws. OEM rows that are ticked but cannot be deleted are
     * filtered out later in deleteItems.
     */
    private void setAllChecked(boolean checked) {
        if(adapter == null)
            return;

        for(int idx = 0; idx < adapter.getCount(); idx++) {
            CheckableView item = (CheckableView)adapter.getItem(idx);
            item.setChecked(checked);
        }
        allChecked = checked;
        adapter.notifyDataSetChanged();
    }
    
    /**
     * The header box ends up checked only when no selectable row is left unticked. For type 10, an
     * unticked OEMBlock row is skipped while the app is not the default dialer, because
     * onItemClick never lets such a row be ticked. Example: three rows, two ticked and one
     * unticked OEM row, not the default dialer: the loop finishes and the box becomes checked.
     */
    private void updateAllCheckState() {
        if((adapter == null)||(selectAllBox == null))
            return;

        boolean checked = true;
        for(int idx = 0; idx < adapter.getCount(); idx++) {
            CheckableView item = (CheckableView)adapter.getItem(idx);
            if(!item.isChecked()) {
                if (listType == 10) {
                    IRowInfo rowInfo = (IRowInfo) adapter.getItem(idx);
                    if ((adapter.getItem(idx) != null) && (adapter.getItem(idx).getRecent() instanceof OEMBlock)) {
                        if (!CommonUtil.isDefaultDialerOnApi24(getActivity())) {
                            continue;
                        }
                    }
                }
                checked = false;
                break;
            }
        }
        allChecked = checked;
        selectAllBox.setChecked(checked);
    }

    /**
     * Tapping anywhere on the inflated header flips the box and applies the new state to all rows.
     * removeAllViews makes a second call replace the header rather than stack another one.
     */
    private void setupHeaderCheckAll() {
        LinearLayout header = (LinearLayout)getOuterHeader();
        if(header == null)
            return;

        View sub = ViewUtil.inflate(getActivity(), R.layout.header_all_check_layout, null);
        selectAllBox = (CheckBox)sub.findViewById(R.id.checkBox);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectAllBox != null) {
                    if (selectAllBox.isChecked()) {
                        selectAllBox.setChecked(false);
                        setAllChecked(false);
                    } else {
                        selectAllBox.setChecked(true);
                        setAllChecked(true);
                    }
                }
            }
        });

        header.removeAllViews();
        header.addView(sub);
    }

    /**
     * The footer opens account registration with request code 4847, which onActivityResult checks.
     * A usage event is sent only for types 9 and 10.
     */
    private void setupFooterAddAccount() {
        LinearLayout footer = (LinearLayout)getOuterFooter();
        if(footer == null) {
            return;
        }
        View sub = ViewUtil.inflate(getActivity(), R.layout.footer_add_account, null);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AtvSNSConnect.class);
                intent.putExtra("EXTRA_KEY_IS_FIRST", false);
                startActivityForResult(intent, 4847);
                if(listType == 9) {
                    // 태그 - 차단기록 > 차단기록 > 계정등록
                    if(getActivity() != null)
                        StatUtil.getInstance().sendEvent(getActivity().getApplication(), TAG, "Press Block History",
                                "차단기록 계정등록 버튼");
                } else if(listType == 10) {
                    // 태그 - 차단기록 > 차단번호 > 계정등록
                    if(getActivity() != null)
                        StatUtil.getInstance().sendEvent(getActivity().getApplication(), TAG, "Press Block List",
                                "차단번호 계정등록 버튼");
                }
            }
        });

        footer.removeAllViews();
        footer.addView(sub);
    }

    // Dismisses the progress dialog if it is showing.
    public void addFooterView2() {
        if(this.progressDialog != null) {
            if(this.progressDialog.isShowing())
                this.progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reload flag is cleared before restartLoader so a later resume does not reload again
        // unless something sets the flag anew.
        if(reloadOnResume) {
            reloadOnResume = false;
            restartLoader();
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering prevents onEvent from reaching a destroyed fragment. The try block keeps a
        // failure while cancelling requests or dismissing the dialog from breaking teardown; such
        // a failure is only printed.
        super.onDestroy();
        if(getActivity() != null)
            ((WhoWhoAPP)getActivity().getApplicationContext()).removeResultListener(this);

        try {
            if(api != null)
                api.cancelAll();

            addFooterView2();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * initLoader keeps an existing loader with id 0 and its data. restartLoader discards it and
     * builds a new CallLogLoader with the current listType and page. Both check isAdded because
     * the loader manager needs an attached fragment.
     */
    private void initLoader() { 
        if(isAdded())
            getLoaderManager().initLoader(0, null, this);
    }

    private void restartLoader() {
        if(isAdded())
            getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Counts database rows for the current type: code "N" for type 10, code "W" for type 11, and a
     * condition query for type 9. Any other type, or a non-positive count, gives 0.
     */
    private int getTotalCount() {
        int count = 0;

        if(listType == 10)
            count = DbHelper.getInstance(getActivity()).countByType("N");
        else if(listType == 11)
            count = DbHelper.getInstance(getActivity()).countByType("W");
        else if(listType == 9)
            count = DbHelper.getInstance(getActivity()).countByCondition(0L, null, 9);

        if(count > 0)
            return count; 
        else
            return 0;
    }

    @Override
    public Loader<CallLogData> onCreateLoader(int arg0, Bundle bundle) {
        if(getActivity() == null || !isAdded())
            return null;
        else
            return new CallLogLoader(getActivity(), this.listType, this.page);
    }


    @Override
    public void onLoadFinished(Loader<CallLogData> arg0, CallLogData ret) {
        onDataLoaded(arg0, ret);
    }

    /**
     * Clears the adapter's source and reports zero results to the container so no stale cursor
     * stays in view.
     */
    @Override
    public void onLoaderReset(Loader<CallLogData> arg0) {
        if(getActivity() == null || !isAdded())
            return;
        else {
            if(this.adapter != null) {
                this.adapter.setDataSource((CallLogData) null);
                if(callback != null && callback instanceof BlockListFragmentContainer) {
                    ((BlockListFragmentContainer)callback).updateResultCount(0);
                }
            }
        }
    }

    /**
     * The loader result is cast to CallLogCursor, so the loader must deliver that subtype. A
     * non-empty list enters MODE_EDIT. It is shown with animation if resumed and without animation
     * otherwise, and the container button is shown only when resumed. An empty list enters
     * MODE_NONE with the empty message.
     */
    public void onDataLoaded(Loader<CallLogData> loader, CallLogData data) {
        if(getActivity() == null || !isAdded())
            return;
        else {
            if(adapter == null || getListView() == null)
                return;
            else {
                this.data = (CallLogCursor)data;
                adapter.setDataSource(this.data);
                
                if(adapter.getCount() > 0) {
                    setMode(MODE_EDIT);
                    
                    if(isResumed()) {
                        if (callback == null) {
                            setEmptyText("");
                            setListShown(true);
                        } else {
                            callback.setProgressInfo("");
                            callback.setButtonVisible(true);
                        }
                    } else {
                        if (callback == null) {
                            setListShownNoAnimation(true);
                        }else {
                            callback.setButtonVisible(false); // 임시
                        }
                    }
                    notifyAdapterChanged();
                } else {
                    setMode(MODE_NONE);
                    if (callback == null) {
                        setEmptyText(emptyMessage);
                        setListShown(true);
                    }
                    else
                        callback.setTitleAndMessage(emptyMessage, null);
                }

                // The container count comes from the database total, not from the adapter, so it
                // can exceed the rows loaded so far when paging.
                if(callback != null) {
                    if (callback instanceof BlockListFragmentContainer) {
                        ((BlockListFragmentContainer) callback).updateResultCount(getTotalCount());
                    }
                }
            }
        }
    }

    private void notifyAdapterChanged() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the lines that still need a lookup. It skips valuable lines not flagged for reload or
     * refresh, and hidden numbers. Each line picked is marked as requested, so a later call does
     * not pick it again. Returns null when the activity is gone or nothing qualifies. It holds the
     * lock on items while iterating.
     */
    private synchronized LineInfoList collectNeedApiList(LineInfoList items) {
        if (getActivity() == null)
            return null;

        LineInfoList li = null;
        if (items != null && items.size() > 0) {
            li = new LineInfoList(getActivity());
           
            try {
                synchronized (items) {
                    for (String key : items.keySet()) {
                        final LineInfo info = items.get(key);
                        if ((info.isValuable() && !info.isReload()
                                && !info.isRefresh()) || getActivity() == null
                                || StringUtil.isHiddenNumber(getActivity(), key)) {
                            continue;

                        }

                        if (!info.isRequest()) {
                            info.setRequest(true);
                            li.add(key, info);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.debug(TAG, "getNeedApiArray Exception : " + e);
            }

            if (li.size() > 0)
                return li;
        }
        return null;
    }

    /**
     * First narrows items to the numbers in the recent list, leaving out OEMBlock entries, and
     * then applies the same filter as collectNeedApiList. Example: recent holds A, an OEM entry B,
     * and C, while items has A, B and C. Only A and C are buffered, and each is returned unless it
     * is valuable, hidden or already requested.
     */
    private synchronized LineInfoList collectNeedApiListFromRecent(BaseList<Recent> recent, LineInfoList items) {
        
        /* Get Target Data
         * Except Blocked Items
         * 
         * Collects the lines that still need to be requested.
         */
        if (getActivity() == null)
            return null;

        LineInfoList buffered = new LineInfoList(getActivity());
        for(Recent item : recent) {
            if ((item instanceof OEMBlock))
                continue;
            
            LineInfo li = items.get(item.getUSER_PH());
            if(li != null)
                buffered.add(item.getUSER_PH(), li);            
        }        
        
        LineInfoList li = null;
        if (buffered.size() > 0) {
            li = new LineInfoList(getActivity());
            synchronized (buffered) {
                try {
                    for(String key: buffered.keySet()) {
                        final LineInfo info = buffered.get(key);
                        if ((info.isValuable() && !info.isReload() && !info.isRefresh())
                                || getActivity() == null
                                || StringUtil.isHiddenNumber(getActivity(), key)) {
                            continue;
                        } else if (!info.isRequest()) {
                            info.setRequest(true);
                            li.add(key, info);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.debug(TAG, "getNeedApiArray Exception : " + e);
                }
            }
            if (li.size() > 0)
                return li;
        }
        return null;
    }


    @Override
    public void onItemClick(ListView l, View view, int position, long id) {
        if (getActivity() == null)
            return;
        if (adapter == null || position < 0 || adapter.getCount() <= position)
            return;

        final IRowInfo info = adapter.getItem(position);
        if (info == null) {
            return;
        }
        if (mode == MODE_DELETE) {
            if(listType == 10) {
                if ((adapter.getItem(position) != null) && (adapter.getItem(position).getRecent() instanceof OEMBlock)) {
                    if (!CommonUtil.isDefaultDialerOnApi24(getActivity())) {
                        return;
                    }
                }
            }
            CheckableView row = adapter.getItem(position);
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox);
            if(checkBox == null)
                return;
            else {
                checkBox.setChecked(!checkBox.isChecked());
                row.setChecked(checkBox.isChecked());
                
                // If every row was ticked, this tap must have unticked one, so the header box is
                // cleared. Otherwise a new tick might complete the set, so the full check runs; an
                // untick cannot complete it.
                if(selectAllBox != null) {
                    if(allChecked) {
                        selectAllBox.setChecked(false);
                        allChecked = false;
                    } else {
                        if(checkBox.isChecked()) {
                            updateAllCheckState();
                        }
                    }
                }
            }
        } else {
            reloadOnResume = true;
            if ((adapter.getRecent(position) != null)
                    && !StringUtil.isHiddenNumber(getActivity(), info.getNumber())) {
                Intent detailIntent = new Intent(getActivity(), AtvRecentDetail.class);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The detail screen is told which list it came from: type 9 passes
                // "BLOCK_HISTOTY", and types 10 and 11 pass "RECENTLIST".
                if(listType == 9)
                    detailIntent.putExtra("EXTRA_KEY_DETAIL", "BLOCK_HISTOTY");
                else if(listType == 10 || listType == 11)
                    detailIntent.putExtra("EXTRA_KEY_DETAIL", "RECENTLIST");

                detailIntent.putExtra("PHONE_NUMBER", info.getNumber()); 
                startActivity(detailIntent);
            }
        }
    }

    @Override
    public String getTitle() {
        if(listType == 9)
            return getString(R.string.MENU_blockatv_listitem_blockhistory);
        else if(listType == 10)
            return getString(R.string.MENU_blockatv_listitem_blocklist);
        else if(listType == 11)
            return getString(R.string.COMP_blockatv_safe_number_msg);
        else
            return "";
    }

    @Override
    public String getCallerName() {
        return null;
    }

    @Override
    public void onLabel(String phoneNumber) {
        if (getActivity() == null)
            return;

        LogUtil.error(TAG, "onCall ");
        if (!StringUtil.isHiddenNumber(getActivity(), phoneNumber)) {
            ActionUtil.callNumber(getActivity(), phoneNumber);
        } 
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if(menuResId > 0)
            getActivity().getMenuInflater().inflate(menuResId, menu);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.ok:
                deleteItems(false);
                break;
            case R.id.cancel:
                exitEditMode();
                break;
            case R.id.delete:
                enterDeleteMode();
                break;
            case R.id.delete_all:
                deleteItems(true);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With all set, every loaded row is collected with no limit. Otherwise only ticked rows are
     * collected, and type 10 OEM rows are skipped unless the app is the default dialer. The
     * counter stops after 500 rows: when the 500th row raises count to 500, 500 > 499 breaks the
     * loop. With nothing collected, a select-an-item toast appears instead of the dialog.
     */
    private void deleteItems(boolean all) {
        if(getActivity() == null || adapter == null)
            return;
        else {
            final BaseList<IRowInfo> rows = new BaseList<IRowInfo>();

            int count = 0;
            int MAX = 499; // 최대 처리 가능한 삭제 대상.
            for(int idx = 0; idx < adapter.getCount(); idx++) {
                if(all) {
                    rows.add(adapter.getItem(idx));
                } else {
                    CheckableView row = (CheckableView)adapter.getItem(idx);
                    if(row == null)
                        continue;
                    else {
                        if(!row.isChecked())
                            continue;
                        else {
                            if(listType == 10) {
                                IRowInfo rowInfo = (IRowInfo)adapter.getItem(idx);
                                if((adapter.getItem(idx) != null) && (adapter.getItem(idx).getRecent() instanceof OEMBlock)) {
                                    if(!CommonUtil.isDefaultDialerOnApi24(getActivity())) {
                                        continue;
                                    } else {
                                        rows.add(adapter.getItem(idx));
                                    }
                                } else {
                                    rows.add(adapter.getItem(idx));
                                }
                            } else {
                                rows.add(adapter.getItem(idx));
                            }
                            count++;
                            if(count > MAX) {
                                break;
                            }
                        }
                    }
                }
            }

            LogUtil.debug(TAG, "delete item cnt: " + rows.size());
            if(rows.size() > 0)
                confirmDelete(rows, all);
            else
                DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_select_item_for_delete));
        }
    }

    /**
     * Each type deletes in its own way. Type 9 deletes recent entries by database id. Type 10
     * deletes numbers stored with "N" and also tells the server. Type 11 does the same with "W".
     * Afterwards each resets the page, restarts the loader, turns checkboxes off and shows a
     * toast; the container's search is cleared only when query has no text.
     */
    private void deleteRows(BaseList<IRowInfo> rows) {
        if (getActivity() == null)
            return;

        if (this.listType == 9) {

            final ArrayList<Long> recentIds = new ArrayList<Long>();
            for (int idx = 0; idx < rows.size(); idx++) {
                final IRowInfo data = rows.get(idx);
                if (data instanceof RowRecent) {
                    // prepare for db
                    recentIds.add(Long.valueOf((int) ((RowRecent)data).getRecent().get_ID()));
                }
            }

            if (recentIds.size() > 0) {
                DbHelper.getInstance(getActivity()).deleteRecentList(recentIds);

                // db is changed...
                this.page = startPage;
                // ready to refresh list.
                restartLoader();
                // clear search
                if(!StringUtil.hasText(query, true)) {
                    if (callback != null && callback instanceof BlockListFragmentContainer) {
                        ((BlockListFragmentContainer)callback).clearSearch();
                    }
                }

                if(adapter != null)
                    adapter.setCheckMode(0);

                DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_delete_successed));
            }
        } else if(this.listType == 10) {
            final ArrayList<String> phones = new ArrayList<String>();
            for (int idx = 0; idx < rows.size(); idx++) {
                final IRowInfo data = rows.get(idx);
                if (data != null) {
                    // prepare for db
                    phones.add(data.getNumber());
                }
            }

            if (phones.size() > 0) {
                // request delete to server (it can be an async event.)
                requestDeleteBlocked(rows);

                DbHelper.getInstance(getActivity()).deleteNumbers(getActivity(), phones, "N");

                // db is changed...
                this.page = startPage;
                // ready to refresh list.
                restartLoader();
                // clear search
                if(!StringUtil.hasText(query, true)) {
                    if (callback != null && callback instanceof BlockListFragmentContainer) {
                        ((BlockListFragmentContainer)callback).clearSearch();
                    }
                }

                if(adapter != null)
                    adapter.setCheckMode(0);

                // More than 499 numbers shows a different toast from the normal success message.
                if(phones.size() > 499) {
                    DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_delete_cnt_1000));
                } else {
                    DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_delete_successed));
                }
            }
        } else if(this.listType == 11) {
            final ArrayList<String> phones = new ArrayList<String>();
            for (int idx = 0; idx < rows.size(); idx++) {
                final IRowInfo data = rows.get(idx);
                if (data != null) {
                    // prepare for db
                    phones.add(data.getNumber());
                }
            }

            if (phones.size() > 0) {
                // request delete to server (it can be an async event.)
                requestDeleteLines(rows);

                DbHelper.getInstance(getActivity()).deleteNumbers(getActivity(), phones, "W");

                // db is changed...
                this.page = startPage;
                // ready to refresh list.
                restartLoader();
                // clear search
                if(!StringUtil.hasText(query, true)) {
                    if (callback != null && callback instanceof BlockListFragmentContainer) {
                        ((BlockListFragmentContainer)callback).clearSearch();
                    }
                }

                if(adapter != null)
                    adapter.setCheckMode(0);

                if(phones.size() > 499) {
                    DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_delete_cnt_1000));
                } else {
                    DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_delete_successed));
                }
            }
        }
    }

    /**
     * Delete-all always asks for confirmation. A ticked selection asks only while the
     * confirmation-popup setting is on, and otherwise deletes at once. rows is a separate list, so
     * clearing the adapter before deleteRows does not empty it.
     */
    private void confirmDelete(final BaseList<IRowInfo> rows, boolean all) {
        int count = rows.size();
        if(count > 0) {
            if(all) {
                final DialogHelper helper = new DialogHelper();
                final Dialog dialog = helper.createDeleteHistoryDialog(getActivity(), listType, true, count).create();
                dialog.show();
                helper.setDeleteListener(new DialogHelper.DeleteListener() {
                    @Override
                    public void onDeleteConfirmed(DialogInterface dialogInterface, String which) {
                        if (getActivity() == null || dialogInterface == null) {
                            return;
                        }

                        LogUtil.debug(TAG, "Delete All TypeID = " + listType);
                        /* Update UI */
                        if (adapter != null) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }

                        /* Do Delete */
                        deleteRows(rows);
                        dialog.dismiss();
                    }
                });            
            } else {
                // Show Confirmation Dialog
                if (AppSettings.isProviderMode().isDeleteNumberConfigPopup(getActivity())) {
                    if(isAdded()) {
                        final DialogHelper helper = new DialogHelper();
                        final Dialog dialog = helper.createDeleteHistoryDialog(getActivity(), listType, false, count).create();
                        dialog.show();
                        helper.setDeleteListener(new DialogHelper.DeleteListener() {
                            @Override
                            public void onDeleteConfirmed(DialogInterface dialogInterface, String which) {
                                if (getActivity() == null) {
                                    return;
                                }

                                LogUtil.debug(TAG, "[HGD] which = " + which);
                                // The dialog reports "Y" when the user opts out of future
                                // confirmations, so the setting is turned off before deleting.
                                if ("Y".equals(which))
                                    AppSettings.isProviderMode().setDeleteNumberConfigPopup(getActivity(), false);

                                /* Do Delete */
                                deleteRows(rows);
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    deleteRows(rows);
                }
            }
        } else {
            DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_select_item_for_delete));
        }
    }

    /**
     * Hides the checkboxes and returns to MODE_EDIT, which also resets the select-all state.
     */
    private void exitEditMode() {
        if(adapter != null)
            adapter.setCheckMode(0);
        setMode(MODE_EDIT);
    }

    /**
     * Check mode 1 shows checkboxes on the rows. MODE_DELETE then swaps the menu to ok/cancel and
     * hides the container's count.
     */
    private void enterDeleteMode() {
        if(adapter != null)
            adapter.setCheckMode(1);
        setMode(MODE_DELETE);
    }

    @Override
    public void onPosition(int pos) {
        setMode(pos);
    }

    /**
     * Stores the mode, sets the menu resource and refreshes the options menu. MODE_NONE reports
     * the adapter count. MODE_EDIT reports the database total, shows the header, clears select-all
     * and turns checkboxes off. A null activity changes nothing.
     */
    private void setMode(int mode) {
        if(getActivity() == null)
            return;

        this.mode = mode;

        switch(mode) {
            case MODE_NONE:
                this.menuResId = -1;
                if(callback != null && callback instanceof BlockListFragmentContainer) {
                    int itemCount = adapter == null ? 0 : adapter.getCount();
                    ((BlockListFragmentContainer)callback).updateResultCount(itemCount);
                }
                allChecked = false;
                if(selectAllBox != null)
                    selectAllBox.setChecked(false);
                break;
            case MODE_EDIT:
                this.menuResId = R.menu.menu_delete_main;
                hideOuterHeader(false);
                if(callback != null && callback instanceof BlockListFragmentContainer) {
                    ((BlockListFragmentContainer)callback).updateResultCount(getTotalCount());
                }
                allChecked = false;
                if(selectAllBox != null)
                    selectAllBox.setChecked(false);
                if(adapter != null)
                    adapter.setCheckMode(0);
                break;
            case MODE_DELETE:
                this.menuResId = R.menu.menu_ok_cancel;
                if(callback != null && callback instanceof BlockListFragmentContainer)
                    ((BlockListFragmentContainer)callback).hideCountLayout();
                break;
            default:
                return;
        }

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Builds number and country pairs for the server. An empty adapter, or one holding exactly as
     * many rows as are being deleted, counts as the whole list and is sent to deletePhoneList; any
     * other case goes to removePhoneList. Results come back to onNext and onError.
     */
    private void requestDeleteLines(BaseList<IRowInfo> rows) {
        if(rows != null) {
            if(rows.size() > 0) {
                ArrayList<ReqPhoneInfo> reqList = new ArrayList<>();
                for(int idx = 0; idx < rows.size(); idx++) {
                    ReqPhoneInfo reqInfo = new ReqPhoneInfo();
                    reqInfo.phoneNumber = rows.get(idx).getNumber();
                    reqInfo.countryNumber = rows.get(idx).getCountryNumber();
                    reqList.add(reqInfo);
                }

                if (adapter.getCount() == 0 || adapter.getCount() == reqList.size()) { // 전부 삭제 해야 하는지, 일부만 해야 하는지
                    api.deletePhoneList(getActivity(), reqList, true, BlockListFragment.this);
                } else {
                    api.removePhoneList(getActivity(), reqList, BlockListFragment.this);
                }
            }
        }
    }

    /**
     * Chooses full or partial deletion the same way as requestDeleteLines. The callback passed is
     * null, so the outcome is not delivered back to this fragment.
     */
    private void requestDeleteBlocked(BaseList<IRowInfo> rows) {
        if(rows != null) {
            if(rows.size() > 0) {
                ArrayList<ReqPhoneInfo> reqList = new ArrayList<>();
                for(int idx = 0; idx < rows.size(); idx++) {
                    String phoneNumber = rows.get(idx).getNumber();
                    int countryNumber = rows.get(idx).getCountryNumber();
                    ReqPhoneInfo reqInfo = new ReqPhoneInfo();
                    reqInfo.phoneNumber = phoneNumber;
                    reqInfo.countryNumber = countryNumber;
                    reqList.add(reqInfo);
                }

                if (adapter.getCount() == 0 || adapter.getCount() == rows.size()) { // 전부 삭제 해야 하는지, 일부만 해야 하는지
                    api.deleteBlockedPhoneList(getActivity(), reqList, true, null);
                } else {
                    api.removeBlockedPhoneList(getActivity(), reqList, null);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 4847 && resultCode == Activity.RESULT_OK) {
            if(this.keyPending) {
                hideOuterFooter(false);
                this.keyPending = false;
                this.keyDone = false;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if(getActivity() == null)
            return;

        if(adapter != null && adapter.getCount() > 0) {
                setMode(MODE_EDIT);
        } else {
                setMode(MODE_NONE);
        }

        if(this.keyPending) {
            final String email = AppSettings.isProviderMode().getProfileEmail(getActivity());
            if(StringUtil.isEmpty(email) || email.startsWith("RND_KEY_")) {
                // noop
            } else {
                if(hideOuterFooter(false) != null) {
                    this.keyPending = false;
                    this.keyDone = false;
                }
            }
        }
    }


    @Override
    public void loadMore() {
        if (task != null) {
            task.cancel(true);
        }
        task = new LoadMoreTask();
        task.execute();
    }

    @Override
    public void setupAdapter() {
        if(getActivity() == null)
            return;
        if (getListAdapter() == null) {
            if (this.adapter == null) {
                this.adapter = new BlockListAdapter(getActivity(), R.layout.row_recent_list_item_layout, listType); 
            }
            setListAdapter(this.adapter);
        }
    }

    /**
     * Loads the next page into the shared cursor on a background thread, then refreshes the
     * adapter and the select-all state on the main thread.
     */
    private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return loadMoreInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadMoreDone(result);
        }

        protected Void loadMoreInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }

            // page is incremented on the background thread before searchPage, so the cursor
            // receives the new page number together with the active query. The increment is
            // skipped when the adapter is null.
            if (adapter != null) {
                page++;
                data.searchPage(page, query);
            }
            return null;
        }

        protected void onLoadMoreDone(Void result) {
            // This onLoadFinished() is the no-argument hook inherited from the base class, not the
            // loader callback. It also runs in onCancelled, so a superseded task still ends the
            // loading state.
            onLoadFinished();
            if (adapter != null) {
                adapter.setDataSource(data);
                updateAllCheckState();
                if(callback != null && callback instanceof BlockListFragmentContainer) {
                    int itemCount = adapter == null ? 0 : adapter.getCount();
                }
            }
            notifyAdapterChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            onLoadFinished();
            super.onCancelled();
        }
    }

    /**
     * Reruns the cursor's search with the current query from the first page, then updates the
     * result count and picks MODE_EDIT or MODE_NONE from the number of rows.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return searchInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSearchDone(result);
        }

        protected Void searchInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            if (adapter != null && data != null) {
                page = startPage;
                data.search(query);
            }
            return null;
        }

        protected void onSearchDone(Void result) {
            if (adapter != null) {
                adapter.setDataSource(data);
                if (callback != null && callback instanceof BlockListFragmentContainer) {
                    int itemCount = adapter == null ? 0 : adapter.getCount();
                    ((BlockListFragmentContainer) callback).updateResultCount(itemCount);
                }
            }
            if(adapter != null && adapter.getCount() > 0) {
                setMode(MODE_EDIT);
            } else {
                setMode(MODE_NONE);
            }
            notifyAdapterChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Stays null until the first search. The two tasks read it, and deleteRows reads it to decide
     * whether to clear the container's search.
     */
    private String query = null;

    /**
     * Leaving delete mode first drops checkboxes before the rows change. Any running task is
     * cancelled so only the newest query's result is applied.
     */
    public void search(String query) {
        if(this.mode == MODE_DELETE) {
            exitEditMode();
        }

        this.query = query;

        if (task != null) {
            task.cancel(true);
        }
        task = new SearchTask();
        task.execute();
    }

    @Override
    public void onComplete(int result) {
    }

    // Number information looked up through WhoWhoAPP has arrived: the rows show it.
    @Override
    public void onEvent(int type, String intentType, boolean newMessage, Object parcelableData) {
        if(getActivity() != null && adapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onTabSelected(int idx) {
        if(getActivity() == null)
            return; 
        if(isResumed()) {
            if(idx == 0) {
                reloadOnResume = false;
                restartLoader();
            }
        } else {
            this.reloadOnResume = true;
        }
    }
}
