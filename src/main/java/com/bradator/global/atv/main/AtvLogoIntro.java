/*
 * Splash screen that shows the logo tinted white in a full-screen window without a title. After
 * two seconds it opens AtvTutorial with a fade and finishes. The delayed call is posted on a
 * Handler bound to the main thread and is cancelled in onDestroy, so a screen closed early never
 * launches the tutorial.
 */
package com.bradator.global.atv.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bradator.global.R;

public class AtvLogoIntro extends AppCompatActivity {
    private final String className = getClass().getName();
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_intro);
        ImageView logo_image = (ImageView)findViewById(R.id.iv_logo);
        if(logo_image.getDrawable() != null){
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other users of the same resource.
            DrawableCompat.setTint(
                    logo_image.getDrawable().mutate(),
                    ContextCompat.getColor(this, R.color.color_white)
                );
        }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        handler.postDelayed(this::goToTutorial2, 2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goToTutorial2() {
        this.goToTutorial();
    }

    private void goToTutorial() {

        Intent intent = new Intent(this, AtvTutorial.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
