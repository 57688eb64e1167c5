/*
 * Shows a popup where the user reports a phone number as spam, optionally adding a nickname and
 * asking for the number to be blocked. The caller passes the number, the chosen spam type, a group
 * name and any prefilled nickname as intent extras, and setupViews wires the editor, whose text is
 * capped at 25 characters. Pressing report checks the spam type and the network, then either sends
 * the nickname to a banned-word check first or goes straight to reportSpam. Server replies come
 * back through the ResultCallback methods, told apart by caller code: 32 carries the word check,
 * and 53 the finished report, which closes the activity with RESULT_OK.
 */
package com.bradator.global.atv.recent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.more.WhoWhoBanner;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ClickUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.IntentUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.AnimatedCheckBox;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.ReqBlockAdd;
import com.bradator.lib.model.ReqShareAdd;
import com.bradator.lib.model.ReqSpamAdd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own ResultCallback, so every server reply for this screen arrives in onNext or
 * onError, with the caller code telling the requests apart.
 */
public class AtvAddSpamPopup extends Activity implements ResultCallback {
    private final String TAG = "AtvAddSpamPopup";
    /**
     * Longest nickname kept in the editor; afterTextChanged trims anything longer back to this
     * many characters.
     */
    private static final int MAX_INPUT_LENGTH = 25;

    /**
     * Created in onCreate and cleared in onDestroy; carries both the banned-word check and the
     * final report.
     */
    private WhoApiManager spamRequester;
    
    @BindView(R.id.tvSpamGroupName) TextView tvSpamGroupName;
    @BindView(R.id.etSearch) EditText etSearch;
    @BindView(R.id.btnQuestion) Button btnQuestion;

    @BindView(R.id.ivSpamEditDelete) ImageView ivSpamEditDelete;
    @BindView(R.id.layoutEditor) RelativeLayout layoutEditor;
    @BindView(R.id.layoutEditorRightBtn) RelativeLayout layoutEditorRightBtn;

    @BindView(R.id.chkBoxSpamBlock) AnimatedCheckBox chkBoxSpamBlock;
    @BindView(R.id.tvSpamBlockGuide) TextView tvSpamBlockGuide;
    
    @BindView(R.id.bottomSpamEditContainer) LinearLayout bottomSpamEditContainer;
    @BindView(R.id.btnCancel) Button btnCancel;
    @BindView(R.id.btnReport) Button btnReport;

    @BindView(R.id.viewDim) View viewDim;
    @BindView(R.id.bottomSpamPopContainer) LinearLayout bottomSpamPopContainer;
    @BindView(R.id.layoutBlockChkBox) LinearLayout layoutBlockChkBox;
    
    /**
     * Must be non-empty for a report to go out; otherwise submitSpamReport shows a toast and
     * stops.
     */
    private String spamType = "";
    private String phoneNumber = null;
    private String groupName = null;
    private String shareEditStr = null;
    
    /**
     * Tracks whether the editor holds text; it decides whether the right editor button clears the
     * text or shows the hint.
     */
    private boolean hasInputText = false;
    private Dialog filterErrorDialog = null;
    /**
     * Set when a flagged nickname is a single character, so the next non-empty edit restyles the
     * text once and resets the flag.
     */
    private boolean showFilterOnNextInput = false;
    /**
     * When true, setupViews hides the whole nickname editor, so no nickname can be entered.
     */
    private boolean isBlackUser = false;

    /**
     * Read in finishAfterRegistration, where only its first entry is used.
     */
    private ArrayList<WhoWhoBanner> banners = new ArrayList<WhoWhoBanner>(); 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the platform rejects the fixed orientation with IllegalStateException, the popup
        // carries on in its current orientation instead of crashing.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {}

        // Each extra is read only when present; otherwise the defaults above stay: an empty spam
        // type, null strings and false.
        Intent intent  = getIntent();
        if (IntentUtil.hasExtra(intent, "PHONE_NUMBER")) {
            phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        }
        if (IntentUtil.hasExtra(intent, "ShareEditStr")) {
            shareEditStr = intent.getStringExtra("ShareEditStr");
        }
        if (IntentUtil.hasExtra(intent, "selectedType")) {
            spamType = intent.getStringExtra("selectedType");
        }
        if (IntentUtil.hasExtra(intent, "groupName")) {
            groupName = intent.getStringExtra("groupName");
        }
        if (IntentUtil.hasExtra(intent, "isBlackUser")) {
            isBlackUser = intent.getBooleanExtra("isBlackUser", false);
        }
        // The layout is set first, then the views are bound, then setupViews runs; setupViews
        // dereferences the bound views, so it must come after ButterKnife.bind.
        setContentView(R.layout.atv_add_spam_popup);

