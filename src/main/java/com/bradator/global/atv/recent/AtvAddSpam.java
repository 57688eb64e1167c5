/*
 * Shows how often a phone number has been reported as spam, per category, and lets the user either
 * file a new spam report or, in the "isMyWhoWho" mode, send a request to delete the spam
 * information. Both onCreate and onNewIntent go through loadIntentExtras, which reads the extras,
 * inflates one of two layouts and starts the network request. The answer comes back through the
 * ResultCallback methods, and onNext hands it to showSpamList to build the rows. In report mode,
 * tapping a category checks it and opens AtvAddSpamPopup for a result; onActivityResult then
 * either finishes or re-enables the grid. In the other mode, the options menu sends a Q&A entry
 * through sendSpamReport.
 */
package com.bradator.global.atv.recent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.AtvBaseToolbarAndEmpty;
import com.bradator.global.atv.more.AtvQuestionList;
import com.bradator.global.atv.more.BannerSlot;
import com.bradator.global.util.ActivityHolder;
import com.bradator.global.util.ClickUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.IntentUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqQna;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvAddSpam extends AtvBaseToolbarAndEmpty implements AdapterView.OnItemClickListener, ResultCallback {

    private String logTag = "AtvAddSpam";
    /**
     * Request code for AtvAddSpamPopup; onActivityResult matches on it to tell the popup's result
     * apart.
     */
    private static final int REQUEST_CODE_SPAM_POPUP = 100;

    /**
     * The grid, number, hint and guide views are set only by setupSpamLayout, and the list, count
     * and layout views only by setupMySpamLayout, so the fields of the layout that was not
     * inflated stay null.
     */
    private GridView spamTypeGrid = null;
    private ListView mySpamList = null;
    private TextView spamNumberView = null;
    private TextView mySpamCountView = null;
    private TextView hintTextView = null;
    private LinearLayout mySpamLayout;
    private LinearLayout spamTypeGuideLayout;

    /**
     * One client serves both the list request and the Q&A request, with this activity as the
     * callback; onDestroy cancels its pending requests.
     */
    private WhoApiManager spamApi;

    private String phoneNumber = "";
    private String shareEditStr = "";

    /**
     * Set by showSpamList in report mode when the total count is above 9; SpamTypeAdapter reads it
     * to highlight the top rows.
     */
    private boolean isHighSpamCount = false;
    /**
     * Chooses the layout, the title, whether the delete menu is inflated, which adapter is built
     * and whether grid clicks do anything.
     */
    private boolean isMyWhoWho = false;
    private boolean needScidGet = false;

    private boolean showWhoWhoLogo = false;
    private boolean isBlackUser = false;

    /**
     * Code of the category last tapped in onItemClick; openSpamPopup passes it to the popup.
     */
    private String selectedType = "";
    /**
     * The delete menu opens its input dialog only while this equals "Y"; any other value shows the
     * already-requested toast instead.
     */
    private String deleteAvailable = "Y";

    private SpamTypeAdapter spamTypeAdapter = null;
    private MySpamAdapter mySpamAdapter = null;
    /**
     * Rebuilt on every showSpamList call and given to whichever adapter is created, so a position
     * in onItemClick is an index into this list; each item's active flag drives its checkbox.
     */
    private List<BannerSlot> spamTypeItems = null;

    private Dialog spamDialog = null;
    /**
     * Stored only in onCreateOptionsMenu when isMyWhoWho is true, so it is null in report mode
     * unless a previous intent set it.
     */
    private Menu optionsMenu = null;

    /**
     * Activity callback
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.setCurrentActivity(this);
        super.onCreate(savedInstanceState);
        // The client must exist before loadIntentExtras, because that method ends by calling
        // requestSpamInfo.
        spamApi = new WhoApiManager();
        initToolbar();
        loadIntentExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // loadIntentExtras only overwrites a field when its extra is present, so these resets keep
        // values from the previous intent from carrying over when the new intent lacks them.
        phoneNumber = "";
        shareEditStr = "";
        isHighSpamCount = false;
        isMyWhoWho = false;
        needScidGet = false;
        showWhoWhoLogo = false;
        selectedType = "";
        if (mySpamLayout != null)
            mySpamLayout.setVisibility(View.GONE);
        // Hides the first menu item, the delete item from menu_myinfo_delete; showSpamList makes
        // it visible again only if the new data contains categories.
        if (optionsMenu != null) {
            optionsMenu.getItem(0).setVisible(false);
        }
        // Rebuilds the menu so onCreateOptionsMenu runs again with the isMyWhoWho value of the new
        // intent.
        invalidateOptionsMenu();
        loadIntentExtras(intent);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_add_spam_report);
    }

    @Override
    public void navigateUp() {
        // Up navigation and back both report RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // An OK result for request code 2799 closes this screen with OK as well.
        if (2799 == requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (REQUEST_CODE_SPAM_POPUP == requestCode) {
            if (resultCode == RESULT_OK) {
                // The popup's result data carries banner extras; when it is present they are
                // forwarded to AtvEventPopup, with banner_action converted from its string form to
                // an int.
                if (intent != null) {
                    Intent i = new Intent(AtvAddSpam.this, AtvEventPopup.class);
                    // With the logo flag the event popup reuses an existing top instance and stays
                    // out of recents; without it, it is only started in a new task.
                    if (showWhoWhoLogo) {
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    } else {
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    i.putExtra("show_whowho_logo", showWhoWhoLogo);
                    i.putExtra("banner_img_url", intent.getStringExtra("banner_img_url"));
                    i.putExtra("banner_link_url", intent.getStringExtra("banner_link_url"));
                    i.putExtra("banner_action", Integer.parseInt(intent.getStringExtra("banner_action")));
                    startActivity(i);
                }
                // Any OK result from the popup refreshes the application data and closes this
                // screen, whether or not a banner was shown.
                WhoWhoAPP app = (WhoWhoAPP) getApplicationContext();
                app.refreshAsync();
                setResult(RESULT_OK);
                finish();
            } else {
                // Cancel or any other result: undo what openSpamPopup and onItemClick did by
                // re-enabling the grid and unchecking every item, then redraw so the tapped
                // checkbox clears.
                if (spamTypeGrid != null) {
                    spamTypeGrid.setClickable(true);
                    spamTypeGrid.setEnabled(true);
                }
                setAllItemsChecked(false);
                if (spamTypeAdapter != null) {
                    spamTypeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (spamDialog != null && spamDialog.isShowing()) {
            spamDialog.dismiss();
        }
        // Cancels the client's outstanding requests started by this screen.
        if (spamApi != null) {
            spamApi.cancelRequests();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the delete mode gets the delete menu; report mode shows no extra menu items.
        if (isMyWhoWho) {
            getMenuInflater().inflate(R.menu.menu_myinfo_delete, menu);
            optionsMenu = menu;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_mywhowho_info_delete) {
            if ("Y".equals(deleteAvailable)) {
                DialogHelper dialogUtil = new DialogHelper();
                Dialog dialog = dialogUtil.createDeleteRequestDialog(AtvAddSpam.this,
                        getString(R.string.STR_mywhowho_request_delete_spam_info)).create();
                dialog.show();
                dialogUtil.setInputListener(new DialogHelper.InputListener() {
                    @Override
                    public void onInputConfirmed(DialogInterface dialogInterface, int which, String inputTxt) {
                        // An empty memo is replaced by the default request text, so sendSpamReport
                        // never receives empty content from this dialog.
                        if (StringUtil.isEmpty(inputTxt) || inputTxt.length() <= 0) {
                            inputTxt = getString(R.string.STR_mywhowho_request_delete_spam_info);
                        }
                        sendSpamReport(inputTxt);
                        // The outcome arrives later in onNext or onError under API number 25.
                        dialog.dismiss();
                    }
                });
            } else {
                DialogHelper.showLongToast(AtvAddSpam.this, getString(R.string.TOAST_already_delete_request_done));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Business logic **/
    private void loadIntentExtras(Intent intent) {
        // The number is normalized before it is stored, so the same form is shown, requested and
        // passed to the popup.
        if (IntentUtil.hasExtra(intent, "PHONE_NUMBER")) {
            phoneNumber = intent.getStringExtra("PHONE_NUMBER");
            phoneNumber = StringUtil.normalizeNumber(phoneNumber);
        }
        if (IntentUtil.hasExtra(intent, "ShareEditStr")) {
            shareEditStr = intent.getStringExtra("ShareEditStr");
        }
        if (IntentUtil.hasExtra(intent, "isMyWhoWho")) {
            isMyWhoWho = intent.getBooleanExtra("isMyWhoWho", false);
        }
        if (IntentUtil.hasExtra(intent, "isNeedScidGet")) {
            needScidGet = intent.getBooleanExtra("isNeedScidGet", false);
        }

        // Read from getIntent(); onNewIntent here does not call setIntent, so this is still the
        // intent the activity was created with, not the one just delivered.
        if (IntentUtil.hasExtra(getIntent(), "showWhoWhoLogo")) {
            showWhoWhoLogo = getIntent().getBooleanExtra("showWhoWhoLogo", false);
        }

        // Each call inflates a whole new content view, so a new intent rebuilds the views for its
        // mode before the data is requested again.
        if (isMyWhoWho) {
            setupMySpamLayout();
            getSupportActionBar().setTitle(getString(R.string.STR_recent_detail_add_spam_mywhowho));
        } else {
            setupSpamLayout();
            getSupportActionBar().setTitle(getString(R.string.STR_add_spam_report));
        }
        // Every intent triggers a fresh request, and showSpamList redraws when the answer comes
        // back.
        requestSpamInfo();
    }

    private void setupSpamLayout() {
        setContentView(R.layout.atv_add_spam);

        spamNumberView = (TextView) findViewById(R.id.tvSpamNumber);
        spamNumberView.setText(StringUtil.formatPhoneNumber(getApplicationContext(), phoneNumber));

        hintTextView = (TextView) findViewById(R.id.tvHintText);

        spamTypeGuideLayout = (LinearLayout) findViewById(R.id.layoutSpamTypeGuide);

        // The grid uses the id listView; clicks go to this activity's onItemClick.
        spamTypeGrid = (GridView) findViewById(R.id.listView);
        spamTypeGrid.setOnItemClickListener(this);
    }

    private void setupMySpamLayout() {
        setContentView(R.layout.atv_add_spam_mywhowho);
        mySpamLayout = (LinearLayout) findViewById(R.id.llWhoWhoMyspam);
        mySpamCountView = (TextView) findViewById(R.id.tvMySpamCnt);
        mySpamList = (ListView) findViewById(R.id.lvMySpam);
        // The list in this layout is display only: no dividers, and clicks are disabled.
        mySpamList.setDivider(null);
        mySpamList.setClickable(false);
        mySpamList.setEnabled(false);
    }


    /**
     * Show spam list
     */
    private void showSpamList(JSONObject resultJSON) {
        int totalCount = 0;
        // totalCount stays 0 unless the string is numeric, so a missing or malformed value counts
        // as zero.
        String totalCountStr = JsonUtil.getString(resultJSON, "totalCount", "0");
        if (StringUtil.isNumeric(totalCountStr)) {
            totalCount = NumberParser.parseInt(totalCountStr);
        }

        if (!isMyWhoWho) {
            // For example "12" shows the guide and sets the high-count flag, while "9", "0" or
            // text hides it; the empty and "0" checks add nothing beyond totalCount > 9.
            if (!StringUtil.isEmpty(totalCountStr) && !"0".equals(totalCountStr) && totalCount > 9) {
                isHighSpamCount = true;
                spamTypeGuideLayout.setVisibility(View.VISIBLE);
            } else {
                isHighSpamCount = false;
                spamTypeGuideLayout.setVisibility(View.GONE);
            }
        }

        // spamGroupList is read as a string and parsed into a JSONArray, which may be null.
        JSONArray spamGroupArray = JsonUtil.parseArray(JsonUtil.getString(resultJSON, "spamGroupList", ""));

        spamTypeItems = new ArrayList<BannerSlot>();
        Map<String, Boolean> reportedSpamTypes = new HashMap<String, Boolean>();
        int spamTypeSize = 0;
        int spamCnt = 0;
        // Per-category rows come only from a total above 9; with a total of 5 the list starts
        // empty, and report mode then offers every code with a count of 0.
        if (totalCount > 9 & spamGroupArray != null) {

            spamTypeSize = spamGroupArray.length();
            if (isMyWhoWho) {
                // In delete mode the delete item is pinned to the toolbar as soon as the server
                // returns any group, even if the loop below skips all of them.
                if (spamTypeSize > 0 && optionsMenu != null) {
                    optionsMenu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    optionsMenu.getItem(0).setVisible(true);
                }
            }

            // set spam category data
            for (int i = 0; i < spamTypeSize; i++) {
                JSONObject spamTypeObject = JsonUtil.getObjectAt(spamGroupArray, i);
                String spamType = JsonUtil.getString(spamTypeObject, "spamType", "");
                int spamTypeCount = JsonUtil.getInt(spamTypeObject, "spamTypeCount", 0);
                if (!TextUtils.isEmpty(spamType) && spamTypeCount > 0) {
                    String spamTypeStr = DataUtil.getSpamKindName(getApplicationContext(), spamType);
                    BannerSlot catItem = new BannerSlot();
                    if (!StringUtil.isEmpty(spamTypeStr)) {
                        catItem.setName(spamType);
                        catItem.setSummary(spamTypeStr);
                        catItem.setPriority(spamTypeCount);
                        spamTypeItems.add(catItem);
                        spamCnt += spamTypeCount;
                        reportedSpamTypes.put(spamType, true);
                    }
                }
            }
        }

        // In report mode, codes not already reported are appended with priority 0. The grid thus
        // lists reported categories in server order first, then the rest in this array's order;
        // codes without a display name are left out.
        String[] allSpamTypeCodes = new String[] { "LON", "INS", "GMB", "FNC", "TLM", "ADL", "ETC" };
        if (!isMyWhoWho) {
            hintTextView.setText(getString(R.string.STR_add_spam_top_msg));

            for (int i = 0; i < allSpamTypeCodes.length; i++) {
                String spamTypeStr = allSpamTypeCodes[i];
                if (!reportedSpamTypes.containsKey(spamTypeStr)) {
                    String spamTypeStrTitle = DataUtil.getSpamKindName(getApplicationContext(), allSpamTypeCodes[i]);

                    if (!StringUtil.isEmpty(spamTypeStrTitle)) {
                        BannerSlot noItem = new BannerSlot();
                        noItem.setName(allSpamTypeCodes[i]);
                        noItem.setSummary(spamTypeStrTitle);
                        noItem.setPriority(0);
                        spamTypeItems.add(noItem);
                    }
                }
            }
            setContentVisible(false);
            // spamTypeSize is the raw group count, including skipped entries, and the adapter caps
            // it at 3 for highlighting.
            spamTypeAdapter = new SpamTypeAdapter(getApplicationContext(), R.layout.row_spam_list, spamTypeItems, spamTypeSize);
            spamTypeGrid.setAdapter(spamTypeAdapter);
        } else {
            // Delete mode shows the empty message when no category was kept; the adapter and count
            // text are still set, with the count at 0.
            if (spamTypeItems.size() > 0) {
                setContentVisible(false);
            } else {
                showEmptyMessage(getResources().getString(R.string.STR_no_spam_data), "");
            }
            mySpamAdapter = new MySpamAdapter(getApplicationContext(), R.layout.row_reported_my_spam, spamTypeItems, spamTypeSize);
            // The header count is the sum of the kept categories' counts, not the server's
            // totalCount.
            mySpamCountView.setText(String.format(getString(R.string.STR_myspam_count), String.valueOf(spamCnt)));
            mySpamList.setAdapter(mySpamAdapter);
        }
    }

    private void requestSpamInfo() {
        setLoadingVisible(false);

        // Passes this activity as the callback, so the response is handled in onNext or onError.
        spamApi.reportSpamNumber(getApplicationContext(), phoneNumber, this);
    }

    private class SpamTypeAdapter extends ArrayAdapter<BannerSlot> {

        Context mContext = null;
        int layout = 0;
        List<BannerSlot> mData = null;
        /**
         * Number of leading rows that get the highlight color when the high-count flag is set.
         */
        int colorCnt = 3;

        public SpamTypeAdapter(Context context, int resource, List<BannerSlot> objects, int spamTypeCnt) {
            super(context, resource, objects);
            mContext = context;
            layout = resource;
            mData = objects;
            // For example 5 groups give 3 highlighted rows, 2 groups give 2, and 0 gives none.
            colorCnt = Math.min(3, spamTypeCnt);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpamTypeHolder holder = null;
            // mData is the same list as spamTypeItems, so position matches the index used in
            // onItemClick.
            BannerSlot item = mData.get(position);

            if (convertView == null) {
                convertView = View.inflate(mContext, layout, null);
                holder = new SpamTypeHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SpamTypeHolder) convertView.getTag();
            }

            TextView titleView = holder.getTitleView();
            // Highlighting applies only in high-count mode and only to the first colorCnt
            // positions, which hold reported categories in server order.
            if (isHighSpamCount && position < colorCnt) {
                titleView.setTextColor(getResources().getColor(R.color.s3_recent_bg_spam));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.text_1));
            }

            CheckBox checkBox = holder.getCheckBox();
            titleView.setText(item.getSummary());

            // The checkbox mirrors the item's active flag, so changing the flags and calling
            // notifyDataSetChanged is enough to update what is shown.
            if (isMyWhoWho) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(item.isActive());
            }


            return convertView;
        }

    }

    /**
     * Holds a row view and finds each child view on first access, caching it so recycled rows skip
     * findViewById.
     */
    private class SpamCountHolder {
        private View view = null;
        private TextView kindView = null;
        private TextView countView = null;

        public SpamCountHolder(View view) {
            this.view = view;
        }

        public TextView getKindView() {
            if (kindView == null) {
                kindView = (TextView) view.findViewById(R.id.tvSpamKind);
            }
            return kindView;
        }

        public TextView getCountView() {
            if (countView == null) {
                countView = (TextView) view.findViewById(R.id.tvSpamCnt);
            }
            return countView;
        }
    }

    private class SpamTypeHolder {
        private View view = null;
        private CheckBox checkBox = null;
        private TextView titleView = null;

        public SpamTypeHolder(View view) {
            this.view = view;
        }

        public TextView getTitleView() {
            if (titleView == null) {
                titleView = (TextView) view.findViewById(R.id.tvSpamTitle);
            }
            return titleView;
        }

        public CheckBox getCheckBox() {
            if (checkBox == null) {
                checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            }
            return checkBox;
        }

    }

    /**
     * Row adapter for delete mode: each row shows a category label and its report count.
     */
    private class MySpamAdapter extends ArrayAdapter<BannerSlot> {

        Context mContext = null;
        int layout = 0;
        List<BannerSlot> mData = null;

        public MySpamAdapter(Context context, int resource, List<BannerSlot> objects, int spamTypeCnt) {
            super(context, resource, objects);
            mContext = context;
            layout = resource;
            mData = objects;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpamCountHolder holder = null;
            BannerSlot item = mData.get(position);

            if (convertView == null) {
                convertView = View.inflate(mContext, layout, null);
                holder = new SpamCountHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SpamCountHolder) convertView.getTag();
            }

            TextView kindView = holder.getKindView();
            kindView.setText(item.getSummary());

            TextView countView = holder.getCountView();
            // The priority field holds the category's report count, formatted into the count
            // string.
            countView.setText(String.format(getString(R.string.STR_call_count), item.getPriority()));

            return convertView;
        }

    }

    /**
     * The memo is sent as a Q&A entry of type "SPM"; the result comes back through the callbacks
     * under API number 25.
     */
    private void sendSpamReport(String memoInput) {
        String subtitle = memoInput;

        ReqQna reqQna = new ReqQna(this);
        reqQna.contents = subtitle;
        reqQna.qnaType = "SPM";

        LogUtil.info(logTag + "_hs", reqQna.toString());

        spamApi.sendQna(getApplicationContext(), reqQna, this);
    }

    private void openSpamPopup(String selectedTypeName) {
        // The grid stays disabled until the popup returns, which blocks a second tap from opening
        // another popup; onActivityResult re-enables it on a non-OK result.
        if (spamTypeGrid != null) {
            spamTypeGrid.setClickable(false);
            spamTypeGrid.setEnabled(false);
        }
        Intent spamPopup = new Intent(this, AtvAddSpamPopup.class);
        spamPopup.putExtra("groupName", selectedTypeName);
        // selectedType holds the category code, while groupName carries the display label from the
        // item's summary.
        spamPopup.putExtra("selectedType", selectedType);
        spamPopup.putExtra("PHONE_NUMBER", phoneNumber);
        spamPopup.putExtra("ShareEditStr", shareEditStr);
        spamPopup.putExtra("isBlackUser", isBlackUser);
        startActivityForResult(spamPopup, REQUEST_CODE_SPAM_POPUP);
    }

    private void setAllItemsChecked(boolean isActive) {
        if (spamTypeItems != null) {
            for (int i = 0; i < spamTypeItems.size(); i++) {
                BannerSlot item = spamTypeItems.get(i);
                // Null items are skipped, so a partly filled list cannot throw here.
                if (item != null) {
                    item.setActive(isActive);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Clicks are handled only in report mode; delete mode has no grid listener anyway.
        if (!isMyWhoWho) {
            if (spamTypeItems == null || spamTypeItems.size() == 0) {
                return;
            }

            BannerSlot item = spamTypeItems.get(position);
            if (item == null) {
                return;
            }

            // The item flag is set as well as the checkbox, so the check survives when the row is
            // recycled and redrawn.
            ClickUtil.debounceClick(v);
            selectedType = item.getName();
            item.setActive(true);

            // The tag is the SpamTypeHolder that SpamTypeAdapter.getView attached to the row,
            // which gives direct access to its checkbox.
            SpamTypeHolder holder = (SpamTypeHolder) v.getTag();
            CheckBox checkBox = holder.getCheckBox();
            checkBox.setChecked(true);
            openSpamPopup(item.getSummary());
        }
    }

    @Override
    public void onComplete(int apiNum) {
    }

    @Override
    public void onNext(int apiNum, Object data) {
        switch (apiNum) {
            case 9:
                // Only a Gson JsonObject is used: it is turned back into text and parsed as an
                // org.json JSONObject for showSpamList; any other data type is ignored.
                if (data instanceof JsonObject) {
                    showSpamList(JsonUtil.parseObject(data.toString()));
                }
                break;
            case 25:
                // A successful delete request opens the question list, confirms with a toast and
                // closes this screen with OK.
                Intent intent = new Intent(AtvAddSpam.this, AtvQuestionList.class);
                startActivity(intent);
                DialogHelper.showLongToast(getApplicationContext(), getString(R.string.TOAST_share_delete_request_success));
                setResult(RESULT_OK, null);
                finish();
                break;
        }
    }


    @Override
    public void onError(int apinum, Throwable e) {
        switch (apinum) {
            // Only API number 25 shows a retry toast; errors for other API numbers are ignored
            // here.
            case 25:
                Toast.makeText(AtvAddSpam.this, getString(R.string.TOAST_plz_wait_retry_again), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public String getCallerName() {
        return null;
    }
}
