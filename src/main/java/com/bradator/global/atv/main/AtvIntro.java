/*
 * Launch screen that decides where the app starts. onCreate locks portrait, sets Firebase user
 * properties and captures deep-link parameters. It then stops on an insecure device, unless debug
 * is enabled, or when the native library failed to load, offering a store link in that case. If
 * required permissions are missing it hands off to AtvLogoIntro; otherwise
 * checkPermissionsAndProceed verifies Play services and calls routeNextScreen. routeNextScreen
 * sends a first run with no terms agreement and no profile email to startLogoWithMcc and everyone
 * else to navigateNext, which picks tutorial, SNS connect or main and forwards the launch intent's
 * extras.
 */
package com.bradator.global.atv.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.common.Constants;
import com.bradator.global.common.NativeCall;
import com.bradator.global.fragment.account.AtvSNSConnect;
import com.bradator.global.net.INetWorkHandleMethod;
import com.bradator.global.service.RecentListService;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ConfigUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.SecurityUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;

public class AtvIntro extends Activity {
    private final int reservedCode = 432876;

    private Dialog dialog = null;
    private final String logTag = "AtvIntro";

    private final int requestCodePlayServices = 9000;
    private final int requestCodeLogo = 1;
    private int deviceCode = 0;

    private FirebaseAnalytics firebaseAnalytics;

    private Application application = null;

    private AlertDialog alertDialog = null;

