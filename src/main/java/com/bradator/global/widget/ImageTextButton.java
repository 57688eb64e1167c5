/*
 * Builds a tappable icon-and-caption button for call and message screens, and runs the action that
 * its caption selects against the bound caller. Construction reads the call theme to pick three
 * text colors and sets a pressed overlay. setButtonStyled then rebuilds the icon and caption
 * views, and bind supplies the caller data and the callback and registers the click handler.
 * onClick matches the displayed caption against string resources to place a call, send a message,
 * open a memo, share, report or unreport spam, block, or toggle a safe number. It then logs a
 * statistics event and notifies the callback. Block and safe-number changes are written to the
 * local database and also sent through the API manager.
 */
package com.bradator.global.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.memo.AtvMemoDetail;
import com.bradator.global.atv.more.AtvNotifySender;
import com.bradator.global.atv.recent.AtvAddShare;
import com.bradator.global.atv.recent.AtvAddSpam;
import com.bradator.global.callui.EndTheme;
import com.bradator.global.callui.SCIDObject;
import com.bradator.global.callui.SendShareWhoWho;
import com.bradator.global.callui.SmsThemeCallback;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ClickUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;

/**
 * Acts as its own click listener and as the ResultCallback for the block and spam-removal
 * requests, so failures from those calls arrive in onError on this instance.
 */
public class ImageTextButton extends LinearLayout implements View.OnClickListener, ResultCallback{

    /**
     * Style codes accepted by setButtonStyled; any other value falls back to the normal text
     * color.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_HIGHLIGHT = 1;
    public static final int STYLE_WARNING = 2;

    /**
     * Last local database result from a block attempt. 1 means newly inserted, 0 means already
     * present, and any other value is shown as an error code.
     */
    private int resultCode;
    /**
     * Caller data for the current number; most actions return early while it is null.
     */
    private SCIDObject scidObject = null;
    private SmsThemeCallback actionListener = null;
    private ImageView iconView = null;
    private TextView labelView = null;

    /**
     * Text colors chosen in init from the theme value; they stay 0 when the value matches none of
     * the cases.
     */
    private int normalTextColor = 0;
    private int highlightTextColor = 0;
    private int warningTextColor = 0;

    /**
     * Black with alpha 0x08 out of 0xFF, drawn behind the content only while the button is
     * pressed.
     */
    private final int pressedOverlayColor = 0x08000000;
    /**
     * Holds the displayed caption (the name argument), which onClick compares against string
     * resources to choose the action.
     */
    private String label = null;
    
    private WhoApiManager blockManager;
    private StateListDrawable pressedDrawable = new StateListDrawable();

    /**
     * True when setButtonStyled got "end" as its first argument. It selects the ended-call or
     * missed-call statistics category instead of the message-screen one.
     */
    private boolean isEndCall = false;