        spamRequester = new WhoApiManager();
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the banned-word dialog here keeps it from outliving the activity window it
        // was shown in.
        if ((filterErrorDialog != null) && filterErrorDialog.isShowing()) {
            filterErrorDialog.dismiss();
        }
        if (spamRequester != null) {
            spamRequester.clear();
        }
    }

    @OnClick({R.id.btnCancel, R.id.btnReport, R.id.viewDim, R.id.btnQuestion, R.id.ivSpamEditDelete, R.id.tvSpamBlockGuide, R.id.layoutEditorRightBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancel and a tap on the dimmed background both close the popup with RESULT_CANCELED.
            case R.id.btnCancel:
            case R.id.viewDim: {
                setResult(RESULT_CANCELED);
                finish();
            }
                break;
            case R.id.btnQuestion: {
                Toast.makeText(this, R.string.STR_hint_add_share_msg, Toast.LENGTH_SHORT).show();
            }
                break;
            case R.id.btnReport: {
                ClickUtil.debounceClick(view);
                submitSpamReport();
            }
                break;
            case R.id.ivSpamEditDelete: {
                if (etSearch != null) {
                    etSearch.setText("");
                }
            }
                break;
            // The right editor button clears the text when there is any, and acts as the hint
            // button when the editor is empty.
            case R.id.layoutEditorRightBtn: {
                if (hasInputText) {
                    if (etSearch != null) {
                        etSearch.setText("");
                    }
                } else {
                    Toast.makeText(this, R.string.STR_hint_add_share_msg, Toast.LENGTH_SHORT).show();
                }
            }
                break;
            // Tapping the guide text toggles the checkbox, so the label works as part of the
            // control.
            case R.id.tvSpamBlockGuide: {
                if (chkBoxSpamBlock != null) {
                    chkBoxSpamBlock.setChecked(!chkBoxSpamBlock.isChecked());
                }
            }
                break;
        }
    }
    
    /**
     * Sets the block row's visibility from the local database, prefills the nickname, then
     * attaches the text watcher. Because the prefill happens before the watcher exists, this
     * method sets the delete icon and hint button for that case itself.
     */
    private void setupViews() {
        // A count above zero of entries for this number with type "N" hides the block row;
        // reportSpam then never asks for a block, whatever state the checkbox is in.
        boolean isAb = (DbHelper.getInstance(this).getCountByType(phoneNumber, "N") > 0);
        if (isAb) {
            layoutBlockChkBox.setVisibility(View.GONE);
        } else {
            layoutBlockChkBox.setVisibility(View.VISIBLE);
        }
        tvSpamGroupName.setText(groupName);
        if (!StringUtil.isEmpty(shareEditStr)) {
            hasInputText = true;
            etSearch.setText(shareEditStr);
            etSearch.setSelection(shareEditStr.length());
            ivSpamEditDelete.setVisibility(View.VISIBLE);
            btnQuestion.setVisibility(View.GONE);
        } else {
            hasInputText = false;
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text shows the delete icon and hides the hint button; empty text
                // reverses both and clears hasInputText.
                if (editable != null && editable.toString().length() > 0) {
                    if (showFilterOnNextInput) {
                        showFilterOnNextInput = false;
                        CommonUtil.setStyledText(getApplicationContext(), etSearch, editable.toString());
                    }

                    hasInputText = true;
                    ivSpamEditDelete.setVisibility(View.VISIBLE);
                    btnQuestion.setVisibility(View.GONE);

                    // Example: pasting 30 characters leaves the first 25 with the cursor at the
                    // end, plus a toast. The setText call fires this watcher again, but at 25
                    // characters the text passes this check, so the loop stops.
                    if (editable.toString().length() > MAX_INPUT_LENGTH) {
                        etSearch.setText(editable.toString().substring(0, MAX_INPUT_LENGTH));
                        etSearch.setSelection(MAX_INPUT_LENGTH);
                        DialogHelper.showShortToastRes(AtvAddSpamPopup.this,
                                R.string.STR_inputed_editor_max_length);
                    }
                } else {
                    hasInputText = false;
                    ivSpamEditDelete.setVisibility(View.GONE);
                    btnQuestion.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        if(isBlackUser && layoutEditor != null){
            layoutEditor.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: spam type, then connectivity, then nickname. A nickname must pass the
     * banned-word check (caller 32) before anything is reported; with no nickname the report is
     * sent at once.
     */
    private void submitSpamReport() {
        if (TextUtils.isEmpty(spamType)) {
            DialogHelper.showLongToast(getApplicationContext(), getString(R.string.TOAST_empty_spam_notice));
        } else if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.NET_network_instability), Toast.LENGTH_SHORT).show();
        } else {
            String filterCheckStr = (etSearch != null)? etSearch.getText().toString() : null;
            if (!TextUtils.isEmpty(filterCheckStr)) {
                requestFilterCheck(filterCheckStr);
            } else {
                reportSpam();
            }
        }
    }

    private void requestFilterCheck(final String name) {
        // The answer to loadInfoById arrives in onNext under caller 32.
        spamRequester.loadInfoById(getApplicationContext(), name, this);
    }

    private void reportSpam() {
        // The nickname is read again from the editor at send time, so the report uses whatever the
        // field holds now.
        final String nickname = (etSearch != null)? etSearch.getText().toString() : null;
        LogUtil.debug(TAG, "@@@@@Spam 신고!!!!!");
        // A block is requested only when the checkbox row is visible and checked; when setupViews
        // hid the row, no block is sent.
        if ((layoutBlockChkBox.getVisibility() == View.VISIBLE) && (chkBoxSpamBlock != null) && chkBoxSpamBlock.isChecked()) {
            sendSpamRequests(true, phoneNumber, spamType, nickname);
        } else {
            sendSpamRequests(false, phoneNumber, spamType, nickname);
        }
    }

    /**
     * Builds up to three requests and sends them in one sendSpamShareBlock call. The spam report
     * is always built, the share request only with a nickname, and the block request only when
     * isBlocked; the others stay null. Completion comes back under caller 53.
     */
    private void sendSpamRequests(boolean isBlocked, String phoneNumber, String spamType, String nickname) {
    	ReqBlockAdd reqBlock = null;
    	ReqShareAdd reqShare = null;
    	ReqSpamAdd reqSpam = null;
    	if (isBlocked) {
            reqBlock = new ReqBlockAdd();
            // The country setting is parsed as an integer; if that fails, the error is only logged
            // and userCountryNumber keeps the value the request object started with. The same
            // pattern repeats for the other two requests.
            try {
                reqBlock.userCountryNumber = Integer.parseInt(AppSettings.getInstance().getCountry(this));
            }catch(Exception e) {
        		LogUtil.debug("WhoWhoApiManager","reqBlock Error e : " + e);
        	}
            // The block request takes a list, here holding just this one number.
            reqBlock.phoneNumberList.add(phoneNumber);
        }
        if (!TextUtils.isEmpty(nickname)) {
            reqShare = new ReqShareAdd();
            try {
                reqShare.userCountryNumber = Integer.parseInt(AppSettings.getInstance().getCountry(this));
            }catch(Exception e) {
                LogUtil.debug("WhoWhoApiManager", "reqShare Error e : " + e);
            }
            reqShare.phoneNumber = phoneNumber;
            reqShare.shareInfo = nickname;
            //신고된 닉네임을 지역별 쉐어로 등록 요청
        }
        reqSpam = new ReqSpamAdd();
        try {
        	reqSpam.userCountryNumber = Integer.parseInt(AppSettings.getInstance().getCountry(this));
        }catch(Exception e) {
        	LogUtil.debug("WhoWhoApiManager", "reqSpam Error e : " + e);
        }
        reqSpam.phoneNumber = phoneNumber;
        reqSpam.spamType = spamType;
        //신고 등록 요청
        spamRequester.sendSpamShareBlock(getApplicationContext(), reqSpam, reqShare, reqBlock, this);
    }

    /**
     * Shows the success toast, then ends with RESULT_OK in one of two ways: with banner extras for
     * the caller, or plainly after an optional profile refresh.
     */
    private void finishAfterRegistration() {
        DialogHelper.showLongToast(this, getString(R.string.TOAST_regist_successed));

        // Only the first banner is considered. The saved URL is what AtvEventPopup stores when its
        // "don't show again" box is ticked, and the extra keys below match the ones that popup
        // reads.
        if (banners != null && banners.size() >0) {
            String eventUrl = AppSettings.getInstance().getEventBannerUrl(AtvAddSpamPopup.this);
            //저장된 이벤트 URL이 없거나 현재 배너와 다르면 배너를 보여줌.
            boolean showEventBanner = StringUtil.isEmpty(eventUrl) || !eventUrl.equals(banners.get(0).getLinkUrl());
            if (showEventBanner) {
                Intent intent = new Intent();
                intent.putExtra("banner_img_url", banners.get(0).getImageUrl());
                intent.putExtra("banner_link_url", banners.get(0).getLinkUrl());
                intent.putExtra("banner_action", banners.get(0).getLinkActionFlag());
                intent.putExtra("banner_type", banners.get(0).getBannerType());
                setResult(RESULT_OK, intent);
                finish();
                // This early return also skips the profile refresh below, even when a nickname was
                // sent.
                return;
            }
        }
        
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
        	//닉네임 등록을 포함한 경우 회원정보를 갱신함.
            ((WhoWhoAPP)getApplicationContext()).refreshAsync();
        }

        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onComplete(int caller) {
    }

    @Override
    public void onNext(int caller, Object object) {
        // Only caller codes 32 and 53 are handled; any other code is ignored.
        switch (caller) {
            case 32: {
                //금지어 검사 결과
                if(object instanceof JsonObject){
                    final JSONObject jsonObject = JsonUtil.parseObject(object.toString());
                    if(!JsonUtil.getBooleanOrFalse(jsonObject, "bannedFlag")) {
                        reportSpam();
                    }
                    else{
                        // The highlighting and the dialog touch views, so they are posted to the
                        // UI thread. The banned array is first copied into a String array for
                        // highlightMatchedText.
                        AtvAddSpamPopup.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONArray jsonBadArray = JsonUtil.getArray(jsonObject, "banned");
                                String[] badWords = new String[jsonBadArray.length()];
                                for (int i=0; i<badWords.length; i++) {
                                    badWords[i] = jsonBadArray.optString(i);
                                }

                                CommonUtil.highlightMatchedText(AtvAddSpamPopup.this, etSearch, badWords, true, true);

                                if ((etSearch != null) && (etSearch.getText().toString().length() == 1)) {
                                    //한 글자만 입력된 경우, 다음 입력 시 텍스트 스타일을 다시 적용함.
                                    showFilterOnNextInput = true;
                                }

                                // The dialog is kept in filterErrorDialog so onDestroy can dismiss
                                // it.
                                DialogHelper dhelper = new DialogHelper();
                                filterErrorDialog = dhelper.createOkDialog(AtvAddSpamPopup.this, getString(R.string.COMP_add_share_filter_error)).create();
                                filterErrorDialog.show();
                            }
                        });
                    }
                }
            } break;
            case 53: {
                //신고 등록 완료
                finishAfterRegistration();
            } break;
        }
    }
    
    @Override
    public void onError(int caller, Throwable e) {
        // Only callers 16 and 53 show a message: the listed 4xx statuses show the request-error
        // toast, the listed 5xx statuses show the no-response toast, and any other error shows
        // nothing. The popup stays open either way.
        switch (caller) {
            case 16:
            case 53:
                if (ExceptionStatusCode.isBadRequest(e)
                        || ExceptionStatusCode.isUnauthorized(e)
                        || ExceptionStatusCode.isForbidden(e)
                        || ExceptionStatusCode.isNotFound(e)
                        || ExceptionStatusCode.isMethodNotAllowed(e)
                        || ExceptionStatusCode.isNotAcceptable(e)
                        || ExceptionStatusCode.isProxyAuthRequired(e)
                        || ExceptionStatusCode.isRequestTimeout(e)
                        || ExceptionStatusCode.isConflict(e)
                        || ExceptionStatusCode.isGone(e)
                        || ExceptionStatusCode.isLengthRequired(e)
                        || ExceptionStatusCode.isPreconditionFailed(e)
                        || ExceptionStatusCode.isPayloadTooLarge(e)
                        || ExceptionStatusCode.isUriTooLong(e)
                        || ExceptionStatusCode.isUnsupportedMediaType(e)) {
                    DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_request_error));
                } else if (ExceptionStatusCode.isInternalServerError(e)
                        || ExceptionStatusCode.isNotImplemented(e)
                        || ExceptionStatusCode.isBadGateway(e)
                        || ExceptionStatusCode.isGatewayTimeout(e)
                        || ExceptionStatusCode.isHttpVersionNotSupported(e)) {

                    DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_server_no_response));
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public String getCallerName() {
        return null;
    }
}
