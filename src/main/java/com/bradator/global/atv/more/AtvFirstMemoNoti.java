/*
 * Shows a one-time portrait prompt, over a transparent window background, offering to turn on memo
 * notifications. onCreate calls setupLayout, bindViews, setupListeners and afterSetup in order,
 * since the listeners need buttons that exist only after the layout is set. setupListeners records
 * that the prompt has been shown before any button is tapped. Agree also enables the memo setting
 * and confirms it with a toast, while cancel and back just close.
 */
package com.bradator.global.atv.more;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;

public class AtvFirstMemoNoti extends Activity {
    private Button agreeButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agreeButton = null;
        cancelButton = null;
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch(IllegalStateException e){
        }
        setupLayout();
        bindViews();
        setupListeners();
        afterSetup();
    }

    protected void setupLayout() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.atv_first_memo_call);
    }

    protected void bindViews() {
        agreeButton = (Button) findViewById(R.id.btnAgree);
        cancelButton = (Button) findViewById(R.id.btnCancel);
    }

    protected void setupListeners() {
        // The shown flag is written during setup, not on a button press, so it is set even when
        // the user cancels or presses back.
        AppSettings.isProviderMode().setSetMemoFirstNoty(getApplicationContext(), Boolean.valueOf(true));

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the agree path enables the memo setting; cancel leaves it unchanged.
                AppSettings.isProviderMode().setSetMemoNoty(getApplicationContext(), Boolean.valueOf(true));
                DialogHelper.showLongToast(getApplicationContext(), getString(R.string.TOAST_memo_set_memo_enabled));
                AtvFirstMemoNoti.this.finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtvFirstMemoNoti.this.finish();
            }
        });
    }

    protected void afterSetup(){
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