    protected Dialog popupDialog = null;
    
    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageTextButton(Context context) {
        super(context);
        init();
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors. Theme values 40, 41, 42 and 46 use a dark normal color,
     * and 43 and 45 use white, each with its own highlight and warning color.
     */
    private void init() {
        int themeSize = AppSettings.isProviderMode().getWhowhoThemeSize(getContext());
        blockManager = new WhoApiManager();
        // text colors depend on the selected call theme
        switch (themeSize) {
            case 40:
            case 41:
            case 42:
            case 46:
                normalTextColor = 0xff242d3b;
                highlightTextColor = 0xffff2a34;
                warningTextColor = 0xff33affd;
                break;
            case 43:
                normalTextColor = 0xffffffff;
                highlightTextColor = 0xffff6a61;
                warningTextColor = 0xff6dc6ff;
                break;
            case 45:
                normalTextColor = 0xffffffff;
                highlightTextColor = 0xffffdee3;
                warningTextColor = 0xffd7f7ff;
                break;
        }
        // A state list with only the pressed state set draws nothing in any other state, so the
        // overlay appears only during a press.
        pressedDrawable.addState(new int[]{android.R.attr.state_pressed}, 
                new ColorDrawable(pressedOverlayColor));
        setBackgroundDrawable(pressedDrawable);
    }

    /**
     * Same as setButtonStyled with STYLE_DEFAULT.
     */
    public void setButton(String label, int iconRes,
                          final String name) {
        setButtonStyled(label, iconRes, name, STYLE_DEFAULT);
    }

    /**
     * Rebuilds the content from scratch; removeAllViews drops any earlier icon and caption, so a
     * second call replaces rather than appends. Only name is displayed and stored for matching,
     * while label is only compared with "end".
     */
    public void setButtonStyled(String label, int iconRes, final String name, int style) {
        isEndCall = "end".equals(label);

        removeAllViews();
        this.label = name;
        setGravity(Gravity.CENTER);

        iconView = new ImageView(getContext());
        labelView = new TextView(getContext());

        switch (style) {
            case STYLE_HIGHLIGHT:
                labelView.setTextColor(highlightTextColor);
                break;
            case STYLE_WARNING:
                labelView.setTextColor(warningTextColor);
                break;
            default:
                labelView.setTextColor(normalTextColor);
                break;
        }
        iconView.setImageResource(iconRes);
        labelView.setText(name);
        // Theme 46 uses 15 captions and every other theme 10; TextView.setTextSize(float) takes
        // scaled pixels.
        int themeSize = AppSettings.isProviderMode().getWhowhoThemeSize(getContext());
        if (themeSize == 46) {
            labelView.setTextSize(15);
        } else {
            labelView.setTextSize(10);
        }
        // The icon is fixed at 22 by 22 dp, and the caption gets a 5 dp top margin in the centered
        // layout.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ImageUtil.dpToPx(getContext(), 22),
                ImageUtil.dpToPx(getContext(), 22)
        );
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.topMargin = ImageUtil.dpToPx(getContext(), 5);

        iconView.setLayoutParams(iconParams);
        labelView.setLayoutParams(textParams);


        addView(iconView);
        addView(labelView);
    }

    public void setScidObject(SCIDObject scidObject) {

        this.scidObject = scidObject;

    }

    /**
     * Must be called before taps do anything, because it registers the click handler. onClick
     * calls the callback's onAction after every action that does not return early.
     */
    public void bind(SmsThemeCallback callback,SCIDObject o) {
        scidObject = o;
        actionListener = callback;
        setOnClickListener(this);
    }

    /**
     * Opens the share screen for the bound number. NEW_TASK allows starting from a non-activity
     * context, and the other flags reuse an existing instance at the top of the stack.
     */
    public void  shareNumber(){
        if(scidObject == null) { return; }
        Intent intent = new Intent(getContext(), SendShareWhoWho.class);
        intent.putExtra("address", scidObject.SCH_PH);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }

    private String getStringRes(int res) {
        return getContext().getString(res);
    }

    /**
     * Null-safe comparison with the stored caption; returns false before any caption has been set.
     */
    private boolean isLabel(String label2){
        if(label != null)
            return label.equals(label2);
        return false;
    }

