/*
 * Shows a list of share entries parsed from a response and lets the user mark rows, then confirm
 * deleting some or all of them. Each resume reloads the list through refreshList, loadData and
 * loadShareList. These build LikeShareItem rows, install a new LikeShareAdapter and pick MODE_VIEW
 * or MODE_EMPTY. The mode field is the shared state: setMode stores it and invalidates the options
 * menu, so the framework calls onPrepareOptionsMenu and then updateMenu, which switches the four
 * menu items and the row checkboxes. Menu taps change the mode or open the delete dialogs, and the
 * item click listener reads mode to either toggle a row or open the detail screen.
 */
package com.bradator.global.atv.mywhowho;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbarAndEmpty;
import com.bradator.global.atv.ResultCallback;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.IntentUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.AnimatedCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvMyWhoWhoLikeShare extends AtvBaseToolbarAndEmpty implements ResultCallback {

    private static final int MODE_SELECT = 0;   // 아이템 선택 모드 (삭제 시)
    private static final int MODE_CONFIRM = 1;  // 삭제 진행 중
    private static final int MODE_VIEW = 2;     // 일반 조회 모드
    private static final int MODE_EMPTY = 3;    // 데이터 없음 모드

    private String accountId = null;
    private String phoneNumber = null;

    private TextView totalCountView = null;  // 총 항목 개수 표시 TextView
    private ListView listView = null;        // 함께본 리스트 출력 ListView
    private AnimatedCheckBox selectAllCheckBox = null;

    private Menu optionsMenu = null;   // 메뉴 아이템 관리 객체
    /**
     * Read by itemClickListener to choose between toggling a row and opening the detail screen.
     * Written both by setMode and by updateMenu.
     */
    private int mode = MODE_EMPTY;     // 현재 모드 상태 (초기값: 비어 있음)

    /**
     * Set only in loadShareList, to the parsed array length, and shown in the total count text in
     * the confirm and view modes.
     */
    private int likedCount = 0;        // 전체 좋아요 개수

    // 리스트에 표시될 아이템을 담당하는 Adapter
    private LikeShareAdapter adapter = null;

    // 액티비티 시작 시 호출되는 생명주기 메서드
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 함께본 화면과 연결되는 XML 레이아웃 파일을 설정함
        setContentView(R.layout.frg_mywhowho_like_share_delete);

        // 전송받은 인텐트에 PHONE_NUMBER가 있을 경우 전화번호를 가져옴
        if (IntentUtil.hasExtra(getIntent(), "PHONE_NUMBER")) {
            // Whatever is read here is replaced a few lines later, when loadUserInfo stores the
            // device's own number in the same field.
            phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
        }

        // 화면 요소를 설정함
        bindViews();

        // 툴바 설정
        initToolbar();

        // 사용자 정보를 로딩함
        loadUserInfo();
    }

    // 툴바에 표시될 제목
    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_share_one_ddabong);
    }

    // 툴바에 표시할 옵션 메뉴 생성
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 메뉴를 설정함
        getMenuInflater().inflate(R.menu.menu_like_share_delete, menu);

        // 옵션을 변수로 넣어둠
        optionsMenu = menu;

        // 아이템을 가지고 메뉴를 표시할 건지 구분
        if (adapter != null) {
            // Runs only once an adapter exists. Android calls onPrepareOptionsMenu after this, so
            // updateMenu with the current mode decides the final visibility either way.
            if (adapter.getCount() == 0) {
                // EMPTY STATE
                optionsMenu.getItem(0).setVisible(false);
                optionsMenu.getItem(1).setVisible(false);
                optionsMenu.getItem(2).setVisible(false);
                optionsMenu.getItem(3).setVisible(false);
            } else {
                optionsMenu.getItem(0).setVisible(true);
                optionsMenu.getItem(1).setVisible(true);
                optionsMenu.getItem(2).setVisible(false);
                optionsMenu.getItem(3).setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    // invalidateOptionsMenu() 할 때 호출되는 메서드
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // invalidateOptionsMenu leads here, so this is the path by which every setMode call
        // reaches the menu items and the row checkboxes.
        updateMenu(menu, mode);
        return true;
    }

    // 메뉴의 아이템들을 선택했을 때 동작
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_ok: {
                // 선택한 아이템만 삭제
                deleteSelected(false);
                break;
            }
            case R.id.menu_cancel: {
                // 작업취소
                setMode(MODE_VIEW);
                // Re-attaches the same listener object that bindViews set. Back in MODE_VIEW, a
                // tap opens the detail screen again instead of toggling.
                listView.setOnItemClickListener(itemClickListener);
                break;
            }
            case R.id.menu_mywhowho_like_share_all_delete: {
                // 전체 삭제
                deleteSelected(true);
                break;
            }
            // Selection mode is entered only when rows exist; otherwise a toast explains that
            // there is no data.
            case R.id.menu_mywhowho_like_share_delete: {
                // 선택 삭제
                if (adapter.getCount() <= 0) {
                    DialogHelper.showShortToast(this, getString(R.string.STR_mywhowho_no_likeshare_data));
                } else {
                    // 아이템 선택 모드로 전환 (체크박스 활성화)
                    setMode(MODE_SELECT);
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // 선택한 항목 또는 전체 항목을 삭제할 때 호출되는 메서드
    private void deleteSelected(boolean all) {
        // Skips the dialogs while the activity is finishing, since a dialog cannot be shown on a
        // window that is being torn down.
        if (isFinishing()) return;
        if (adapter != null) {
            if (all) {
                showDeleteDialog(all, adapter.getCount());
            } else {
                // Counts the checked rows. For example, with five rows and rows 1 and 3 checked,
                // the dialog gets 2; with none checked, only the toast appears.
                int checkedCount = 0;
                // 선택 삭제 카운트 측정
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isChecked()) {
                        checkedCount++;
                    }
                }
                if (checkedCount > 0) {
                    showDeleteDialog(false, checkedCount);
                } else {
                    // 선택한 항목이 없을 경우 사용자 예외 처리
                    DialogHelper.showShortToast(this, getString(R.string.TOAST_select_item_plz));
                }
            }
        }
    }

    // 삭제 대화 상자 표시
    private void showDeleteDialog(boolean all, int count) {
        if(all){
            final DialogHelper helper = new DialogHelper();
            final Dialog deleteDialog = helper.createDeleteHistoryDialog(AtvMyWhoWhoLikeShare.this, 28, true, 0).create();
            deleteDialog.show();
            // The listener is attached after show(). It receives the dialog and a checked string
            // when the user confirms.
            helper.setDeleteListener(new DialogHelper.DeleteListener() {
                @Override
                public void onDeleteConfirmed(DialogInterface dialog, String checked) {
                    // A null dialog is ignored, so nothing is collected or refreshed.
                    if (dialog == null) return;
                    // 선택한 항목 모두 가져오기
                    collectCheckedItems(true);
                    // 리스트뷰 갱신
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // 대화 상자 닫기
                    if(deleteDialog != null && deleteDialog.isShowing()){
                        // Dismisses only a dialog that is still on screen.
                        deleteDialog.dismiss();
                    }
                }
            });
        } else{
            DialogHelper helper;
            Dialog deleteDialog;
            // The confirmation popup appears only while this setting is on. When it is off, the
            // checked rows are collected at once, with no dialog.
            if(AppSettings.isProviderMode().isDeleteMyWhoPopup(this)){
                helper = new DialogHelper();
                deleteDialog = helper.createDeleteHistoryDialog(this, 28, false, count).create();
                deleteDialog.show();
                helper.setDeleteListener(new DialogHelper.DeleteListener() {
                    @Override
                    public void onDeleteConfirmed(DialogInterface dialog, String checked) {
                        // A "Y" value turns the setting off, so later selective deletes skip the
                        // popup and go straight to collectCheckedItems.
                        if ("Y".equals(checked)) {
                            AppSettings.isProviderMode().setDeleteMyWhoPopup(AtvMyWhoWhoLikeShare.this, false);
                        }
                        collectCheckedItems(false);
                        if(deleteDialog != null && deleteDialog.isShowing()){
                            deleteDialog.dismiss();
                        }
                    }
                });
            } else{
                collectCheckedItems(false);
            }
        }
    }

    // 좋아요 - 삭제해야 하는 항목을 모두 담음
    private void collectCheckedItems(boolean all) {
        ArrayList<String> selectedSerials = new ArrayList<>();
        String target;
        target = null;
        // Builds a keyword list indexed like the adapter and a comma-joined target string. In all
        // mode it also marks every row checked.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (all) {
                // 전체선택
                LikeShareItem item = adapter.getItem(i);
                item.setChecked(true);
                // Each pass adds exactly one entry, so index i always equals the list size and
                // add(i, …) appends. The "not checked" placeholder below keeps this alignment in
                // selective mode.
                selectedSerials.add(i, adapter.items.get(i).getKeyword());
                if (StringUtil.isEmpty(target)) {
                    target = adapter.items.get(i).getKeyword();
                } else {
                    // Keywords "11", "12" and "13" give a target of "11,12,13". The first keyword
                    // starts the string because target is still empty.
                    target += "," + adapter.items.get(i).getKeyword();
                }
            } else {
                // 선택삭제일 경우
                LikeShareItem item = adapter.getItem(i);
                if (item.isChecked()) {
                    selectedSerials.add(i, adapter.items.get(i).getKeyword());
                    if (StringUtil.isEmpty(target)) {
                        target = adapter.items.get(i).getKeyword();
                    } else {
                        target += "," + adapter.items.get(i).getKeyword();
                    }
                } else {
                    selectedSerials.add(i, "not checked");
                }
            }
        }
        selectedSerials.clear();
    }

    // 현재 모드에 따라 메뉴 아이템 업데이트
    public void setMode(int mode) {
        // invalidateOptionsMenu makes the framework call onPrepareOptionsMenu, which passes this
        // mode to updateMenu.
        this.mode = mode;
        invalidateOptionsMenu();
    }

    // 현재 메뉴의 가시성을 전환 및 모드 변경에 따라 리스트 아이템 상태를 바꿈
    public void updateMenu(Menu menu, int modeStat) {
        // The menu must hold at least four items, because getItem(0) through getItem(3) are read
        // in every mode. A null menu leaves the rows untouched.
        this.mode = modeStat;
        switch (modeStat) {
            case MODE_SELECT: {
                // 일반 선택 모드
                if (menu != null) {
                    menu.getItem(0).setVisible(false);
                    menu.getItem(1).setVisible(false);
                    menu.getItem(2).setVisible(true);
                    menu.getItem(3).setVisible(true);

                    // Shows every row's checkbox and clears every checked flag, so selection
                    // always starts from zero marked rows.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setVisible(true);
                        LikeShareItem item = adapter.getItem(i);
                        item.setChecked(false);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case MODE_CONFIRM: {
                // 삭제 진행 중
                if (menu != null) {
                    menu.getItem(0).setVisible(true);
                    menu.getItem(1).setVisible(false);
                    menu.getItem(2).setVisible(false);
                    menu.getItem(3).setVisible(false);
                    // Resets the count text and rebuilds the index-aligned keyword list and the
                    // joined target, the same way collectCheckedItems does in selective mode, then
                    // logs the target.
                    totalCountView.setText(String.format(AtvMyWhoWhoLikeShare
                            .this.getString(R.string.STR_mywhowho_liked_share_info_by_me_count), likedCount));
                    ArrayList<String> selectedSerials = new ArrayList<String>();
                    String target;
                    target = null;
                    // True when there are no rows or none are checked. In that case the loop is
                    // skipped and the select-all checkbox keeps its visibility.
                    if (!adapter.allUnchecked()) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            LikeShareItem item = adapter.getItem(i);
                            if (item.isChecked()) {
                                selectedSerials.add(i, adapter.items.get(i).getKeyword());

                                if (StringUtil.isEmpty(target)) {
                                    target = adapter.items.get(i).getKeyword();
                                } else {
                                    target += "," + adapter.items.get(i).getKeyword();
                                }
                            } else {
                                selectedSerials.add(i, "not checked");
                            }
                        }
                        LogUtil.debug("AtvMyWhoWhoLikeShare OKBtn", target);
                        selectAllCheckBox.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case MODE_VIEW: {
                // 뷰 모드
                if (menu != null) {
                    menu.getItem(0).setVisible(true);
                    menu.getItem(1).setVisible(true);
                    menu.getItem(2).setVisible(false);
                    menu.getItem(3).setVisible(false);
                    // Hides the select-all checkbox and every row checkbox but leaves the checked
                    // flags as they are; the next MODE_SELECT clears them.
                    selectAllCheckBox.setVisibility(View.GONE);
                    totalCountView.setText(String.format(AtvMyWhoWhoLikeShare
                            .this.getString(R.string.STR_mywhowho_liked_share_info_by_me_count), likedCount));

                    for (int i = 0; i < adapter.getCount(); i++) {
                        LikeShareItem shareItem = adapter.getItem(i);
                        shareItem.setVisible(false);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case MODE_EMPTY: {
                // 비어있는 상태
                if (menu != null) {
                    // Touches only the menu, so this branch also works before any adapter exists.
                    menu.getItem(0).setVisible(false);
                    menu.getItem(1).setVisible(false);
                    menu.getItem(2).setVisible(false);
                    menu.getItem(3).setVisible(false);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives RESULT_OK
        // on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rebuilds the list with a new adapter, so checked flags and selection mode
        // reset after returning from the detail screen.
        refreshList();
    }

    // 화면에 표시할 View 들을 찾아서 연결함
    private void bindViews() {
        totalCountView = (TextView) findViewById(R.id.tvTotalCnt);
        listView = (ListView) findViewById(R.id.lvMyLikeShare);
        selectAllCheckBox = (AnimatedCheckBox) findViewById(R.id.checkBox);
        listView.setOnItemClickListener(itemClickListener);
    }

    // 모든 항목이 선택되었는지 확인하는 메서드
    public boolean isAllChecked() {
        // Returns true for an empty adapter, because the loop never runs. With rows, the first
        // unchecked row ends the check with false.
        for (int i = 0; i < adapter.getCount(); i++) {
            LikeShareItem item = adapter.getItem(i);
            if (!item.isChecked()) {
                return false;
            }
        }
        return true;
    }

    // 사용자 정보 가져오는 메서드
    private void loadUserInfo() {
        // Replaces any number taken from the intent in onCreate.
        phoneNumber = StringUtil.getPhoneNumber(this);
        accountId = AppSettings.isProviderMode().getProfileEmail(this);
    }

    // 갱신
    private void refreshList() {
        loadData(false);
    }

    // No server request gives this list, so a load shows the empty state.
    private void loadData(boolean showProgress) {
        loadShareList(new JSONObject());
    }

    private void loadShareList(JSONObject response) {

        JSONArray jsonArray = new JSONArray();

        // The array is read as text stored under O_SHARE_SYM_INFO and then parsed; a missing key
        // gives the "" default.
        jsonArray = JsonUtil.parseArray(JsonUtil.getString(response, "O_SHARE_SYM_INFO", ""));

        List<LikeShareItem> shareList = new ArrayList<>();
        // A null or empty array leads to MODE_EMPTY and the no-data message; otherwise every
        // element becomes one row.
        if (jsonArray != null && jsonArray.length() > 0) {

            likedCount = jsonArray.length();
            totalCountView.setText(String.format(AtvMyWhoWhoLikeShare.this
                    .getString(R.string.STR_mywhowho_liked_share_info_by_me_count), likedCount));

            if (likedCount > 0) {
                for (int i = 0; i < likedCount; i++) {
                    JSONObject shareObj = JsonUtil.getObjectAt(jsonArray, i);
                    LikeShareItem item = new LikeShareItem();
                    // SEQ becomes the keyword, which is the value joined into the delete target.
                    // Missing keys leave "" in each field.
                    item.setKeyword(JsonUtil.getString(shareObj, "SEQ", ""));
                    item.setPhoneNumber(JsonUtil.getString(shareObj, "SCH_PH", ""));
                    item.setShareInfo(JsonUtil.getString(shareObj, "SHARE_INFO", ""));
                    String timeStr = JsonUtil.getStringOrNull(shareObj, "REPORT_DT");
                    if (!StringUtil.isEmpty(timeStr)) {
                        // 연도 앞의 "20"과 따옴표 제거
                        if(timeStr.startsWith("20")){
                            // Removes the leading "20" when the raw value starts with it, so
                            // "201130" becomes "1130". Quotes are stripped afterwards, so a quoted
                            // value such as "\"201130\"" keeps its "20" and becomes "201130".
                            timeStr = timeStr.replaceFirst("20", "");
                        }
                        timeStr = timeStr.replaceAll("\"", "");
                    }
                    // A missing REPORT_DT stays null here, which replaces the item's "" default.
                    item.setDate(timeStr);
                    // New rows start with their checkbox hidden, matching MODE_VIEW.
                    item.setVisible(false);
                    shareList.add(item);
                }
                // 어댑터 적용
                adapter = new LikeShareAdapter(getApplicationContext(), R.layout.atv_share_item, shareList);
                // Each load installs a fresh adapter holding new items, so no checked flag
                // survives a reload.
                listView.setAdapter(adapter);
                setMode(MODE_VIEW);
                setButtonVisible(false);
            }
        } else {
            setMode(MODE_EMPTY);
            setTitleAndMessage(getString(R.string.STR_mywhowho_no_likeshare_data), null);
        }
    }

    @Override
    public void onResult(Object object) {
        // Requires a non-null object, because its toString is called.
        phoneNumber = object.toString();
    }


    // 리스트 아이템 클릭 리스너 - 선택 모드면 체크 전환, 아니면 상세 화면으로 이동
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

            // In selection mode a tap only flips that row's checked flag. Otherwise it opens the
            // detail screen for the row's phone number.
            if (mode == MODE_SELECT) {
                adapter.toggleItem(position);
            } else {
                Intent intent = new Intent(AtvMyWhoWhoLikeShare.this.getApplicationContext(), AtvRecentDetail.class);
                // With CLEAR_TOP and SINGLE_TOP, a detail screen already in the task is brought
                // forward and reused instead of a second one being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_KEY_DETAIL", "RECENTLIST");
                intent.putExtra("PHONE_NUMBER", adapter.getItem(position).getPhoneNumber());
                // The stat event is sent only when the row's number has a non-empty display name.
                if (!StringUtil.isEmpty(AddressUtil.getDisplayName(AtvMyWhoWhoLikeShare.this.getApplicationContext(), adapter.getItem(position).getPhoneNumber()))) {
                    if (getApplicationContext() != null) {
                        StatUtil.getInstance().sendEvent(AtvMyWhoWhoLikeShare.this.getApplicationContext(), "AtvMyWhoWhoLikeShare", "Recent go Friend", "상세최근기록 진입");
                    }
                }
                startActivity(intent);
            }
        }
    };

    // ViewHolder 패턴 구현 - 성능 개선 및 캐싱
    private class ViewHolder {
        /**
         * One holder is created per inflated row and stored in its tag, so recycled rows skip the
         * findViewById lookups.
         */
        TextView keywordView, numberView, timeView;
        AnimatedCheckBox checkBox;
    }

    // 공유 정보 리스트 Adapter
    private class LikeShareAdapter extends ArrayAdapter<LikeShareItem> {

        Context context = null;
        int layoutId = 0;
        /**
         * The same list is handed to ArrayAdapter, so items.get(i) and getItem(i) address the same
         * object. super.remove changes this list as well.
         */
        List<LikeShareItem> items = null;

        public LikeShareAdapter(Context context, int layoutId, List<LikeShareItem> items) {
            super(context, layoutId, items);
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;
        }

        /**
         * Flips one row, for example from unchecked to checked, and redraws the list.
         */
        public void toggleItem(int position) {
            LikeShareItem item = LikeShareAdapter.this.getItem(position);
            item.setChecked(!item.isChecked());
            notifyDataSetChanged();
        }

        /**
         * An unchecked item is left in place; only a checked one is removed from the list.
         */
        public void removeIfChecked(LikeShareItem item) {
            if (item.isChecked()) {
                super.remove(item);
            }
        }

        @Override
        public void remove(LikeShareItem object) {
            // Routes every remove call through the checked test above.
            removeIfChecked(object);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }


        /**
         * Returns true for an empty adapter, and false as soon as one checked row is found.
         */
        public boolean allUnchecked() {
            for (int i = 0; i < getCount(); i++) {
                LikeShareItem item = getItem(i);
                if (item.isChecked()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Inflates only when no recycled view is supplied. The holder is attached before
                // the shared binding code below runs.
                convertView = ViewUtil.inflate(getApplicationContext(), R.layout.row_like_share, null);
                ViewHolder holder = new ViewHolder();
                holder.numberView = (TextView) convertView.findViewById(R.id.tvNumber);
                holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
                holder.keywordView = (TextView) convertView.findViewById(R.id.tvLikeShareKeyword);
                holder.checkBox = (AnimatedCheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            }

            ViewHolder vHolder = (ViewHolder) convertView.getTag();
            LikeShareItem item = getItem(position);
            vHolder.numberView.setText(StringUtil.formatPhoneNumber(item.getPhoneNumber(), getApplicationContext()));
            vHolder.timeView.setText(item.getDate());
            vHolder.keywordView.setText(item.getShareInfo());
            // The check state is set on every bind because views are recycled; otherwise a reused
            // row would show the previous row's mark.
            vHolder.checkBox.setChecked(item.isChecked());

            // Visibility is also reset on every bind, for the same recycling reason, following the
            // flag that updateMenu sets.
            if (item.isVisible()) {
                vHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                vHolder.checkBox.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
