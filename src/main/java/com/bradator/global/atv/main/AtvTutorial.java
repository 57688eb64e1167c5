/*
 * Runs a four-page swipeable tutorial with a linked terms-and-privacy line, and after the start
 * tap records agreement, sends the user to become the default dialer, and requests runtime
 * permissions before moving on. onCreate binds the views and builds the pager and the linked text,
 * while onStart resumes the permission flow whenever agreement is already stored.
 * schedulePermissionRequest, guarded by permissionRequestPending, posts
 * requestRequiredPermissions; the system answer returns to onRequestPermissionsResult. That
 * handler re-schedules after a fully granted batch, or otherwise shows a retry dialog or a
 * go-to-settings dialog depending on permissionDenied. proceedToNextScreen picks AtvMain or the
 * account connection screen and finishes this one, and onStop reports grouped permission states as
 * analytics events.
 */
package com.bradator.global.atv.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.AtvSherlockActivityBase;
import com.bradator.global.atv.adapter.TutorialPagerAdapter;
import com.bradator.global.atv.more.AtvTerms;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.ActivityPopup;
import com.bradator.global.fragment.account.AtvSNSConnect;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.BadgeManager;

/**
 * Tutorial activity that guides users through required permissions and initial setup.
 */
public class AtvTutorial extends AtvSherlockActivityBase implements OnPageChangeListener, OnClickListener {

    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult only
     * acts on the same value, 2.
     */
    public static final int PERMISSION_REQUEST_CODE = 2;
    /**
     * Markers handed to TermsSpan to choose the linked document: TermsSpan.onClick maps TERMS_PAGE
     * to AtvTerms page 0 and PRIVACY_PAGE to page 1.
     */
    public static final int TERMS_PAGE = 10;
    public static final int PRIVACY_PAGE = 20;

    private final String tag = "AtvTutorial";
    /**
     * Request code for the default-caller setup screen; onActivityResult continues to the
     * permission step for it whatever the result code.
     */
    private final int defaultCallerRequest = 1;
    private final int settingsRequest = 3;
    /**
     * Filled from the "fromAtvMain" intent extra only inside schedulePermissionRequest, so
     * proceedToNextScreen sees the extra only after a request has been scheduled; when true it
     * goes to AtvMain even without a stored profile email.
     */
    private boolean fromMain = false;

    /**
     * Set once a denied permission reports no rationale to show, which switches the failure dialog
     * from retry to settings; nothing in this class sets it back to false.
     */
    private boolean permissionDenied = false;
    /**
     * True from scheduling until the code-2 result arrives, so calls from onStart,
     * onActivityResult and the retry button cannot stack several system prompts.
     */
    private boolean permissionRequestPending = false;
    /**
     * Latest dialog shown here, kept so the next permission result can close it before opening
     * another.
     */
    private Dialog permissionDialog;

    /**
     * Parallel per-page arrays: index i of each describes page i, and the adapter takes
     * pageColors.length as the page count, so all four must keep the same length and match the
     * four indicator dots handled in onPageSelected.
     */
    final int[] pageColors = {R.color.color_tutorial_01, R.color.color_tutorial_02, R.color.color_tutorial_03, R.color.color_tutorial_04};
    final int[] pageImages = {R.drawable.tutorial_001, R.drawable.tutorial_002, R.drawable.tutorial_003, R.drawable.tutorial_004};
    final int[] pageTitles = {R.string.STR_tutorial_01_title, R.string.STR_tutorial_02_title, R.string.STR_tutorial_03_title, R.string.STR_tutorial_04_title};
    final int[] pageBodies = {R.string.STR_tutorial_01_body, R.string.STR_tutorial_02_body, R.string.STR_tutorial_03_body, R.string.STR_tutorial_04_body};

    /**
     * Index of the page last reported by onPageSelected.
     */
    private int currentPage = 0;

    private ViewPager viewPager = null;
    private ImageView indicator1 = null;
    private ImageView indicator2 = null;
    private ImageView indicator3 = null;
    private ImageView indicator4 = null;
    private TextView termsText = null;
    private Button startButton = null;
    private RelativeLayout progressLayout = null;

