/*
 * Shows the installed app version beside the newest known version and makes the update button
 * active only when the two displayed texts differ. An active button opens the market URL and then
 * closes the screen. bindVersionInfo must run before setupUpdateButton, because the button state
 * is decided by the texts that bindVersionInfo sets. A tap counter on the logo opens a hidden
 * screen.
 */
package com.bradator.global.atv.more;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.StringUtil;

public class AtvVersionCode extends AtvBaseToolbar {
    private final String className = "AtvVersionCode";
    View rootView;
    TextView titleText;
    ImageView imageView;
    LinearLayout container2;
    private TextView currentVersionText;
    private TextView newVersionText;
    private TextView updateButton;
    /**
     * Counts taps on the logo; it resets to 0 on reaching the trigger, so every tenth tap opens
     * the screen again.
     */
    private int easterEggCount = 0;
    private ImageView easterEggLogo = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atv_version_code);
        // Views are looked up first because every later step writes to them.
        findViews();
        bindVersionInfo();
        initToolbar();
        setupUpdateButton();
        setupEasterEgg();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_versioncode);
    }

    // ten taps on the logo open the easter egg screen
    private void setupEasterEgg() {
        easterEggLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easterEggCount++;
                if (easterEggCount == 10) {
                    easterEggCount = 0;
                    startActivity(new Intent(getApplicationContext(), AtvEasterEgg.class));
                }
            }
        });
    }

    private void findViews() {
        currentVersionText = (TextView) findViewById(R.id.tvCurrentVer);
        newVersionText = (TextView) findViewById(R.id.tvNewVer);
        updateButton = (TextView) findViewById(R.id.tvbtnupdate);
        easterEggLogo = (ImageView) findViewById(R.id.ivEasterEggLogo);
    }

    private void bindVersionInfo() {
        // The current text is the build code followed by the version name.
        currentVersionText.setText(CommonUtil.getBuildCode() + CommonUtil.getAppVersionName(getApplicationContext()));
        // When the app is already the latest, the new-version text is built the same way, so the
        // two texts match and the button shows its inactive state.
        if (CommonUtil.isLatestVersion(getApplicationContext())) {
            newVersionText.setText(CommonUtil.getBuildCode() + CommonUtil.getAppVersionName(getApplicationContext()));
        } else {
            // Otherwise the stored new version is shown as stored, without the build code prefix.
            newVersionText.setText(AppSettings.getInstance().getNewAppVersion(getApplicationContext()));
        }
    }

    private void setupUpdateButton() {
        // Compares the two strings exactly as displayed.
        if (CommonUtil.notEquals(currentVersionText.getText().toString(), newVersionText.getText().toString())) {
            updateButton.setBackgroundResource(R.drawable.s_btn_version_update);
            updateButton.setText(getString(R.string.STR_update_ver_btn));
            updateButton.setTextColor(Color.WHITE);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = AppSettings.getInstance().getMarketUrl(AtvVersionCode.this);
                    openUrl(url);
                }
            });
        } else {
            // In the inactive state the button gets grey colours and no click listener, so a tap
            // does nothing.
            updateButton.setBackgroundColor(0xffeff3f8);
            updateButton.setText(getString(R.string.STR_new_ver_btn));
            updateButton.setTextColor(0xffaab7c2);
        }

    }

    private void openUrl(final String url) {
        // An empty market URL falls back to a fixed address.
        String marketUrl = StringUtil.isEmpty(url) ? "https://m.appsite.example/" : url;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            startActivity(intent);
        } catch (Exception e) {
            // If starting the viewer throws, for example when nothing handles the URL, the fixed
            // address is tried instead; an exception from that second start is not caught here.
            LogUtil.logException(e);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://m.appsite.example/"));
            startActivity(intent);
        } finally {
            // The screen closes after either attempt, even if the second one throws.
            finish();
        }
    }
}
