/*
 * Shows the user's own profile screen: their phone number, the stored registration key, and the
 * share and spam counts, with the two count rows opening detail screens. onCreate and
 * onActivityResult both run loadData, which reads the phone number and key into fields and then
 * calls updateVisibility and setupViews. Those two methods and the click handlers all read the
 * shared fields phoneNumber, registrationKey, shareCount and spamCount. A key that is empty or
 * starts with "RND_KEY" is treated as unregistered throughout. onResume separately refreshes the
 * Q&A reply badge.
 */
package com.bradator.global.atv.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.atv.more.AtvQuestion;
import com.bradator.global.atv.recent.AtvAddShare;
import com.bradator.global.atv.recent.AtvAddSpam;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.JsonUtil;

public class AtvMyWhoWho extends AtvBaseToolbar {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        loadData();
        onDataReady();
    }

    @Override
    public String getToolbarTitle(){
        return getString(R.string.STR_title_mywhowho);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, not just at creation, so a reply count that
        // changed while another screen was on top shows as soon as the user returns.
        updateQnaBadge();
    }

    /**
     * updateVisibility runs before setupViews; where both touch the same views (the register
     * prompt and the phone text), setupViews runs last, so its choice is what stays.
     */
    private void loadData() {
        phoneNumber = StringUtil.getMyPhoneNumber(this);
        registrationKey = AppSettings.getInstance().getProfileEmail(this);
        updateVisibility();
        setupViews();
    }

    /**
     * Both counts go through Integer.parseInt, so they must hold plain decimal digits or a
     * NumberFormatException is thrown. Example: spamCount "3" and shareCount "0" give spamCnt 3
     * and shareCnt 0, so the container and the spam row show and the divider is hidden.
     */
    public void updateVisibility() {
        // A key starting with RND_KEY means the user is not registered yet
        if (StringUtil.isEmpty(registrationKey) || registrationKey.startsWith("RND_KEY")) {
            // This branch can only turn the prompt on; hiding it for a registered key is left to
            // setupViews.
            registerPromptLayout.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isEmpty(phoneNumber)) {
            infoText.setText(StringUtil.formatPhoneNumber(phoneNumber, this));
        } else {
            infoText.setText(getString(R.string.STR_no_information));
        }
        int spamCnt = Integer.parseInt(spamCount);
        int shareCnt = Integer.parseInt(shareCount);
        // The container is hidden first and re-shown by either count, so it is visible only when
        // at least one of the two rows is shown.
        actionContainer.setVisibility(View.GONE);
        if (spamCnt > 0) {
            actionContainer.setVisibility(View.VISIBLE);
            spamLayout.setVisibility(View.VISIBLE);
        }
        if (shareCnt >= 1) {
            actionContainer.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
        }
        View divider = findViewById(R.id.divider);
        // The divider sits between the two rows, so it shows only when both counts are positive.
        if (spamCnt > 0 && shareCnt >= 1) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    public void setupViews() {
        shareCountText.setText(StringUtil.formatCount(shareCount));
        spamCountText.setText(StringUtil.formatCount(spamCount));
        // For a registered key, the key itself is shown as status text, and the register row is
        // hidden and made neither focusable nor clickable so it cannot take input while invisible.
        if (!StringUtil.isEmpty(registrationKey) && !registrationKey.startsWith("RND_KEY")) {
            registerPromptLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.GONE);
            registerLayout.setFocusable(false);
            registerLayout.setClickable(false);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(registrationKey);
        } else {
            registerPromptLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.VISIBLE);
            registerLayout.setFocusable(true);
            registerLayout.setClickable(true);
            statusText.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(phoneNumber)) {
            infoText.setText(StringUtil.formatPhoneNumber(phoneNumber, this));
        } else {
            infoText.setText(getString(R.string.STR_no_information));
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent on every tap, before any of the checks below, so
                // taps that end in a toast are counted too.
                StatUtil.getInstance().sendEvent(AtvMyWhoWho.this.getApplication(), "\uc0ac\uc774\ub4dc\ubc14",
                        "\ub9c8\uc774\ud6c4\ud6c4\uba54\ub274",
                        "\uc0ac\uc774\ub4dc\ubc14 \ub9c8\uc774\ud6c4\ud6c4\uba54\ub274 \uacf5\uc720\uc815\ubcf4\uac74\uc218");
                // Checks run in order: registration, then network, then a positive count. The
                // first failure shows its toast, while a zero or empty count ends the tap with no
                // feedback.
                if (StringUtil.isEmpty(registrationKey) || registrationKey.startsWith("RND_KEY")) {
                    DialogHelper.showLongToast(AtvMyWhoWho.this, getString(R.string.STR_mywhowho_require_register));
                } else if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
                    DialogHelper.showLongToast(AtvMyWhoWho.this, getString(R.string.NET_network_instability));
                } else if (!StringUtil.isEmpty(shareCount) && Integer.parseInt(shareCount) > 0) {
                    Intent i = new Intent(getApplicationContext(), AtvAddShare.class);
                    i.putExtra("PHONE_NUMBER", phoneNumber);
                    i.putExtra("isMyWhoWho", true);
                    // Both rows use request code 2799, and onActivityResult does not check the
                    // request code, so either screen returning -1 triggers the same reload.
                    startActivityForResult(i, 2799);
                }
            }
        });
        spamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatUtil.getInstance().sendEvent(AtvMyWhoWho.this.getApplication(), "\uc0ac\uc774\ub4dc\ubc14",
                        "\ub9c8\uc774\ud6c4\ud6c4\uba54\ub274",
                        "\uc0ac\uc774\ub4dc\ubc14 \ub9c8\uc774\ud6c4\ud6c4\uba54\ub274 \uc2a4\ud338\uc2e0\uace0\uac74\uc218");
                if (StringUtil.isEmpty(registrationKey) || registrationKey.startsWith("RND_KEY")) {
                    DialogHelper.showLongToast(AtvMyWhoWho.this, getString(R.string.STR_mywhowho_require_register));
                } else if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
                    DialogHelper.showLongToast(AtvMyWhoWho.this, getString(R.string.NET_network_instability));
                } else if (!StringUtil.isEmpty(spamCount) && Integer.parseInt(spamCount) > 0) {
                    Intent i = new Intent(getApplicationContext(), AtvAddSpam.class);
                    i.putExtra("PHONE_NUMBER", phoneNumber);
                    i.putExtra("isMyWhoWho", true);
                    startActivityForResult(i, 2799);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the platform's RESULT_OK value; any other result leaves the screen as it was.
        if (resultCode == -1) {
            loadData();
            onDataReady();
        }
    }

    /**
     * Compares the "O_QNA_REPL" value from the preloading JSON with the locally stored count.
     * Example: 5 against a stored 3 shows the badge, while 3 against 3, or a missing value, hides
     * it. A non-numeric value makes parseInt throw.
     */
    public void updateQnaBadge() {
        String prefThreads = JsonUtil.getString(AppSettings.getInstance().getPreloadingInfo(this), "O_QNA_REPL", "");
        if (!StringUtil.isEmpty(prefThreads)) {
            if (Integer.parseInt(prefThreads) > AppSettings.getInstance().getOQnaRepl(this)) {
                newQnaBadge.setVisibility(View.VISIBLE);
                return;
            } else {
                newQnaBadge.setVisibility(View.GONE);
                return;
            }
        }
        newQnaBadge.setVisibility(View.GONE);
    }

    private void onDataReady() {}

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private ImageView iconImage;
    private LinearLayout headerLayout;
    private TextView infoText;
    private LinearLayout registerPromptLayout;
    private LinearLayout registerLayout;
    private TextView statusText;
    private ImageView badgeImage;
    private ImageView newQnaBadge;
    private RelativeLayout actionContainer;
    private LinearLayout shareLayout, spamLayout;
    private TextView shareCountText, spamCountText;
    /**
     * Counts start as "0" so parsing succeeds before any data arrives, and the empty phone number
     * and key send the screen down the "no information" and unregistered branches.
     */
    private String shareCount = "0", spamCount = "0", phoneNumber = "", registrationKey = "";
    private Dialog dialog = null;
    public static String TAB_KEY = "MYWHOWHOTAB";
    public static String TAB_BLOCK = "BLOCK";
    public static String TAB_SPAM = "SPAM";
    public static String TAB_SHARE = "SHARE";
    public static String TAB_SAFE = "SAFE";
    /**
     * Opens the question screen with the given launch flags, then dismisses the dialog that raised
     * the click.
     */
    private DialogInterface.OnClickListener questionClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(AtvMyWhoWho.this.getApplicationContext(), AtvQuestion.class);
            intent.addFlags(603979776);
            AtvMyWhoWho.this.startActivity(intent);
            dialog.dismiss();
        }
    };
}