    private TutorialPagerAdapter tutorialAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atv_tutorial);

        bindViews();

        setupTermsText();

        // Adding a page means extending all four arrays, adding an indicator view and adding a
        // case to the switch in onPageSelected.
        tutorialAdapter = new TutorialPagerAdapter(this.getApplicationContext(), pageColors, pageImages, pageTitles, pageBodies, pageColors.length);
        viewPager.setAdapter(tutorialAdapter);

        // The activity is its own listener so page changes can move the indicator dots.
        viewPager.addOnPageChangeListener(this);

        StatUtil.getInstance().sendEvent(this, "AtvTutorial", "Show", "튜토리얼");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a user who has already agreed continues automatically; a first-time user stays on
        // the tutorial until tapping start. With every permission present it leaves at once,
        // otherwise the request flow restarts, which also covers coming back from the system
        // settings page.
        if (AppSettings.getInstance().isTermServiceAgree(this)) {
            if (!CommonUtil.hasRequiredPermissions(this))
                schedulePermissionRequest();
            else
                proceedToNextScreen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports permission state each time the screen stops, for example when settings or the
        // next activity covers it.
        logPermissionStatus();
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_tutorial);

        indicator1 = (ImageView) findViewById(R.id.ivIndicator01);
        indicator2 = (ImageView) findViewById(R.id.ivIndicator02);
        indicator3 = (ImageView) findViewById(R.id.ivIndicator03);
        indicator4 = (ImageView) findViewById(R.id.ivIndicator04);

        termsText = (TextView) findViewById(R.id.tv_terms);
        // LinkMovementMethod is what lets the ClickableSpans set in setupTermsText receive taps;
        // without it the links draw but do nothing.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
    }

    /**
     * Finds the terms phrase and the privacy phrase inside the full sentence and gives each a
     * click span, a text_1 color span and an underline. Both phrases must occur in the full
     * string: indexOf returns -1 otherwise, and the log's subSequence or setSpan would get a
     * negative start and throw IndexOutOfBoundsException.
     */
    public void setupTermsText() {
        String fullString = getString(R.string.STR_cert_term_and_policy);
        String termsString = getString(R.string.STR_cert_term_and_policy_2);
        String privacyString = getString(R.string.STR_cert_term_and_policy_4);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(fullString);

        int startIndex = fullString.indexOf(termsString);
        // End is exclusive: a 9-character phrase found at index 20 is spanned over [20, 29).
        int endIndex = startIndex + termsString.length();
        ssb.setSpan(new TermsSpan(fullString, TERMS_PAGE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.text_1)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int startIndex2 = fullString.indexOf(privacyString);
        int endIndex2 = startIndex2 + privacyString.length();
        LogUtil.info(tag, "ssb : " + ssb.subSequence(startIndex2, endIndex2));
        ssb.setSpan(new TermsSpan(fullString, PRIVACY_PAGE), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.text_1)), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new UnderlineSpan(), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsText.setText(ssb);
    }

    @Override
    public void onClick(View view) {
        //Terms agreed
        if (view.getId() == R.id.btn_start) {
            // Agreement is saved before anything else, so later onStart calls continue the
            // permission flow instead of waiting for another tap.
            AppSettings.getInstance().setTermServiceAgree(getApplicationContext(), true);

            // Below API 23 there are no runtime permissions, so it opens account connection
            // directly and leaves this screen open; from 23 the user first goes to the
            // default-caller setup unless the app already is the default dialer, and the
            // permission request follows on return.
            if (Build.VERSION.SDK_INT < 23) {
                Intent activity = new Intent(AtvTutorial.this, AtvSNSConnect.class);
                activity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activity);
            } else if (!CommonUtil.isDefaultDialer(this)) {
                Intent activity = new Intent(AtvTutorial.this, AtvDefaultCallerSetting.class);
                startActivityForResult(activity, defaultCallerRequest);
            } else {
                schedulePermissionRequest();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent noUse) {
        super.onActivityResult(requestCode, resultCode, noUse);

        // Results for request code 3 from the settings page are not handled here; onStart runs
        // again on return and rechecks instead.
        if (requestCode == defaultCallerRequest) {
            schedulePermissionRequest();
        }
    }

    private void schedulePermissionRequest() {
        // onStart and onActivityResult can both land here on the same return; only one request
        // runs at a time, and none once this screen is finishing.
        if (isFinishing() || permissionRequestPending)
            return;
        // Set before posting, so a second call arriving before the post runs is already turned
        // away.
        permissionRequestPending = true;

        fromMain = getIntent().getBooleanExtra("fromAtvMain", false);

        // Posting to this thread's queue shows the system prompt only after the current lifecycle
        // callback or click handler has returned.
        new Handler().post(() -> requestRequiredPermissions());
    }

    private void requestRequiredPermissions() {
        final String[] permissions = CommonUtil.getAllRequiredPermissions(this.getApplicationContext());

        // An empty array means nothing is left to ask for, and the else branch treats that as all
        // granted; a non-empty one is answered asynchronously in onRequestPermissionsResult.
        if (permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            //At this point, permissions are granted

            SimInfoManager.getInstance().init(this, false);
            LogUtil.info("_hs", "dual : " + SimInfoManager.getInstance().isDualSim());

            setResult(Activity.RESULT_OK);
            proceedToNextScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2) {
            // Cleared first so the re-schedule below and the retry button can start a new request.
            permissionRequestPending = false;
            int grantedCount = 0;

            // grantResults runs parallel to permissions. In a batch of 3 with 2 granted,
            // grantedCount ends at 2, no new pass is scheduled, and a dialog is chosen below.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                    grantedCount++;
                } else
                    onPermissionDenied(permissions[i]);
            }

            // Once every permission in this batch is granted, another pass runs; it finds an empty
            // list and moves on. An empty result array, from an interrupted request, does not
            // schedule a new one.
            if (permissions.length > 0 && grantedCount == permissions.length) {
                schedulePermissionRequest();
            }

            // Any earlier dialog is closed so at most one shows. While permissions are still
            // missing, the retry dialog appears if the system can still prompt, and the settings
            // dialog once permissionDenied is set; if hasRequiredPermissions now reports true,
            // neither appears.
            if (!isFinishing()) {
                if (permissionDialog != null && permissionDialog.isShowing())
                    permissionDialog.dismiss();

                if (!CommonUtil.hasRequiredPermissions(this.getApplicationContext()) && !permissionDenied) {
                    permissionDialog = new AlertDialog.Builder(this, R.style.CustomAlertTheme)
                            .setCancelable(false)
                            .setMessage("\n" + getString(R.string.warning_not_agreed_normal_permission))
                            .setPositiveButton(getString(R.string.STR_end), (dialog, which) -> finishAsCancelled(dialog, which))
                            .setNegativeButton(getString(R.string.STR_retry), (dialog, which) -> retryPermissions(dialog, which))
                            .show();
                } else if (!CommonUtil.hasRequiredPermissions(this.getApplicationContext()) && permissionDenied) {
                    permissionDialog = new AlertDialog.Builder(this, R.style.CustomAlertTheme)
                            .setCancelable(false)
                            .setMessage("\n" + getString(R.string.dialog_message_no_grant_all_permission))
                            .setPositiveButton(getString(R.string.STR_end), (dialog, which) -> finishAsCancelledFromPermission(dialog, which))
                            .setNegativeButton(getString(R.string.STR_setting), (dialog, which) -> openAppSettings(dialog, which))
                            .show();
                }
            }
        }
    }

    /**
     * End button of the retry dialog: reports RESULT_CANCELED to any caller and closes the screen.
     */
    private void finishAsCancelled(DialogInterface dialogInterface, int i) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Schedules before dismissing; the result handler already cleared permissionRequestPending, so
     * the guard lets this request through.
     */
    private void retryPermissions(DialogInterface dialogInterface, int i) {
        schedulePermissionRequest();
        dialogInterface.dismiss();
    }

    /**
     * End button of the settings dialog, with the same RESULT_CANCELED ending as
     * finishAsCancelled.
     */
    private void finishAsCancelledFromPermission(DialogInterface dialogInterface, int i) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Opens this app's system details page, built with the package: URI the settings action
     * expects, so permissions can be granted by hand; the hint popup is started 500 ms after the
     * settings page is launched rather than together with it.
     */
    private void openAppSettings(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));

        startActivityForResult(intent, 3);

        new Handler().postDelayed(() -> showPermissionSettingPopup(), 500);
    }

    private void showPermissionSettingPopup() {
        Intent popup = new Intent(this, ActivityPopup.class);
        popup.putExtra("message", getString(R.string.notice_permission_setting));
        // API 28 and up get a different sub-message string.
        if (Build.VERSION.SDK_INT >= 28) {
            popup.putExtra("subMessage", getString(R.string.notice_permission_p));
        } else {
            popup.putExtra("subMessage", getString(R.string.notice_permission));
        }
        startActivity(popup);
    }

    /**
     * After a denial, shouldShowRequestPermissionRationale returns false when the system will no
     * longer show the prompt for that permission, and that case sets permissionDenied so the
     * settings dialog is chosen.
     */
    private void onPermissionDenied(String permission) {
        LogUtil.info(tag, "initPermissionDenied(" + permission + ")");

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
            permissionDenied = true;
    }

    /**
     * Starts work that needs a given permission as soon as it is granted: READ_SMS stores the
     * device phone number as a temporary value when one is found, and READ_CALL_LOG starts the
     * badge manager and the application's receivers and data binding. Other permissions are only
     * logged.
     */
    private void onPermissionGranted(String permission) {
        LogUtil.info(tag, "initPermissionGranted(" + permission + ")");

        switch (permission) {
            case Manifest.permission.READ_SMS:
                String phone = StringUtil.getPhoneNumber(this.getApplicationContext());
                if (!StringUtil.isEmpty(phone)) {
                    AppSettings.getInstance().setPhoneNumberTemp(getApplicationContext(), phone);
                }
                break;
            case Manifest.permission.READ_CALL_LOG:
                BadgeManager.getInstance().init(this);
                ((WhoWhoAPP) this.getApplicationContext()).initReceivers();
                ((WhoWhoAPP) this.getApplicationContext()).initDataBinding();
                break;
        }
    }

    /**
     * Goes to AtvMain when opened from the main screen or when a profile email is stored.
     * Otherwise it logs whether the app is the default dialer and opens account connection with
     * CLEAR_TOP and SINGLE_TOP, so an existing instance is reused and anything above it is
     * cleared, using a fade transition. Both branches finish this screen.
     */
    private void proceedToNextScreen() {
        String email = AppSettings.getInstance().getProfileEmail(this);
        if (fromMain || !StringUtil.isEmpty(email)) {
            startActivity(new Intent(this, AtvMain.class));
            finish();
        } else {
            StatUtil.getInstance().sendEvent(this, "기본전화", "설정", CommonUtil.isDefaultDialer(this) + "");

            Intent activity = new Intent(AtvTutorial.this, AtvSNSConnect.class);
            activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(activity);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    /**
     * Sends one allow-or-deny event for each of four groups. A group counts as allowed only when
     * every permission in it is granted, so contacts with READ and WRITE granted but GET_ACCOUNTS
     * denied is reported as denied.
     */
    private void logPermissionStatus() {
        boolean contactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;

        if (contactPermission) {
            LogUtil.debug(tag, "contactPermission TRUE");
            StatUtil.getInstance().sendEvent(this, "권한팝업", "허용", "주소록");
        } else {
            LogUtil.debug(tag, "contactPermission FALSE");
            StatUtil.getInstance().sendEvent(this, "권한팝업", "거부", "주소록");
        }

        boolean phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED;

        if (phonePermission) {
            LogUtil.debug(tag, "phonePermission TRUE");
            StatUtil.getInstance().sendEvent(this, "권한팝업", "허용", "전화");
        } else {
            LogUtil.debug(tag, "phonePermission FALSE");
            StatUtil.getInstance().sendEvent(this, "권한팝업", "거부", "전화");
        }

        boolean smsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

        if (smsPermission) {
            LogUtil.debug(tag, "smsPermission TRUE");
            StatUtil.getInstance().sendEvent(this, "권한팝업", "허용", "SMS");
        } else {
            LogUtil.debug(tag, "smsPermission FALSE");
            StatUtil.getInstance().sendEvent(this, "권한팝업", "거부", "SMS");
        }

        // Storage is judged on WRITE_EXTERNAL_STORAGE alone.
        boolean storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (storagePermission) {
            LogUtil.debug(tag, "storagePermission TRUE");
            StatUtil.getInstance().sendEvent(this, "권한팝업", "허용", "저장공간");
        } else {
            LogUtil.debug(tag, "storagePermission FALSE");
            StatUtil.getInstance().sendEvent(this, "권한팝업", "거부", "저장공간");
        }
    }

    /**
     * Back never leaves the screen directly; instead a two-button DialogHelper dialog is stored in
     * permissionDialog, so a later permission result can dismiss it.
     */
    @Override
    public void onBackPressed() {
        DialogHelper dialogHelper = new DialogHelper();
        permissionDialog = dialogHelper.createButtonsDialog(this, getString(R.string.dialog_message_no_grant_all_permission), false, new String[]{getString(R.string.STR_ok), getString(R.string.STR_end)}).create();

        dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int buttonPressed) {
                // Button index 1 opens this app's settings page with request code 3, and index 2
                // finishes with RESULT_CANCELED; any other index does nothing.
                switch (buttonPressed) {
                    case 1:
                        // Go to app settings
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));

                        startActivityForResult(intent, 3);
                        break;

                    case 2:
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                }
            }
        });
        permissionDialog.show();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one of the four dots gets the on drawable for the selected index; an index above
        // 3 changes none of them.
        currentPage = position;
        viewPager.setCurrentItem(currentPage);

        switch (currentPage) {

            case 0:
                indicator1.setBackgroundResource(R.drawable.tutorial_page_on);
                indicator2.setBackgroundResource(R.drawable.tutorial_page);
                indicator3.setBackgroundResource(R.drawable.tutorial_page);
                indicator4.setBackgroundResource(R.drawable.tutorial_page);
                break;

            case 1:
                indicator1.setBackgroundResource(R.drawable.tutorial_page);
                indicator2.setBackgroundResource(R.drawable.tutorial_page_on);
                indicator3.setBackgroundResource(R.drawable.tutorial_page);
                indicator4.setBackgroundResource(R.drawable.tutorial_page);
                break;

            case 2:
                indicator1.setBackgroundResource(R.drawable.tutorial_page);
                indicator2.setBackgroundResource(R.drawable.tutorial_page);
                indicator3.setBackgroundResource(R.drawable.tutorial_page_on);
                indicator4.setBackgroundResource(R.drawable.tutorial_page);
                break;

            case 3:
                indicator1.setBackgroundResource(R.drawable.tutorial_page);
                indicator2.setBackgroundResource(R.drawable.tutorial_page);
                indicator3.setBackgroundResource(R.drawable.tutorial_page);
                indicator4.setBackgroundResource(R.drawable.tutorial_page_on);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Clickable part of the terms line; termPage decides which AtvTerms page opens.
     */
    class TermsSpan extends ClickableSpan {

        String text;
        int termPage;

        public TermsSpan(String text, int page) {
            this.text = text;
            termPage = page;
        }

        @Override
        public void onClick(View widget) {
            LogUtil.info("AtvTutorial_hs", "onClick");

            // A termPage other than the two constants makes the click do nothing.
            switch (termPage) {
                case TERMS_PAGE:
                    openTermsPage(0);
                    break;

                case PRIVACY_PAGE:
                    openTermsPage(1);
                    break;
            }
        }

        /**
         * Logs a click event, then opens AtvTerms with a "TERM_PAGE" extra of 0 for terms or 1 for
         * privacy.
         */
        private void openTermsPage(int page) {
            StatUtil.getInstance().sendEvent(AtvTutorial.this, "AtvTutorial", "Click", "약관");

            Intent intent = new Intent(getApplicationContext(), AtvTerms.class);
            intent.putExtra("TERM_PAGE", page);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the span's text unstyled; color and underline come from separate spans.
        }
    }
}
