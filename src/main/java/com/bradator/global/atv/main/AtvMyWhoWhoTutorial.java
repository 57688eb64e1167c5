/*
 * Runs a paged tutorial whose pages come from TutorialPagerAdapter, configured by three intent
 * extras: FROM_MAIN, STATUS and IS_BANNER. Arrow taps and swipes both pass through onPageSelected,
 * which keeps currentPage, the arrow visibility and, in status mode, the dot indicators in step.
 * The close button and the action button both finish the screen. When the screen was opened from
 * main, the action button also turns notifications on and broadcasts a start action to
 * NotificationReceiver. Every creation marks the tutorial as shown.
 */
package com.bradator.global.atv.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.util.TutorialPagerAdapter;
import com.bradator.global.receiver.NotificationReceiver;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;

public class AtvMyWhoWhoTutorial extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_mywhowho_tutorial);
        try {
            // Any IllegalStateException from locking portrait is swallowed, so the tutorial still
            // opens, just without the orientation lock.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }
        // Missing extras default to fromMain true, statusMode true and isBanner false, matching
        // the field defaults.
        this.fromMain = getIntent().getBooleanExtra("FROM_MAIN", true);
        this.statusMode = getIntent().getBooleanExtra("STATUS", true);
        this.isBanner = getIntent().getBooleanExtra("IS_BANNER", false);

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.pagerAdapter = new TutorialPagerAdapter(this, R.layout.tutorial_viewpager_childview, this.statusMode, this.isBanner, this.fromMain);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);

        this.indicatorLayout = (LinearLayout) findViewById(R.id.llPagerIndicator);
        // The array is sized to the page count in every mode but filled only in status mode;
        // onPageSelected reads it only in that mode, so its null entries are never touched.
        this.pageIndicators = new ImageView[this.pagerAdapter.getCount()];

        this.leftArrow = (ImageView) findViewById(R.id.ivLeftArrow);
        this.leftArrow.setOnClickListener(this);
        this.rightArrow = (ImageView) findViewById(R.id.ivRightArrow);
        this.rightArrow.setOnClickListener(this);

        findViewById(R.id.ibClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set to -1 only when opened from main; otherwise the caller gets
                // the platform's default result.
                if (AtvMyWhoWhoTutorial.this.fromMain) {
                    AtvMyWhoWhoTutorial.this.setResult(-1);
                }
                AtvMyWhoWhoTutorial.this.finish();
            }
        });

        TextView goSetting = (TextView) findViewById(R.id.tvgoSetting);
        // In banner mode the action button is hidden entirely. Otherwise, both labels share the
        // same click handler, whose effect depends on fromMain rather than on the label.
        if (!this.isBanner) {
            if (this.statusMode) {
                goSetting.setText(getString(R.string.STR_tutorial_setting));
            } else {
                goSetting.setText(getString(R.string.STR_ok));
            }
            goSetting.setOnClickListener(this);
        } else {
            goSetting.setVisibility(View.GONE);
        }

        if (this.statusMode) {
            // -2 is WRAP_CONTENT for both dimensions, with 4 dp of horizontal margin on each side
            // of every dot.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(ImageUtil.dpToPx(getApplicationContext(), 4), 0, ImageUtil.dpToPx(getApplicationContext(), 4), 0);
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                this.pageIndicators[i] = new ImageView(getApplicationContext());
                this.pageIndicators[i].setLayoutParams(layoutParams);
                this.pageIndicators[i].setBackgroundResource(R.drawable.call_mode_tutorial_page);
                this.indicatorLayout.addView(this.pageIndicators[i]);
            }
            // currentPage is still 0 here, so the first dot starts lit.
            this.pageIndicators[this.currentPage].setBackgroundResource(R.drawable.call_mode_tutorial_page_on);
            // A single-page tutorial never shows the right arrow at start.
            if (this.pagerAdapter.getCount() > 1) {
                this.rightArrow.setVisibility(View.VISIBLE);
            }
        }
        // Written on every creation, even if the user closes straight away.
        AppSettings.getInstance().setMyWhoWhoTutorialShown(getApplicationContext(), true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        // Every dot is reset first and then only the selected one is lit, so exactly one dot stays
        // highlighted.
        if (this.statusMode) {
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                this.pageIndicators[i].setBackgroundResource(R.drawable.call_mode_tutorial_page);
                if (page == i) {
                    this.pageIndicators[page].setBackgroundResource(R.drawable.call_mode_tutorial_page_on);
                }
            }
        }
        // With 3 pages: page 0 hides the left arrow, page 2 hides the right, and page 1 shows
        // both. A branch never re-shows the arrow it does not touch, so the middle page is what
        // restores visibility.
        if (page == 0) {
            this.leftArrow.setVisibility(View.INVISIBLE);
        } else if (page == this.pagerAdapter.getCount() - 1) {
            this.rightArrow.setVisibility(View.INVISIBLE);
        } else {
            this.leftArrow.setVisibility(View.VISIBLE);
            this.rightArrow.setVisibility(View.VISIBLE);
        }
        // Stored so the arrow taps step from the page actually on screen, whether it was reached
        // by swipe or by tap.
        this.currentPage = page;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeftArrow:
                // The bounds checks keep setCurrentItem within 0 to count-1; a tap at either end
                // does nothing.
                if (this.currentPage > 0) {
                    this.viewPager.setCurrentItem(this.currentPage - 1);
                }
                break;
            case R.id.ivRightArrow:
                if (this.currentPage < this.pagerAdapter.getCount() - 1) {
                    this.viewPager.setCurrentItem(this.currentPage + 1);
                }
                break;
            case R.id.tvgoSetting:
                // Only a launch from main turns notifications on; the broadcast's action string is
                // what NotificationReceiver gets.
                if (this.fromMain) {
                    DialogHelper.showLongToast(getApplication(), getString(R.string.STR_tutorial_call_mode_use));
                    AppSettings.getInstance().setNotificationExecute(getApplicationContext(), true);
                    Intent intent = new Intent(this, NotificationReceiver.class);
                    intent.setAction("com.bradator.global.notification_start");
                    sendBroadcast(intent);
                }
                // The action button always returns -1, unlike the close button, which does so only
                // when opened from main.
                setResult(-1);
                finish();
                break;
            default:
        }
    }

    private boolean fromMain = true;
    private PagerAdapter pagerAdapter = null;
    private int currentPage = 0;
    private ImageView[] pageIndicators = null;
    private LinearLayout indicatorLayout = null;
    private ViewPager viewPager = null;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private boolean statusMode = true;
    private boolean isBanner = false;
}
