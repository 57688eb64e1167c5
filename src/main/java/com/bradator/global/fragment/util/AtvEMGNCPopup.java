/*
 * Shows an emergency notice in one of two forms, chosen by the boolean extra isBackGroundPopup.
 * One form is an inflated notice layout filled from the EGNC_O_TITLE and EGNC_O_MSG extras, with a
 * single agree button. The other is an empty content view plus a confirm dialog whose message is
 * the O_EMGNC_NOTICE_TITLE extra. onCreate passes the launch intent through onNewIntent, so first
 * launch and later intents take the same path. The stored emergency notice string is set to null
 * when the dialog's OK is pressed and again in onDestroy.
 */
package com.bradator.global.fragment.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.AppSettings;
import com.bradator.global.widget.AnimatedCheckBox;

// 긴급공지 팝업 출력
public class AtvEMGNCPopup extends Activity implements View.OnClickListener {
    private Dialog dialog = null;
    private Context appContext = null;

    Button agreeButton = null;
    LinearLayout neverCheckLayout = null;
    AnimatedCheckBox neverCheckBox = null;
    TextView rejectNumText = null;
    TextView titleText;
    TextView messageText;
    String pendingTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the orientation request throws IllegalStateException, it is ignored and the activity
        // goes on with its default orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {

        }

        // The theme is set before onNewIntent calls setContentView, so the views created there
        // pick it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTheme(R.style.CustomDialogTheme1);
        }

        appContext = getApplicationContext();
        /*----------------------------------------------------------------
			Activity 기본설정 EO
		----------------------------------------------------------------*/

        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent rather than the one that first
        // started the activity.
        setIntent(intent);

        if (null == intent) {
            finish();
            return;
        }

        //꺼져있을때(백그라운드)팝업출력
        if (intent.getBooleanExtra("isBackGroundPopup", false)) {
            //투명 배경
            getWindow().setBackgroundDrawable(new ColorDrawable(0));

            setContentView(R.layout.atv_reject_call_first_noty);
            agreeButton = (Button) findViewById(R.id.btnAgree);
            neverCheckLayout = (LinearLayout) findViewById(R.id.llneverchk);
            rejectNumText = (TextView) findViewById(R.id.tvrejectnum);
            titleText = (TextView) findViewById(R.id.txtNotice1);
            messageText = (TextView) findViewById(R.id.txtNotice2);

            // The shared layout's never-show checkbox row and reject-number text are hidden for
            // this notice.
            neverCheckLayout.setVisibility(View.GONE);
            rejectNumText.setVisibility(View.GONE);

            agreeButton.setOnClickListener(this);

            titleText.setText(intent.getStringExtra("EGNC_O_TITLE"));
            messageText.setText(intent.getStringExtra("EGNC_O_MSG"));
        } else {
            setContentView(new View(this));

            // Any dialog left from an earlier intent is dismissed first, so repeated intents
            // replace the dialog instead of stacking several.
            DialogHelper.dismissDialogSafely(dialog);
            dialog = DialogHelper.createConfirmDialogCustomOk(this,
                    getString(R.string.STR_notice_title), intent.getStringExtra("O_EMGNC_NOTICE_TITLE"),
                    getString(R.string.STR_ok), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppSettings.isProviderMode()
                                    .setEmergencyNoticeString(AtvEMGNCPopup.this, null);
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.show();
        }

    }


    /*----------------------------------------------------------------
		일반 이벤트 함수들 SO
	----------------------------------------------------------------*/
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing here also covers the agree button path, which only calls finish.
        AppSettings.isProviderMode().setEmergencyNoticeString(this, null);
    }

    /**
     * 클릭 이벤트 함수
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAgree: {
                finish();
                break;
            }
        }
    }
}
