/*
 * Shows a portrait notice over a transparent window background on the first call. onCreate runs
 * setupLayout, bindViews, setupListeners and afterSetup in that order: the buttons can only be
 * found after the content view is set, and the listeners need the bound buttons. Agree opens
 * AtvIntro and closes this screen; cancel and back only close it.
 */
package com.bradator.global.atv.more;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bradator.global.R;
import com.bradator.global.atv.AtvSherlockActivityBase;
import com.bradator.global.atv.main.AtvIntro;

public class AtvFirstCallNoti extends AtvSherlockActivityBase {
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
        // The transparent window background lets the screen underneath show around the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.atv_first_call_receive);
    }

    protected void bindViews() {
        agreeButton = (Button) findViewById(R.id.btnAgree);
        cancelButton = (Button) findViewById(R.id.btnCancel);
    }

    protected void setupListeners() {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AtvIntro.class);
                // CLEAR_TOP with SINGLE_TOP reuses an AtvIntro already in the task and finishes
                // anything above it, instead of stacking a second instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                AtvFirstCallNoti.this.finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtvFirstCallNoti.this.finish();
            }
        });
    }

    /**
     * Empty hook that runs last in onCreate, for subclasses to override.
     */
    protected void afterSetup(){
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