    /**
     * Builds the block confirmation popup for the bound number and shows it as an overlay window.
     * On Android 6.0 and later without overlay permission, it only requests the permission and
     * does not show the popup. Otherwise the window type is TYPE_APPLICATION_OVERLAY on 8.0 and
     * later, and TYPE_SYSTEM_ALERT below that.
     */
    private void showBlockDialog(final String category) {
        if(scidObject == null) { return; }
        DialogHelper dialogHelper = new DialogHelper();
        final Dialog blockDialog = dialogHelper.createNewPopupDialog(getContext(),
                2,
                scidObject.SCH_PH, category, scidObject.MY_SHARE_INFO).create();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                CommonUtil.requestOverlayPermission(getContext(), true);
            } else {
                if (blockDialog != null && blockDialog.getWindow() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        blockDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else {
                        blockDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                }
                blockDialog.show();
            }
        } else {
            if (blockDialog != null && blockDialog.getWindow() != null) {
                blockDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            blockDialog.show();
        }

        // Popup action type 1 blocks the number; every action type, including 1, then closes the
        // popup.
        dialogHelper.setPopupListener(new DialogHelper.PopupActionListener() {

            @Override
            public void onPopupAction(int type, int value, boolean isChecked) {

                if(type == 1) {
                    // Inserts a local row flagged "N" with the contact name, and its result drives
                    // the toast. The server request follows with this button as the callback, so
                    // failures reach onError.
                    resultCode = DbHelper.getInstance(getContext()).insertBlockedNumber(getContext(),
                            scidObject.SCH_PH,
                            "N",
                            StringUtil.getContactName(getContext(),scidObject.SCH_PH));
                    showBlockResult(resultCode);
                    blockManager.blockNumber(getContext(),scidObject.SCH_PH, ImageTextButton.this);
                }
                if(blockDialog != null && blockDialog.isShowing()) {
                    blockDialog.dismiss();
                }
            }
        });

    }

