/*
 * Shows a notice on a transparent portrait window that explains push use, with an OK button that
 * composes an SMS and a cancel button. onCreate runs four steps in order: window and content view,
 * view lookup, listeners and texts, then an empty extras hook. The OK handler reads phone numbers,
 * spam type and launch type from the launching intent. It formats them into a message with the
 * market URL appended, opens an SMS screen addressed to SEND_SMS_PH, and closes this screen.
 */
package com.bradator.global.atv.more;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;

public class AtvUseSmsWithPushNoti extends AtvBaseToolbar {
    private Button agreeButton = null;
    private Button cancelButton = null;
    private ImageView firstCallImage = null;
    private TextView noticeTitle = null;
    private TextView noticeText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the orientation request throws IllegalStateException, the notice still opens, only
        // without the portrait lock.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {

        }
        // setContentView runs inside initWindow, so it must come before findViews, and
        // setupContent needs the views that findViews looks up.
        initWindow();
        findViews();
        setupContent();
        setupExtras();
    }

    protected void initWindow() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.atv_first_call_receive);
    }


    protected void findViews() {
        agreeButton = (Button) findViewById(R.id.btnAgree);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        firstCallImage = (ImageView) findViewById(R.id.first_call_image);
        noticeTitle = (TextView) findViewById(R.id.NoticeTitle);
        noticeText = (TextView) findViewById(R.id.txtNotice1);
        // The notice text is left-aligned whatever gravity the layout gives it.
        noticeText.setGravity(Gravity.LEFT);
    }

    protected void setupContent() {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rcvNo = getIntent().getStringExtra("SHARE_REPORT_PHONE");
                String spamType = getIntent().getStringExtra("SPAM_TYPE");
                String launchType = getIntent().getStringExtra("LAUNCH_TYPE");
                String url = AppSettings.getInstance().getMarketUrl(getApplicationContext());
                String sendNo = getIntent().getStringExtra("SEND_SMS_PH");

                // Launch type "S" is replaced by a localized description; "B" and any other value
                // go into the message as given.
                if ("S".equals(launchType)) {
                    launchType = getString(R.string.COMP_endatv_spam_dec);
                } else if ("B".equals(launchType)) {
                    // launch type text is sent unchanged
                }

                // Format arguments are rcvNo, spamType and launchType, in that order; the market
                // URL is appended after formatting, so it is not part of the template.
                String body = String.format(getString(R.string.STR_sms_friends_push_content_text),
                        rcvNo, spamType, launchType);
                body += url;

                startActivity(ActionUtil.createSmsIntentWithBody(getApplicationContext(), sendNo, body));
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The shared layout's image is hidden and its texts are replaced, so the same layout
        // serves this notice.
        firstCallImage.setVisibility(View.GONE);
        agreeButton.setText(getString(R.string.STR_ok));
        noticeTitle.setText(getString(R.string.STR_how_to_use_push));
        noticeText.setText(getString(R.string.STR_how_to_use_push_content));
    }

    /**
     * Does nothing here; it is protected, so a subclass may override it, and onCreate calls it
     * last.
     */
    protected void setupExtras() {

    }

    /**
     * Back closes the notice the same way cancel does, without sending anything.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
