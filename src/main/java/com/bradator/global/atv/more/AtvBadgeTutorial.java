/*
 * Shows a tutorial that leads the user to the system notification-listener settings. onCreate
 * checks whether notification-listener access is already granted and builds one of two pagers. If
 * it is granted, the pager has one page with "release" wording and no indicator; if not, it has
 * two pages. Each builder method stores its adapter in the shared pagerAdapter field, which
 * onCreate then attaches to the ViewPager. onPageSelected swaps the two indicator images and the
 * message text as the user swipes, while the settings button opens the system screen and the close
 * icon cancels.
 */
package com.bradator.global.atv.more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.fragment.account.ImagePagerAdapter;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;

import java.util.ArrayList;

public class AtvBadgeTutorial extends Activity implements ViewPager.OnPageChangeListener{

    /**
     * Log tag taken from the runtime class name, used only by onActivityResult.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Rewritten by onPageSelected on each swipe; the one-page branch of onCreate sets the same
     * view once through a second lookup of tvMessage.
     */
    private TextView messageView;
    /**
     * Holds the two page dots and is hidden when only one page is shown.
     */
    private LinearLayout indicatorLayout;
    private ImageView indicatorOne;
    private ImageView indicatorTwo;

	private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_badge_tutorial);

        messageView=null;
        indicatorLayout=null;
        indicatorOne=null;
        indicatorTwo=null;

        pagerAdapter=null;

        // The IllegalStateException is swallowed so that a platform refusal to fix the orientation
        // does not stop the screen from opening.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }

		ArrayList<View> pageViews = new ArrayList<>();

        // Must be bound before buildOnePageAdapter runs, because that method hides this layout.
        indicatorLayout = (LinearLayout)findViewById(R.id.llIndicator);

        indicatorOne = (ImageView)findViewById(R.id.ivIndicator01);
        indicatorTwo = (ImageView)findViewById(R.id.ivIndicator02);

        messageView = (TextView) findViewById(R.id.tvMessage);


		Button btSetting=(Button)findViewById(R.id.btSetting);
        // Listener state decides both wording and page count: when already enabled, the button and
        // title switch to the release texts and only the single third image is shown.
        boolean alreadyChecked=CommonUtil.isNotificationListenerEnabled(getApplicationContext());
        if (alreadyChecked){
            btSetting.setText(getString(R.string.badge_tutorial_bt_release));
            TextView titleView=(TextView)findViewById(R.id.tvTitle);
            titleView.setText(getString(R.string.badge_tutorial_page1_release_title));
            TextView tvMessage=(TextView)findViewById(R.id.tvMessage);
            tvMessage.setText(getString(R.string.badge_tutorial_page1_release_subtitle));
            buildOnePageAdapter(pageViews);
        }else {
            buildTwoPageAdapter(pageViews);
        }

		// pagerAdapter is set by whichever builder ran above, so the pager always gets an adapter
		// here.
		viewPager = (ViewPager) findViewById(R.id.vpTutorial);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// 설정 버튼 연결 설정
		btSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listener state is read again at click time, since the user may have changed it
				// in settings after onCreate; the toast only appears while access is still off,
				// and the settings screen opens either way.
				try {
                    boolean alreadyChecked=CommonUtil.isNotificationListenerEnabled(getApplicationContext());
                    if (!alreadyChecked){
                        //이미 체크되어있으면 여기를 타지 않는다.
                        DialogHelper.showLongToast(AtvBadgeTutorial.this, getString(R.string.badge_tutorial_toast_request_check));
                    }
					// Opens the notification-listener settings by its action string; a device
					// without that screen throws ActivityNotFoundException, which is caught and
					// printed. Request code 9955 only appears in the onActivityResult logs.
					Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivityForResult(intent, 9955);
                }catch(ActivityNotFoundException e){
                    e.printStackTrace();
                }
			}
		});

		ImageView ivClose = (ImageView)findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaving through the close icon reports RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

    /**
     * Two-page case: sets the page-2 title and adds two images in order. A language code of
     * exactly "ko" picks the Korean drawables; any other code, null included, picks the English
     * ones. The message text keeps its layout default until onPageSelected first runs.
     */
    private void buildTwoPageAdapter(ArrayList<View> pageViews) {
        TextView titleView=(TextView)findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.badge_tutorial_page2_title));
        ImageView img1 = new ImageView(getApplicationContext());
        ImageView img2 = new ImageView(getApplicationContext());
        String languageCode = CountryUtil.getInstance().getLanguage(getApplicationContext());
        if ("ko".equals(languageCode)) {
            img1.setImageResource(R.drawable.setting_alarm_img);
            img2.setImageResource(R.drawable.setting_alarm_img02);
        }else{
            img1.setImageResource(R.drawable.setting_alarm_img_en);
            img2.setImageResource(R.drawable.setting_alarm_img02_en);
        }
        pageViews.add(img1);
        pageViews.add(img2);
        pagerAdapter  = new  ImagePagerAdapter(2, false, pageViews);
    }

    /**
     * One-page case: one image chosen by the same language rule and a one-page adapter, with the
     * dot indicator hidden because there is nothing to page through.
     */
    private void buildOnePageAdapter(ArrayList<View> pageViews) {
        ImageView img3 = new ImageView(getApplicationContext());
        String languageCode = CountryUtil.getInstance().getLanguage(getApplicationContext());
        if ("ko".equals(languageCode)) {
            img3.setImageResource(R.drawable.setting_alarm_img03);
        }else{
            img3.setImageResource(R.drawable.setting_alarm_img03_en);
        }
        pageViews.add(img3);
        pagerAdapter  = new  ImagePagerAdapter(1, false,  pageViews);
        indicatorLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Only logs the request code, result code and intent; the tutorial does not re-check listener
     * state or change the pages here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug(TAG, "[DEV]onActivityResult: "+requestCode);
        LogUtil.debug(TAG, "[DEV]onActivityResult: "+resultCode);
        LogUtil.debug(TAG, "[DEV]onActivityResult: "+data);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Position 0 lights the first dot and shows the badge message, and position 1 lights the
     * second dot and shows the page-2 subtitle; any other position leaves the views unchanged.
     */
    @Override
    public void onPageSelected(int pageNumber) {
        switch(pageNumber) {
            case 0:
                indicatorOne.setImageResource(R.drawable.call_mode_tutorial_page_on);
                indicatorTwo.setImageResource(R.drawable.call_mode_tutorial_page);
                messageView.setText(R.string.STR_badge_tutorial_message);
                break;
            case 1:
                indicatorOne.setImageResource(R.drawable.call_mode_tutorial_page);
                indicatorTwo.setImageResource(R.drawable.call_mode_tutorial_page_on);
                messageView.setText(R.string.badge_tutorial_page2_subtitle);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