    /**
     * Set by handleDeepLink before any routing and read in navigateNext, which forwards the three
     * af fields to AtvMain only when this is true.
     */
    private boolean deepLinkFound = false;
    private String afServiceId = "";
    private String afAppKind = "";
    private String afNoticeSeq = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtil.info(logTag, "onCreate()");
        try {
            // Set Activity Orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch ( IllegalStateException e) {}
        deviceCode = CommonUtil.getVendorPermissionType(this);
        initFirebase();
        // Runs before the security and library checks, so the deep-link fields are filled even on
        // runs that end early.
        handleDeepLink(this);

        // Debug-enabled settings bypass the insecure-device check; otherwise an insecure device
        // gets a toast and the app closes.
        if (!AppSettings.getInstance().isDebugEnable(this) && SecurityUtil.isInsecureDevice(this)) {
            DialogHelper.showShortToast(this, getString(R.string.TOAST_security_deny));
            finish();
            return;
        }

        // When NativeCall.loaded is false, the dialog below cannot be cancelled, so the user must
        // either close the app or open the store page.
        if(!NativeCall.loaded){
            String body1 = getString(R.string.STR_loadLibrary_exception_body1) + " ";
            String body2 = getString(R.string.STR_loadLibrary_exception_body2);
            String body3 = " " + getString(R.string.STR_loadLibrary_exception_body3);
            String bodyText = body1+body2+body3;
            SpannableStringBuilder message = new SpannableStringBuilder(bodyText);
            // Colors only the middle sentence: the span runs from body1's length to body1's length
            // plus body2's length, e.g. a 10-char body1 and a 5-char body2 color characters 10 to
            // 14.
            message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_spam)), body1.length(), body1.length()+body2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertTheme)
                    .setTitle(getString(R.string.STR_loadLibrary_exception_title))
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(getString(R.string.STR_loadLibrary_exception_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.bradator.global"));
                            startActivity(intent);
                            finish();
                        }
                    })
                    .create();

            alertDialog.show();

            // Returning skips the permission and routing steps; the activity stays open behind the
            // dialog until a button is pressed.
            return;
        }

        int inCallUiAppIntoCnt = AppSettings.getInstance().getIncallUiTutorialComplete(getApplicationContext());
        LogUtil.error(logTag, "onCreate inCallUIAppIntoCnt : "+ inCallUiAppIntoCnt);
        // A negative count is stored back as its positive value, e.g. -3 becomes 3; zero and
        // positive counts are left as they are.
        if(inCallUiAppIntoCnt < 0) {
            AppSettings.getInstance().setIncallUiTutorialComplete(getApplicationContext(),inCallUiAppIntoCnt*-1 );
        }
        // Without the required permissions AtvLogoIntro is started and this activity finishes
        // right away, so routing does not run from here.
        if (!CommonUtil.hasRequiredPermissions(getApp())){
            Intent intent = new Intent(getApp(), AtvLogoIntro.class);
            startActivityForResult(intent, requestCodeLogo);
            finish();
        }
        else{
            checkPermissionsAndProceed();
        }

    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        LogUtil.debug(logTag, "onPostResume");
    }

    /**
     * Sets Firebase Analytics user properties that describe the build and device, but only when a
     * FirebaseApp already exists. Any exception is logged and reported, so startup carries on
     * without analytics.
     */
    private void initFirebase(){
        try {
            if(!FirebaseApp.getApps(this).isEmpty() && getApplicationContext() != null) {
                if (firebaseAnalytics == null) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                }

                boolean isAppDebug = Constants.IS_DEBUG;

                if (isAppDebug)
                    firebaseAnalytics.setUserProperty("debug", "true");
                else
                    firebaseAnalytics.setUserProperty("debug", "false");
                firebaseAnalytics.setUserProperty("model", CommonUtil.getDeviceModel(getApplicationContext()));

                firebaseAnalytics.setUserProperty("SDKVersion", String.valueOf(Build.VERSION.SDK_INT));
                firebaseAnalytics.setUserProperty("telecom", CommonUtil.getSimCarrierName(getApplicationContext()));
                firebaseAnalytics.setUserProperty("versionCode", String.valueOf(CommonUtil.getCurrentVersionCode(getApplicationContext())));
                firebaseAnalytics.setUserProperty("MANUFACTURER", Build.MANUFACTURER);

                // Called only for its side effect of creating the ConfigUtil instance with the
                // application context.
                ConfigUtil.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
            LogUtil.debug("initFirebase Exception : "+e);
            LogUtil.reportCrash(e);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Runs on every destroy, including early exits for security or library failures, so later
        // launches no longer take the first-run branch in routeNextScreen.
        AppSettings.getInstance().setFirstRun(getApp(), false);


        DialogHelper.dismissDialogSafely(dialog);

        // The library dialog is dismissed here so it does not outlive the activity.
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    /**
     * Splits two ways: a first run with no terms agreement and an empty profile email goes to
     * startLogoWithMcc, everything else goes to navigateNext. Each branch waits on a network
     * dialog when the device is offline.
     */
    private void routeNextScreen() {
        boolean isFirst = AppSettings.getInstance().isFirstRun(getApp()); // 처음 실행 여부

        LogUtil.debug("flow isFirst : " + isFirst);
        // equals is called on the stored profile email, so this condition relies on
        // getProfileEmail returning a non-null value.
        if (isFirst && !AppSettings.getInstance().isTermServiceAgree(this) && AppSettings.getInstance().getProfileEmail(this).equals("") ){

            if(!CommonUtil.isNetworkConnected(getApp()))
            {
                // The dialog's callback checks connectivity again: still offline closes the app,
                // online continues to startLogoWithMcc.
                dialog = DialogHelper.showNetworkDialog(this, new INetWorkHandleMethod(){
                    public void networkHandleMethod(){
                        if(!CommonUtil.isNetworkConnected(getApp()))
                        {
                            finish();
                        }
                        else
                        {
                            startLogoWithMcc();
                        }
                    }

                });
            }else{
                startLogoWithMcc();
            }

            // Opens the database on this first-run path, after the next screen has been started.
            DbHelper.getInstance(this).getDatabase();
        }
        else{
            if(!CommonUtil.isNetworkConnected(getApp()))
            {
                // Offline users who already agreed to the terms and hold a Google token skip the
                // dialog, since navigateNext will send them to AtvMain.
                if(AppSettings.getInstance().isTermServiceAgree(this) && !StringUtil.isEmpty(AppSettings.getInstance().getGoogleToken(this))) {
                    navigateNext();
                }else{
                    dialog = DialogHelper.showNetworkDialog(this, new INetWorkHandleMethod(){
                        public void networkHandleMethod(){
                            if(! CommonUtil.isNetworkConnected(getApp()))
                            {
                                finish();
                            }
                            else
                            {
                                navigateNext();
                            }
                        }

                    });
                }
            }
            else{
                navigateNext();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(logTag, "onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
        // Both known request codes follow one rule: RESULT_OK resumes checkPermissionsAndProceed
        // and any other result closes the app; other codes are ignored.
        switch(requestCode) {
            case requestCodePlayServices:
                if (resultCode == RESULT_OK) {
                    checkPermissionsAndProceed();
                } else {
                    finish();
                }
                break;
            case requestCodeLogo:
                if (resultCode == RESULT_OK) {
                    checkPermissionsAndProceed();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void checkPermissionsAndProceed() {
        // Nothing below runs unless checkPlayServices returns true; the cancel listener closes the
        // app if its dialog is cancelled.
        if (CommonUtil.checkPlayServices(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        })) {
            StatUtil.getInstance().sendEvent(this, "AtvIntro", "Press WhoWhoStart", "후후 실행");

            // Cleared here before routing continues.
            WhoWhoAPP.initialized = false;

            if(!AppSettings.getInstance().isAppFirstSyncRecent(this.getApp())) {
                AppSettings.getInstance().setAppFirstSyncRecent(this.getApp(), false);
            }

            // 바로 다음 화면으로 이동
            routeNextScreen();
        }
    }

    /**
     * Reads the mobile country code as the first three characters of the network operator, keeping
     * "520" when that string is shorter than three characters. It then starts AtvLogoIntro in a
     * new, cleared task and finishes; a null operator just closes the app.
     */
    private void startLogoWithMcc()
    {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        if (networkOperator != null) {
            String network_mcc = "520";
            try {
                network_mcc = networkOperator.substring(0, 3);
            }
            catch(StringIndexOutOfBoundsException se) {

            }
            Bundle extras = new Bundle();
            extras.putString("I_MCC_CD", network_mcc);

            Intent intent = new Intent(getApp(), AtvLogoIntro.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else
        {
            finish();
        }
    }

    /**
     * Chooses the next screen in order: AtvTutorial without a terms agreement, AtvSNSConnect
     * without a Google token, otherwise AtvMain. AtvMain also receives the deep-link values when
     * one was found.
     */
    private void navigateNext() {
        Intent navIntent;

        if(!AppSettings.getInstance().isTermServiceAgree(this)) {
            navIntent = new Intent(this, AtvTutorial.class);
            navIntent.putExtra("EXTRA_KEY_IS_FIRST", true);
        }
        else if(TextUtils.isEmpty(AppSettings.getInstance().getGoogleToken(this))){
            navIntent = new Intent(this, AtvSNSConnect.class);
            navIntent.putExtra("EXTRA_KEY_IS_FIRST", true);
        }
        else {
            navIntent = new Intent(this, AtvMain.class);
            if(deepLinkFound){
                navIntent.putExtra("afDeeplinkStatus", deepLinkFound);
                navIntent.putExtra("afServiceId", afServiceId);
                navIntent.putExtra("afAppKind", afAppKind);
                navIntent.putExtra("afNoticeSeq", afNoticeSeq);
            }
        }

        // Launch-intent extras are forwarded by first match. A non-negative setMain index or the
        // search-widget flag is passed alone, while the recent-detail, quick-dial, gcm-work and
        // contact-search flags carry the full extras bundle; otherwise any extras are copied as
        // they are.
        if (getIntent() != null && getIntent().getIntExtra("setMain", -1) >= 0){
            navIntent.putExtra("setMain", getIntent().getIntExtra("setMain", -1));
        }
        else if (getIntent() != null && getIntent().getBooleanExtra("isWidgetCall_search", false)){
            navIntent.putExtra("isWidgetCall_search", true);
        }

        else if (getIntent() != null && getIntent().getBooleanExtra("isWidgetCall_recent_detail", false)){
            // putExtras copies the whole bundle first, then the flag and PHONE_NUMBER are set
            // explicitly on top of it.
            navIntent.putExtras(getIntent().getExtras());
            navIntent.putExtra("isWidgetCall_recent_detail", true);
            navIntent.putExtra("PHONE_NUMBER", getIntent().getStringExtra("PHONE_NUMBER"));
        }
        else if (getIntent() != null && getIntent().getBooleanExtra("isWidgetCall_QuickDial", false)){
            navIntent.putExtras(getIntent().getExtras());
            navIntent.putExtra("isWidgetCall_QuickDial", true);
        }
        else if (getIntent() != null && getIntent().getBooleanExtra("isWidgetCall_gcm_work", false)){
            navIntent.putExtras(getIntent().getExtras());
        }
        else if (getIntent() != null && getIntent().getBooleanExtra("isWidgetCall_contact_search", false)){
            navIntent.putExtras(getIntent().getExtras());
        }

        else if(getIntent()!= null && getIntent().getExtras() != null) {
            navIntent.putExtras(getIntent().getExtras());
        }

        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task instead
        // of stacking a new copy on top of it.
        navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(navIntent);
        finish();

        // If permissions are missing, AtvLogoIntro is started after the target as well, so it
        // opens on top of the target.
        if (!CommonUtil.hasRequiredPermissions(getApp())){
            Intent intent = new Intent(getApp(), AtvLogoIntro.class);
            startActivity(intent);
            finish();
        }
    }

    private Boolean checkPhoneNumberChange() {

        String NewPhoneNum = AppSettings.getInstance().getPhoneNumberNew(getApp());
        String tempPhoneNumber = AppSettings.getInstance().getPhoneNumberTemp(getApp());
        String phoneNumber = StringUtil.getPhoneNumber(getApp());

        LogUtil.debug("[DEV01]PHONE NewPhoneNum: " + NewPhoneNum);
        LogUtil.debug("[DEV01]PHONE tempPhoneNumber: " + tempPhoneNumber);
        LogUtil.debug("[DEV01]PHONE phoneNumber: " + phoneNumber);

        if(!tempPhoneNumber.equals(phoneNumber) && !tempPhoneNumber.equals("")){

            LogUtil.debug("[DEV01]11111111111111PHONE NewPhoneNum: " + NewPhoneNum);
            AppSettings.getInstance().setPhoneNumberNew(getApp(), phoneNumber);
            AppSettings.getInstance().setPhoneNumberTemp(getApp(), phoneNumber);
            AppSettings.getInstance().setPhoneNumberOld(getApp(), tempPhoneNumber);

            NewPhoneNum = phoneNumber;
        }


        if ( !(NewPhoneNum.equals("-100") || NewPhoneNum.equals("-200") || NewPhoneNum.equals("-300"))) {
            LogUtil.debug("[DEV01]PHONE tempPhoneNumber:");
            DialogHelper dialogHelper = new DialogHelper();
            dialog = dialogHelper
                    .createButtonsDialog(
                            getApp(),
                            getString(R.string.COMP_friendatv_number_change_noti_ask),
                            true,
                            new String[] { getString(R.string.STR_setting),
                                    getString(R.string.STR_cancel) })
                    .create();
            dialog.show();

            dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
                @Override
                public void onButtonClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        LogUtil.debug("[DEV01]PHONE BUTTON1:");
                        AppSettings.getInstance().setPhoneNumberChange(getApp(), true);
                    } else {
                        LogUtil.debug("[DEV01]PHONE BUTTON1 else :");
                        AppSettings.getInstance().setPhoneNumberChange(getApp(), false);
                    }
                }
            });
            return true;
        } else {
            return false;
        }

    }

    private void startRecentSync() {
        Intent intent = new Intent(this, RecentListService.class);
        intent.putExtra("EXTRA_KEY_SERVICE_TYPE", 0);
        intent.setAction("SYNC_PHONE_RECENT_HISTORY");
        startService(intent);
    }

    /**
     * Caches getApplication() on the first call and returns the cached instance on later calls.
     */
    public Application getApp() {
        if (application == null) application = getApplication();
        return application;
    }

    /**
     * Only an intent whose data URI contains the fixed deep-link prefix sets deepLinkFound and
     * reads serviceId, appKind and noticeSeq; getQueryParameter returns null for any that are
     * missing. AppsFlyer is passed this activity on every call, with or without a URI.
     */
    private void handleDeepLink(Activity currentActivity){
        if (currentActivity.getIntent() != null) {
            Uri uri = currentActivity.getIntent().getData();
            if (uri != null) {
                if (uri.toString().contains("exampleapp://af.example")) {
                    deepLinkFound = true;
                    afServiceId = uri.getQueryParameter("serviceId");
                    afAppKind = uri.getQueryParameter("appKind");
                    afNoticeSeq = uri.getQueryParameter("noticeSeq");
                } else {
                    deepLinkFound = false;
                }
            }
        }
    	 AppsFlyerLib.getInstance().sendDeepLinkData(this);
    }
}