    /**
     * Opens the memo detail through the sender activity, passing the target activity class name
     * and page index 3 as extras.
     */
    private void openMemo(){
        if(scidObject == null) { return; }
        Intent intent = new Intent(getContext(), AtvNotifySender.class);
        intent.putExtra("EXTRA_KEY_DETAIL", "TOP_MEMO");
        intent.putExtra("FRG_PAGE", 3);
        intent.putExtra("PHONE_NUMBER", scidObject.SCH_PH);
        intent.putExtra("TO_SEND_ACTIVITY", AtvMemoDetail.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Opens the share form. The number is flagged special when it has a non-empty PUB_NM, and the
     * existing share info and sequence are passed only when isMyShare is set.
     */
    private void openShare(){
        if(scidObject == null) { return; }
        if(!CommonUtil.isNetworkConnected(getContext())) {
            DialogHelper.showShortToast(getContext(), getStringRes(R.string.NET_network_instability));
            return;
        }
        ActionUtil.sendAppConfig(getContext(), "POE");
        Intent intent = new Intent(getContext(), AtvAddShare.class);
        intent.putExtra("PHONE_NUMBER", scidObject.SCH_PH);
        intent.putExtra("isSpecialNumber", !StringUtil.isEmpty(scidObject.PUB_NM));
        if(scidObject.isMyShare) {
            intent.putExtra("MY_SHARE_INFO", scidObject.MY_SHARE_INFO);
            intent.putExtra("MY_SHARE_SEQ", scidObject.MY_SHARE_SEQ);
        }
        // Uses the same category choice as onClick: end-screen buttons get the missed-call or
        // ended-call category according to EndTheme.isMissedCall, and others get the
        // message-screen category.
        intent.putExtra("category",isEndCall ? EndTheme.isMissedCall ? "2016_부재중창" : "2016_종료창" : "2016_문자창");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }

    /**
     * Handles a tap: ignores null views and taps that ClickUtil reports as double clicks, works
     * out the statistics category and number kind, then runs the action matching the caption.
     * Branches that return early (no caller data, no network, a contact number reported as spam)
     * skip both the statistics event and the callback. A caption that matches no branch still
     * sends an event with an empty action.
     */
    @Override
    public void onClick(View v) {
        LogUtil.info(getClass().getSimpleName(), "onClick() : " + label);
        if(v == null) { return; }

        if( ClickUtil.isDoubleClick() ) {
            return;
        }

        String category;
        if (isEndCall) {
            category = EndTheme.isMissedCall ? "2016_부재중창" : "2016_종료창";
        } else {
            category = "2016_문자창";
        }
        String labelString = "";
        String action = "";

        // Number kind for statistics, checked in order: a saved contact, then a number with a
        // PUB_NM, otherwise an unknown number.
        if (scidObject == null) {
            // no caller info: the label stays empty
        } else if (scidObject.isAddressNumber) {
            labelString = "연락처등록번호";
        } else if (!StringUtil.isEmpty(scidObject.PUB_NM)) {
            labelString = "114상호";
        } else {
            labelString = "모르는번호";
        }

        // Captions are compared with localized string resources, so the name given to
        // setButtonStyled must equal one of them exactly for its action to run.
        if (isLabel(getStringRes(R.string.end_bt_call))) {
            if (scidObject == null) {return;}
            ActionUtil.openCallScreen(null, getContext(), scidObject.SCH_PH);
            action = "전화";
        } else if (isLabel(getStringRes(R.string.end_bt_sms))) {
            if (scidObject == null) {return;}
            getContext().startActivity(ActionUtil.createSmsIntentWithBody(getContext(), scidObject.SCH_PH, ""));
            action = "문자";
        } else if (isLabel(getStringRes(R.string.end_bt_memo))) {
            openMemo();
            action = "메모";
        } else if (isLabel(getStringRes(R.string.end_bt_block))) {
            // Block and share need the network; without it a long toast is shown and nothing else
            // happens.
            if(!CommonUtil.isNetworkConnected(getContext())) {
                DialogHelper.showLongToast(getContext(), getStringRes(R.string.NET_network_instability));
                return;
            }
            showBlockDialog(category);
            action = "차단";
        } else if (isLabel(getStringRes(R.string.end_bt_share))) {
            if(!CommonUtil.isNetworkConnected(getContext())) {
                DialogHelper.showLongToast(getContext(), getStringRes(R.string.NET_network_instability));
                return;
            }
            openShare();
            action = "공유";
        } else if (isLabel(getStringRes(R.string.end_bt_spam))) {
            if (scidObject == null) {return;}
            // Numbers saved in contacts cannot be reported as spam; a toast explains this and the
            // method stops.
            if(scidObject.isAddressNumber) {
                DialogHelper.showLongToast(getContext(), getStringRes(R.string.TOAST_endatv_donot_report_contact_number));
                return;
            }
            if(!CommonUtil.isNetworkConnected(getContext())) {
                DialogHelper.showLongToast(getContext(), getStringRes(R.string.NET_network_instability));
                return;
            }

            ActionUtil.sendAppConfig(getContext(), "POE");
            Intent intent = new Intent(getContext(), AtvAddSpam.class);
            intent.putExtra("showWhoWhoLogo", true);
            intent.putExtra("PHONE_NUMBER", scidObject.SCH_PH);
            // I_ROUTE is "L2MS" from the message screen and "L2CS" from the ended or missed-call
            // screen.
            intent.putExtra("I_ROUTE", ("2016_문자창".equals(category) ? "L2MS" : "L2CS"));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            getContext().startActivity(intent);
            action = "스팸";
        } else if (isLabel(getStringRes(R.string.end_bt_spam_undo))) {
            // Spam undo asks for confirmation in a styled dialog, shown with the same
            // overlay-permission handling as the block popup.
            DialogHelper dialogHelper = new DialogHelper();
            final Dialog dialog = dialogHelper
                    .createStyledButtonsDialog(getContext(), R.style.CustomAlertTheme, getStringRes(R.string.end_undo_spam),
                            getStringRes(R.string.end_undo_spam_msg),
                            false, new String[] {getStringRes(R.string.end_bt_spam_undo), getStringRes(R.string.STR_cancel)}).create();
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getContext())) {
                    CommonUtil.requestOverlayPermission(getContext(), true);
                } else {
                    if (dialog != null && dialog.getWindow() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }
                    }
                    dialog.show();
                }
            } else {
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                dialog.show();
            }
            // Button index 1 sends the spam-removal request, with this button as the result
            // callback.
            dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {

                @Override
                public void onButtonClick(DialogInterface dialog, int btnIndex) {
                    if(btnIndex == 1) {
                        queryNumber(scidObject.MY_SPAM_SEQ,scidObject.SCH_PH);
                    }
                }
            });
            action = "스팸해제";
        } else if (isLabel(getStringRes(R.string.STR_clear_safe))) {
            // Toggles safe status: a number not yet marked safe gets marked, and one already safe
            // gets cleared.
            setWhiteNumber(!scidObject.isMySafeNumber);
            action = "안심해제";
        }
        StatUtil.getInstance().sendEvent(getContext(), category, labelString, action);
        actionListener.onAction();
    }
    /**
     * True adds the number locally with flag "W" and on the server. False deletes the local "W"
     * row, shows a toast only when exactly one row was removed, and removes the number on the
     * server. In both cases the application then refreshes asynchronously.
     */
    private void setWhiteNumber(boolean isWhite){
        if(scidObject == null) { return; }
        
        if(isWhite){
            markWhite();
        } else {
            if(DbHelper.getInstance(getContext()).deleteBlockedNumber(getContext(), scidObject.SCH_PH, "W") == 1) {
                DialogHelper.showLongToast(getContext(), getStringRes(R.string.TOAST_clear_safe_number));
            }
            removeWhite();

        }
        ((WhoWhoAPP)getContext().getApplicationContext()).refreshAsync();
    }
    /**
     * The server request here gets no callback, unlike the block and spam-removal requests.
     */
    private void markWhite() {
        if(scidObject == null) { return; }
        DbHelper.getInstance(getContext()).insertBlockedNumber(getContext(),scidObject.SCH_PH,"W", StringUtil.getContactName(getContext(),scidObject.SCH_PH));
        blockManager.addSafeNumber(getContext(),scidObject.SCH_PH,null);
    }
    
    private void removeWhite() {
        if(scidObject == null) { return; }
        blockManager.removeSafeNumber(getContext(),scidObject.SCH_PH,null);
    }

    /**
     * Sends the spam-removal request for num; failures come back through onError on this button.
     */
    private void queryNumber(String spamId,String num) {
        blockManager.removeSpamNumber(getContext(), num,this);
    }

    /**
     * Maps the local insert result to a toast. 1 shows the success toast and 0 the already-blocked
     * toast. Any other value, such as -1, shows "block function error(Code : -1)".
     */
    private void showBlockResult(int result) {
        if (result == 1) {
            DialogHelper.showLongToast(getContext(), getStringRes(R.string.TOAST_blockatv_block_successed));
        } else if (result == 0){
            DialogHelper.showShortToast(getContext(), getStringRes(R.string.TOAST_blockatv_already_blocked));
        } else {
            DialogHelper.showShortToast(getContext(), "block function error(Code : " + result + ")");
        }
    }

    /**
     * Left empty, so successful results produce no visible feedback from this button.
     */
    @Override
    public void onComplete(int state) {

    }

    @Override
    public void onNext(int responseCode, Object object) {
    }

    /**
     * Only state 16 is handled. The request-error group (bad request through unsupported media
     * type) shows a request-error toast, and the server-error group (internal error through HTTP
     * version not supported) shows a no-response toast. Other states and statuses are ignored.
     */
    @Override
    public void onError(int state, Throwable e) {
        if (state == 16) {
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
                DialogHelper.showShortToast(getContext(), getStringRes(R.string.STR_theme_error_request_error));
            } else if (ExceptionStatusCode.isInternalServerError(e)
                    || ExceptionStatusCode.isNotImplemented(e)
                    || ExceptionStatusCode.isBadGateway(e)
                    || ExceptionStatusCode.isGatewayTimeout(e)
                    || ExceptionStatusCode.isHttpVersionNotSupported(e)) {
                DialogHelper.showShortToast(getContext(), getStringRes(R.string.STR_theme_error_server_no_response));
            }
        }
    }

    /**
     * Returns null, so the callback gets no caller name from this button.
     */
    @Override
    public String getCallerName() {
        return null;
    }
}
