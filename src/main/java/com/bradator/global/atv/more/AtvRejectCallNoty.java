/*
 * Shows a notice with the phone number from the USER_PH extra, formatted by StringUtil, plus an
 * agree button and an optional check row. On Android versions above M, when CommonUtil reports
 * that a dialer prompt is needed and receive-call reject is on, onCreate hides the check row and
 * turns call-screening reject on. Pressing agree writes settings based on whether that row is
 * still visible, then closes the screen with no transition animation.
 */
package com.bradator.global.atv.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.AnimatedCheckBox;

/** 콜페이지에서 수신차단을 했을때 보여주는 액티비티 */
public class AtvRejectCallNoty extends Activity implements View.OnClickListener
{
    Button agreeButton              = null;
    LinearLayout neverAskLayout     = null;
    AnimatedCheckBox searchCheckBox = null;
    TextView rejectNumText          = null;
    /**
     * Replaced in onCreate by the USER_PH extra, which is null if the extra is absent.
     */
    String phoneNumber              = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Zero transitions are set before super.onCreate so the screen opens without animation;
        // the same call after finish closes it without animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        try
        {
            // If the fixed portrait request throws IllegalStateException, the exception is
            // ignored, and the screen opens in whatever orientation is current.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (IllegalStateException e) {}

        initWindow();
        bindViews();
        setListeners();

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("USER_PH");
        rejectNumText.setText(StringUtil.formatPhoneNumber(phoneNumber ,this));

        ((TextView)findViewById(R.id.txtNotice2)).setText(getString(R.string.COMP_blockatv_first_reject_call));

        // Only API levels above M, that is 24 and up, reach this check.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        {
            if(CommonUtil.isDialerPromptNeeded(getApplicationContext()))
            {
                // The default-dialer branch and the other branch take the same action when
                // receive-call reject is on.
                if(CommonUtil.isDefaultDialer(getApplicationContext())) //Is default dialer
                {
                    if (AppSettings.isProviderMode().isReceiveCallReject(getApplicationContext())) //전화수신 차단 on일
                    {
                        neverAskLayout.setVisibility(View.GONE);
                        AppSettings.isProviderMode().setReceiveCallRejectCallScreeningOn(getApplicationContext(), true);
                    }
                }
                else
                {
                    if (AppSettings.isProviderMode().isReceiveCallReject(getApplicationContext())) //전화수신 차단 on일
                    {
                        neverAskLayout.setVisibility(View.GONE);
                        AppSettings.isProviderMode().setReceiveCallRejectCallScreeningOn(getApplicationContext(), true);
                    }
                }
            }
        }
    }

    private void setListeners()
    {
        agreeButton.setOnClickListener(this);
        neverAskLayout.setOnClickListener(this);
        // The check box and the number text fall into onClick's default case, which does nothing
        // with them.
        searchCheckBox.setOnClickListener(this);
        rejectNumText.setOnClickListener(this);
    }

    private void bindViews()
    {
        agreeButton      = (Button)findViewById(R.id.btnAgree);
        neverAskLayout   = (LinearLayout)findViewById(R.id.llneverchk);
        searchCheckBox   = (AnimatedCheckBox)findViewById(R.id.chksearch);
        rejectNumText    = (TextView)findViewById(R.id.tvrejectnum);
    }

    private void initWindow()
    {
        // A color value of 0 is fully transparent, so only the layout's own views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.atv_reject_call_first_noty);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnAgree:
                // When the check row is shown, settings change only if the box is checked: call
                // screening is turned on if reject was already on, and then reject itself is
                // turned on.
                if(neverAskLayout.getVisibility() == View.VISIBLE)
                {
                    if(searchCheckBox.isChecked())
                    {
                        if (AppSettings.isProviderMode().isReceiveCallReject(getApplicationContext()))
                        {
                            AppSettings.isProviderMode().setReceiveCallRejectCallScreeningOn(getApplicationContext(), true);
                        }
                        AppSettings.isProviderMode().setReceiveCallReject(getApplicationContext(), true);
                    }
                }
                else if(neverAskLayout.getVisibility() != View.VISIBLE)
                {
                    // A hidden row means onCreate already handled this case, and only call
                    // screening is turned on.
                    AppSettings.isProviderMode().setReceiveCallRejectCallScreeningOn(getApplicationContext(), true);
                }
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.llneverchk:
                // Tapping anywhere in the row flips the check box, so the whole row works as the
                // box's label.
                if(searchCheckBox.isChecked())
                {
                    searchCheckBox.setChecked(false);
                }
                else
                {
                    searchCheckBox.setChecked(true);
                }
                break;
            default:
                break;
        }
    }
}
