/*
 * Shows a dialog-styled activity for links opened through two custom URI schemes: web links are
 * normalised and then either confirmed before opening or scanned for smishing, and phone numbers
 * are offered for saving as a contact. onNewIntent routes each incoming intent. On the scan path a
 * searching dialog's check action runs UrlCheckTask on a worker thread, which posts its single
 * RecentUrlItem back to showSmishingResults on the UI thread. The fields checking and
 * finishOnDismiss and the static isStarted coordinate this: checking blocks a second scan,
 * finishOnDismiss keeps the activity alive while the searching dialog is swapped for a result
 * dialog, and isStarted drops results that arrive after onStop.
 */
package com.bradator.global.fragment.recent;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorvira.alyac.engine.sms.ALYacSmishing;
import com.dorvira.alyac.engine.sms.SmishingScanResult;
import com.bradator.global.R;
import com.bradator.global.atv.AtvSherlockActivityBase;
import com.bradator.global.common.NativeCall;
import com.bradator.global.listener.ReadyListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.DialogHelper.ButtonListener;
import com.bradator.global.util.DialogHelper.DetailActionListener;
import com.bradator.global.util.DialogHelper.UrlActionListener;
import com.bradator.global.util.DialogUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrgLinkyPopup extends AtvSherlockActivityBase {

    /**
     * Application context captured in onCreate; used for the contact edit and for toasts that must
     * outlive the activity's dialogs.
     */
    private Context appContext = null;
    private static final String TAG = "FrgLinkyPopup";
    private Class<FrgLinkyPopup> selfClass = null;
    public static final int NO_VALUE = -1;
    /**
     * Scheme-specific part of the incoming URI after normalisation; read by the dialogs, the scan
     * task and callPhone.
     */
    private String target = "";
    private String scheme = "";
    String pendingUrl = null;
    /**
     * Both schemes are compared case-insensitively in onNewIntent; an intent with any other scheme
     * opens no dialog.
     */
    private static final String SCHEME_WEB = "WhoWholinkpopup_weburl";
    private static final String SCHEME_PHONE = "WhoWholinkpopup__phone";
    private Dialog smishingDialog = null;
    private Dialog urlDialog = null;
    private Dialog detailDialog = null;
    protected Dialog progressDialog = null;
    /**
     * While true, dismissing the searching dialog finishes the activity; the check action clears
     * it so showSmishingResults can dismiss that dialog and show a result without ending the
     * activity.
     */
    boolean finishOnDismiss = true;
    /**
     * Set at the start of UrlCheckTask.run and cleared on a scan error, by stop() and once a
     * result is shown; while it is true, a second check request only shows a toast.
     */
    boolean checking = false;

    /**
     * Called from the searching dialog's dismiss listener, and only when that dismissal also
     * finishes the activity.
     */
    public ReadyListener callback = null;
    /**
     * Latest scan task, kept so that onPause can stop it.
     */
    UrlCheckTask urlCheckTask = null;


    public void setCallback(ReadyListener callback) {
        this.callback = callback;
    }

    /**
     * Static, so it is shared by every instance and survives the activity; showConnectPrompt sets
     * it to true for either button.
     */
    public static Boolean connectChoiceMade = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Catching IllegalStateException lets creation carry on if the platform refuses the
        // orientation request.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException ise) {
        }
        // The dialog theme is applied only on API level 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            setTheme(R.style.CustomDialogTheme1);
        }
        appContext = getApplicationContext();
        // The launching intent goes through the same path as intents delivered later, so both
        // cases are handled alike.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes getIntent return this latest intent instead of the one that first
        // started the activity.
        setIntent(newIntent);

        if (newIntent == null) {
            finish();
            return;
        }
        // Without a network the activity ends before any dialog is built, so neither the scan nor
        // the link can be attempted.
        if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
            DialogHelper.showShortToast(getApplicationContext(), getString(R.string.NET_network_instability));
            finish();
            return;
        }
        LogUtil.debug(TAG, "onNewIntent " + newIntent.getClass().toString());
        scheme = newIntent.getScheme();
        if (scheme.length() == 0) {
            finish();
        }
        // For an intent URI "WhoWholinkpopup_weburl:abc" the scheme is "WhoWholinkpopup_weburl"
        // and target becomes "abc".
        target = newIntent.getData().getSchemeSpecificPart();
        if (target != null && target.length() == 0) {
            finish();
        }
        if (scheme.equalsIgnoreCase(SCHEME_WEB)) {
            if (!target.contains("http://") && !target.contains("https://")) {
                LogUtil.debug(TAG, "[KHY] onNewIntent ");
                target = "http://" + target;
            }
            // strip a trailing no-break space
            if (target.endsWith("\u00a0")) {
                // Because endsWith matched, lastIndexOf finds that final character, so only one is
                // removed: two trailing no-break spaces become one.
                int i = target.lastIndexOf("\u00a0");
                target = target.substring(0, i);
            }
            // The stored setting chooses between the smishing scan dialog and a plain
            // confirm-before-connect dialog.
            if (AppSettings.getInstance().isAlyacSettingValue(getApplicationContext())) {
                showUrlScanDialog(getApplicationContext(), target);
            } else {
                showUrlConnectDialog(getApplicationContext(), target);
            }
        } else if (scheme.equalsIgnoreCase(SCHEME_PHONE)) {
            // Phone numbers get the same single trailing no-break-space trim before being offered
            // for saving.
            if (target.endsWith("\u00a0")) {
                int i = target.lastIndexOf("\u00a0");
                target = target.substring(0, i);
            }
            showSavePhoneDialog();
        }
    }


    /**
     * Shows the searching dialog and wires its actions: "URL" opens the link unscanned, "CHK"
     * starts a background scan and "CLOSE" ends the activity; any other action string does
     * nothing.
     */
    private void showUrlScanDialog(Context context, String url) {
        StatUtil.getInstance().sendEvent(context, "상세최근기록", "알약", "알약URL터치");
        DialogHelper dh = new DialogHelper();
        urlDialog = dh.createSearchingUrlDialog(this, getString(R.string.STR_url_smishing_searching), getString(R.string.STR_smishing_search), false).create();
        urlDialog.show();

        dh.setUrlListener(new UrlActionListener() {

            @Override
            public void onUrlAction(String action) {
                LogUtil.debug(TAG, "[KHY_ALY] onClose()");
                if ("URL".equals(action)) {
                    openUrl(url);
                } else if ("CHK".equals(action)) {
                    // Cleared before the other checks so that the later dismissal of this dialog
                    // by showSmishingResults does not finish the activity.
                    finishOnDismiss = false;
                    if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
                        DialogHelper.showShortToast(getApplicationContext(), getString(R.string.NET_network_instability));
                        return;
                    }
                    // Only one scan may run at a time; a repeat request while checking is true
                    // shows a toast and starts no thread.
                    if (checking) {
                        DialogHelper.showShortToast(getApplicationContext(), getString(R.string.STR_url_current_checking));
                        return;
                    }
                    DialogHelper.showShortToast(getApplicationContext(), getString(R.string.STR_url_start_alyac_check));
                    // The task scans the target field; onNewIntent passes that same value as url,
                    // so both hold the same link.
                    urlCheckTask = new UrlCheckTask(target);
                    (new Thread(urlCheckTask)).start();

                } else if ("CLOSE".equals(action) && urlDialog != null && urlDialog.isShowing()) {
                    // Dismissing here also fires the dismiss listener below, which finishes the
                    // activity as well when finishOnDismiss is still true.
                    urlDialog.dismiss();
                    urlDialog = null;
                    finish();
                }
            }
        });

        urlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.debug(TAG, "[KHY_ALY]setOnDismissListener: ");
                // False only after a check was requested; then the result dialog's own dismiss
                // listener ends the activity instead.
                if (finishOnDismiss) {
                    if (callback != null) callback.onReady();
                    checking = false;
                    finish();
                }
            }
        });
    }

    /**
     * Asks whether to save the number; button id 1 opens the add-or-edit contact flow for target,
     * and any other id just finishes.
     */
    private void showSavePhoneDialog() {
        DialogHelper dh = new DialogHelper();
        smishingDialog = dh.createTitledButtonsDialog(this, getString(R.string.STR_noti), getString(R.string.COMP_recentatv_edit_prev_number_ask), true,
                new String[]{getString(R.string.STR_ok), getString(R.string.STR_cancel)}).create();
        smishingDialog.show();

        dh.setButtonListener(new ButtonListener() {
             @Override
             public void onButtonClick(DialogInterface dialog, int id) {
                 if (id == 1) {
                     ActionUtil.addOrEditContact(appContext, target);
                     finish();
                 } else {
                     finish();
                 }
             }
        });
    }

    /**
     * Builds a "tel:" URI from target; ACTION_CALL places the call directly rather than opening
     * the dialer, and NEW_TASK starts it as a new task.
     */
    private void callPhone() {
        String uri = "tel:" + target;
        Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * Opens the link in an activity that can handle it and finishes on success; if startActivity
     * throws, a toast is shown and this activity stays open.
     */
    private void openUrl(String u) {
        try {
            LogUtil.info(TAG, "[KHY] uri = " + u);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(u));
            // The BROWSABLE category limits the match to activities that declare they can be
            // opened from a link.
            mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(mIntent);
            finish();
        } catch (Exception e) {
            Toast.makeText(appContext, getString(R.string.TOAST_unsupported_work), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs one smishing scan off the UI thread and hands the result to showSmishingResults through
     * runOnUiThread; stop() lets onPause cancel it.
     */
    class UrlCheckTask implements Runnable {

        String url = "";
        JSONArray resultList = null;
        /**
         * Set by stop() on pause, or on the UI thread just before the result is shown; either ends
         * the loop in run.
         */
        private boolean stopped = false;


        public UrlCheckTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Set on the worker thread as soon as the task starts, so a second check request is
            // refused even while the license is being fetched.
            checking = true;
            String alYacKey = null;

            try {
                alYacKey = NativeCall.getInstance().fetchAlyacLicense();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // With no license key no scan is made and nothing is shown.
            if (StringUtil.isEmpty(alYacKey)) return;


            //check cancel and not make results if cancelled
            while (!stopped) {
                // Each pass builds a fresh engine and item list; the loop ends once stop() runs or
                // the posted UI runnable sets stopped.
                final List<RecentUrlItem> items = new ArrayList<RecentUrlItem>();
                ALYacSmishing smishingEngine = new ALYacSmishing(alYacKey, getApplicationContext());
                SmishingScanResult result = smishingEngine.scanSmishing(url, 2);
                LogUtil.debug(TAG, "[KHY_ALY]ConntectAlyac22222: ");

                // A negative result code is treated as a failure: the toast is posted to the main
                // looper because this runs on the worker thread, and checking is cleared so a new
                // check can start.
                if (result.getCode() < 0) {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {

                        @Override
                        public void run() {
                            DialogHelper.showShortToast(getApplicationContext(), getString(R.string.TOAST_unexpected_error));
                        }
                    });
                    checking = false;
                    return;
                }

                // If building the item throws, items stays empty and showSmishingResults returns
                // at its first check, showing nothing.
                try {
                    RecentUrlItem item = new RecentUrlItem();
                    item.setDetectionLevel(result.getDetectionLevel());
                    item.setUrl(url);
                    applyDetectionCauses(result, item);
                    items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Skips posting when the task was stopped during the scan; the runnable sets
                // stopped on the UI thread before showing the result.
                if (!stopped) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopped = true;
                            showSmishingResults(items);
                        }
                    });
                }
            }
        }

        public void stop() {
            // Also clears checking at once, so a new check can be requested right after the task
            // is stopped.
            stopped = true;
            checking = false;
        }
    }

    /**
     * Copies each cause in the range 1 to 5 into the item and ignores other values; a later cause
     * overwrites an earlier one, so causes [3, 1] leave 1, and an empty list leaves the default 0.
     */
    private void applyDetectionCauses(SmishingScanResult result, RecentUrlItem f) {
        if (!result.getDetectionCauses().isEmpty()) {
            for (int cause : result.getDetectionCauses()) {
                switch (cause) {
                    case 1:
                        f.setDetectionCause(1);
                        break;
                    case 2:
                        f.setDetectionCause(2);
                        break;
                    case 3:
                        f.setDetectionCause(3);
                        break;
                    case 4:
                        f.setDetectionCause(4);
                        break;
                    case 5:
                        f.setDetectionCause(5);
                        break;
                }
            }
        }
    }


    /**
     * Shows a result dialog that matches the detection level of a one-item list; UrlCheckTask
     * always passes zero or one item.
     */
    private void showSmishingResults(final List<RecentUrlItem> items) {
        if (items == null || items.isEmpty()) return;
        // isStarted is cleared in onStop, so a result that arrives while the activity is stopped
        // is dropped.
        if (!isStarted) return;
        DialogHelper dh = new DialogHelper();
        if (items.size() == 1) {
            RecentUrlItem f = items.get(0);
            int detectionLevel = f.getDetectionLevel();
            String url = f.getUrl();
            int detectionCause = f.getDetectionCause();
            // With finishOnDismiss already false, this dismissal swaps the searching dialog for
            // the result dialog without finishing the activity.
            if (urlDialog != null && urlDialog.isShowing()) {
                urlDialog.dismiss();
            }
            switch (detectionLevel) {
                // warning
                case 2:
                    smishingDialog = dh.createSearchingWarningDialog(this, getString(R.string.STR_url_smishing_title_warning), getString(R.string.STR_url_smishing_body_warning), detectionLevel, false, url).create();
                    smishingDialog.show();
                    dh.setUrlListener(new UrlActionListener() {

                        @Override
                        public void onUrlAction(String action) {
                            // Dismissing on "CLOSE" fires the dismiss listener set below, which
                            // finishes the activity; any other action string is taken as the URL
                            // to open.
                            if ("CLOSE".equals(action)) {
                                if (smishingDialog != null && smishingDialog.isShowing()) {
                                    smishingDialog.dismiss();
                                    smishingDialog = null;
                                }
                            } else {
                                openUrl(action);
                                if (smishingDialog != null && smishingDialog.isShowing()) smishingDialog.dismiss();
                                // openUrl finishes only on success, so this explicit finish also
                                // ends the activity when no handler is found.
                                finish();
                            }
                        }

                    });
                    break;
                // suspicious
                case 1:
                    StatUtil.getInstance().sendEvent(getApplicationContext(), "문자수신창", "알약", "알약 검사결과 : 의심");
                    smishingDialog = dh.createSearchingDoubtDialog(this, getString(R.string.STR_url_smishing_title_doubt), getString(R.string.STR_url_smishing_body_doubt), false, url, detectionCause).create();
                    smishingDialog.show();
                    dh.setUrlListener(new UrlActionListener() {

                        @Override
                        public void onUrlAction(String action) {
                            if ("CLOSE".equals(action)) {
                                if (smishingDialog != null && smishingDialog.isShowing()) {
                                    smishingDialog.dismiss();
                                    smishingDialog = null;
                                }
                            } else if ("DETAIL".equals(action)) {
                                LogUtil.debug(TAG, "[KHY_KISA]DETAIL");
                                String email = AppSettings.getInstance().getProfileEmail(FrgLinkyPopup.this);
                                boolean isEmailInserted = false;
                                // An empty email, or one that starts with "RND_KEY", counts as not
                                // entered.
                                if (!StringUtil.isEmpty(email) && !email.startsWith("RND_KEY")) isEmailInserted = true;
                                detailDialog = dh.createAlyacDetailDialog(FrgLinkyPopup.this, getString(R.string.STR_recent_msg_detail), getString(R.string.STR_recent_str_detail), isEmailInserted).create();
                                detailDialog.show();
                                dh.setDetailListener(new DetailActionListener() {

                                    @Override
                                    public void onDetailAction(String action, String value) {
                                        // Both "SEND" and any other detail action close the result
                                        // dialog, whose dismiss listener then finishes the
                                        // activity.
                                        if ("SEND".equals(action)) {
                                            if (items != null && items.size() > 0) {
                                                JSONArray urlarr = new JSONArray();
                                                JSONObject json = new JSONObject();
                                                for (int i = 0; i < items.size(); i++) {
                                                    // Only items at the suspicious level 1 are put into
                                                    // the URL list.
                                                    if (items.get(i).getDetectionLevel() == 1) {
                                                        JSONObject aurl = new JSONObject();
                                                        JsonUtil.putValue(aurl, "URL", (Object) items.get(i).getUrl());
                                                        urlarr.put(aurl);
                                                    }
                                                }
                                                JsonUtil.putValue(json, "URLLIST", urlarr);

                                            }
                                            DialogHelper.showShortToast(getApplicationContext(), getString(R.string.STR_recent_email_detail));
                                            if (smishingDialog != null && smishingDialog.isShowing()) {
                                                smishingDialog.dismiss();
                                                smishingDialog = null;
                                            }
                                        } else {
                                            if (smishingDialog != null && smishingDialog.isShowing()) {
                                                smishingDialog.dismiss();
                                                smishingDialog = null;
                                            }
                                        }
                                    }

                                });
                            } else {
                                // No explicit finish here: openUrl finishes on success, and
                                // dismissing the result dialog fires its listener, which also
                                // finishes.
                                openUrl(action);
                                if (smishingDialog != null && smishingDialog.isShowing()) smishingDialog.dismiss();
                            }
                        }

                    });
                    break;
                // safe
                case 0:
                    smishingDialog = dh.createSearchingWarningDialog(this, getString(R.string.STR_url_smishing_title_safe), getString(R.string.STR_url_smishing_body_safe), detectionLevel, false, url).create();
                    smishingDialog.show();
                    dh.setUrlListener(new UrlActionListener() {

                        @Override
                        public void onUrlAction(String action) {
                            if ("CLOSE".equals(action)) {
                                if (smishingDialog != null && smishingDialog.isShowing()) {
                                    smishingDialog.dismiss();
                                    smishingDialog = null;
                                }
                            } else {
                                openUrl(action);
                                if (smishingDialog != null && smishingDialog.isShowing()) smishingDialog.dismiss();
                                finish();
                            }
                        }

                    });
                    break;
            }
            // Whatever the level, dismissing the result dialog resets checking and finishes the
            // activity.
            smishingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogUtil.debug(TAG, "[KHY_KISA]onDismiss");
                    checking = false;
                    finish();
                }
            });
            // Cleared as soon as the result dialog is shown, before the user acts on it.
            checking = false;
        }
    }


    public static boolean isNullOrEmpty(CharSequence s) {
        if (s == null || s.length() == 0) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.info("[KHY55]onStop");
        // isStarted is static, so every instance of this activity shares it.
        isStarted = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    static boolean isStarted = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("[KHY55]onDestroy");
        // Dialogs still showing when the activity is destroyed would leak their windows, so all
        // are dismissed first.
        dismissAllDialogs();
        DialogUtil.dismissDialog(this.getProgressDialog());
    }


    /**
     * Dismisses each dialog that is still showing; the fields keep their references.
     */
    public void dismissAllDialogs() {
        if (smishingDialog != null && smishingDialog.isShowing()) {
            smishingDialog.dismiss();
            LogUtil.info("checkDialogLife");
        }
        if (urlDialog != null && urlDialog.isShowing()) {
            urlDialog.dismiss();
            LogUtil.info("UrlDialog checkDialogLife");
        }
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
            LogUtil.info("UrlDialog checkDialogLife");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info("[KHY55]onPause");
        // Stopping the task on pause means a scan that finishes after this point posts no result.
        if (urlCheckTask != null) urlCheckTask.stop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info("[KHY55]onResume");
    }

    public String checkUrl(String url) {
        LogUtil.debug("FrgLinkyPopup", "[KHY55] UrlChceck");
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.info("[KHY55]onBackPressed");
        dismissAllDialogs();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity at once and consumes the event, so it never reaches
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.info("[KHY55]onKeyDown");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public Dialog showUrlConnectDialog(Context context, String url) {

        DialogHelper dh = new DialogHelper();
        urlDialog = dh.createTitledButtonsDialog(this, getString(R.string.STR_warning), getString(R.string.COMP_recentatv_accept_url_ask), false,
                new String[]{getString(R.string.STR_connect), getString(R.string.STR_cancel)}).create();
        urlDialog.show();
        dh.setButtonListener(new ButtonListener() {

            @Override
            public void onButtonClick(DialogInterface dialog, int id) {
                if (id == 1) {
                    openUrl(url);
                    finish();
                } else if (id == 2) {
                    finish();
                }
            }
        });
        return urlDialog;
    }

    /**
     * Prompts for the current target; either button sets the static connectChoiceMade and
     * finishes, and only button id 1 opens the link.
     */
    public void showConnectPrompt(Context context) {
        DialogHelper dh = new DialogHelper();
        smishingDialog = dh.createButtonsDialog(context, getString(R.string.COMP_recentatv_accept_url_ask), true,
                new String[]{getString(R.string.STR_connect), getString(R.string.STR_cancel)}).create();
        smishingDialog.show();

        dh.setButtonListener(new ButtonListener() {

            @Override
            public void onButtonClick(DialogInterface dialog, int id) {
                if (id == 1) {
                    openUrl(target);
                    connectChoiceMade = true;
                    finish();
                } else {
                    connectChoiceMade = true;
                    finish();
                }
            }
        });
    }


    @SuppressLint("NewApi")
    protected void clearMultiTouch(View parent) {
        LogUtil.info("[KHY55]clearMultiTouchAll");
        ViewGroup ll = (ViewGroup) parent;
        ll.setMotionEventSplittingEnabled(false);
        int num = ll.getChildCount();
        for (int i = 0; i < num; i++) {
            if (ll.getChildAt(i) instanceof ViewGroup) {
                clearMultiTouch((ViewGroup) ll.getChildAt(i));
            }
        }
    }

    protected ButtonListener buttonListener = null;

    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public ButtonListener getButtonListener() {
        return this.buttonListener;
    }

    public Dialog getProgressDialog() {
        // The loading dialog is created once and then cached as non-cancelable; if creation
        // throws, the exception is logged and null is returned until a later call succeeds.
        if (this.progressDialog == null) {
            try {
                this.progressDialog = DialogUtil.showLoadingDialog(this, progressDialog, R.layout.item_progress_bar);
                this.progressDialog.setCancelable(false);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return this.progressDialog;
    }

}
