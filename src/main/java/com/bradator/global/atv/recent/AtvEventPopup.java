/*
 * Shows an event banner popup whose image, link and action arrive as intent extras, under the same
 * keys AtvAddSpamPopup puts in its banner result. Join opens the link through
 * CommonUtil.openActivityByType and then closes like Exit. On either close, a ticked "don't show
 * again" box stores the link as the saved event banner URL, which AtvAddSpamPopup compares with
 * its first banner before returning it again. When destroyed, the popup also finishes an
 * AtvAddSpam that ActivityHolder holds as the current activity.
 */
package com.bradator.global.atv.recent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradator.global.R;
import com.bradator.global.util.ActivityHolder;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.IntentUtil;
import com.bradator.global.widget.AnimatedCheckBox;
import com.bradator.global.widget.CacheWebImageView;

public class AtvEventPopup extends Activity {
   @BindView(R.id.ivWhoLogo) ImageView ivWhoLogo;
   @BindView(R.id.layoutDontShowAgain) LinearLayout layoutDontShowAgain; 
   @BindView(R.id.tvDontShowAgain) TextView tvDontShowAgain;
   @BindView(R.id.ivCWEvent) CacheWebImageView ivCWEvent;
   @BindView(R.id.btnEvtJoin) Button btnEvtJoin;
   @BindView(R.id.btnEvtExit) Button btnEvtExit;
   @BindView(R.id.chkDontShowAgain) AnimatedCheckBox chkDontShowAgain;
   
	
	/**
	 * Action flag passed to openActivityByType together with the link; stays 0 when the extra is
	 * absent.
	 */
	private int bannerAction = 0;
	private boolean showWhoWhoLogo = false;
	private String bannerImageUrl = null;
	/**
	 * Used both as the target opened by Join and as the value saved on close; stays null when the
	 * extra is absent.
	 */
	private String bannerLinkUrl = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.atv_event_popup);
		// Views are bound before the extras are read, because the image URL goes straight to
		// ivCWEvent.
		ButterKnife.bind(this);
		
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {}
		
		Intent intent = getIntent();
		if (IntentUtil.hasExtra(intent, "show_whowho_logo")) {
		    showWhoWhoLogo = intent.getBooleanExtra("show_whowho_logo", false);
		}
		if (IntentUtil.hasExtra(intent, "banner_action")) {
			bannerAction = intent.getIntExtra("banner_action", 0);
		}
		if (IntentUtil.hasExtra(intent, "banner_img_url")) {
		    bannerImageUrl = intent.getStringExtra("banner_img_url");
		    ivCWEvent.setURL(bannerImageUrl);
		}
        if (IntentUtil.hasExtra(intent, "banner_link_url")) {
            bannerLinkUrl = intent.getStringExtra("banner_link_url");
        }
        // The logo shows only when show_whowho_logo was passed as true.
        ivWhoLogo.setVisibility(showWhoWhoLogo? View.VISIBLE : View.GONE);
	}

    @OnClick({R.id.layoutDontShowAgain, R.id.btnEvtJoin, R.id.btnEvtExit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The row toggles the checkbox, so tapping its label works too.
            case R.id.layoutDontShowAgain: {
                chkDontShowAgain.setChecked(!chkDontShowAgain.isChecked());
            } break;
            case R.id.btnEvtJoin: {
               // Opens the banner target chosen by bannerAction with the link URL before the popup
               // closes.
               CommonUtil.openActivityByType(this, bannerAction, bannerLinkUrl, 0);
               //btnEvtExit 처리로 이어짐 (fall through)
            }
            case R.id.btnEvtExit: {
                // The URL is saved only through these buttons, so ticking the box and leaving
                // another way, such as Back, stores nothing.
                if (chkDontShowAgain.isChecked()) {
                    AppSettings.getInstance().setEventBannerUrl(this, bannerLinkUrl);
                }
                finish();
                // Passing 0 for both animations closes the popup without a transition.
                overridePendingTransition(0, 0);
            } break;
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If ActivityHolder's current activity is an AtvAddSpam, it is also finished without
		// animation and the holder is cleared, so closing this popup ends that screen too.
		if (ActivityHolder.getCurrentActivity() instanceof AtvAddSpam) {
            ActivityHolder.getCurrentActivity().finish();
            ActivityHolder.getCurrentActivity().overridePendingTransition(0, 0);
            ActivityHolder.setCurrentActivity(null);
		}
	}
}
