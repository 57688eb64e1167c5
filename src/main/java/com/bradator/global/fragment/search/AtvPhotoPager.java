/*
 * Full-screen, portrait-locked photo viewer that reads image URLs, source labels and source links
 * from the launching intent. It builds one zoomable image view and one dot indicator per URL up
 * front, then pages through them with a ViewPager. The adapter only attaches and detaches these
 * prebuilt views, so the page count, the view array and the indicator array all follow the size of
 * the IMG_URL list. The position field starts at the requested page and is moved by
 * onPageSelected, and the label's click handler opens the link at that position. initViews must
 * run before setupAdapter, which loads the intent data before attaching the adapter.
 */
package com.bradator.global.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.whowhoapi.core.DeviceUtils;
import com.bradator.global.widget.TouchZoomImageView;

import java.util.ArrayList;

public class AtvPhotoPager extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager photoPager = null;
	private LinearLayout indicatorLayout = null;
	private PhotoPagerAdapter adapter = null;
	private ArrayList<String> imgUrls = null;
	/**
	 * Parallel to imgUrls by index; either list is null when the intent lacks its extra.
	 */
	private ArrayList<String> busiSrcs = null;
	private ArrayList<String> busiUrls = null;
	/**
	 * Built once per URL in loadIntentData and reused by the adapter; index i holds the view for
	 * page i.
	 */
	private TouchZoomImageView[] photoViews = null;
	private ImageView[] indicators = null;
	/**
	 * Index of the page whose source label and link are in use; starts from the POSITION extra
	 * (default 0) and changes in onPageSelected.
	 */
	private int position = 0;
	private TextView blogText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_photo_pager);
		try {
			// Any IllegalStateException from the orientation request is swallowed, leaving the
			// default orientation in place.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}
		// Bind views.
		this.initViews();
		// Load the intent data and register the adapter.
		this.setupAdapter();
		// ViewPager should also listen to OnPageChangeListener.
		this.setupPageListener();
		// Opens the source page of the current photo.
		blogText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String busiUrl = busiUrls.get(position);
				if (!busiUrl.contains("http://") && !busiUrl.contains("https://"))
					busiUrl = "http://" + busiUrl;

				// The VIEW intent goes through DeviceUtils.preferBrowserActivity before it is
				// started.
				Intent webIntent = DeviceUtils
						.preferBrowserActivity(AtvPhotoPager.this, new Intent(
								Intent.ACTION_VIEW, Uri.parse(busiUrl)), 0);
				startActivity(webIntent);
			}
		});
	}

	/**
	 * Creates no views itself; it adds the prebuilt view for a page to the pager and removes it
	 * when the pager drops that page.
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public Object instantiateItem(View container, int position) { // pager, pos
			// The view itself is returned as the page key, which isViewFromObject matches by
			// identity.
			TouchZoomImageView currentView = photoViews[position];

			((ViewPager) container).addView(currentView, 0); // pager.add(view)
			return currentView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) { // pager.remove(view)
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so a recreated activity takes its starting page from the
			// intent again.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) { // page_view ==
														// instantiated_object
			return (view == object);
		}

		@Override
		public void finishUpdate(View container) {
		}

	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {
	}

	@SuppressWarnings("deprecation")
	private void initViews() {

		// Must run before loadIntentData, which adds indicator dots to indicatorLayout.
		photoPager = (ViewPager) findViewById(R.id.vpPhoto);

		indicatorLayout = (LinearLayout) findViewById(R.id.llPagerIndicator);
	}

	private void setupAdapter() {
		this.loadIntentData();
		adapter = new PhotoPagerAdapter();

		// photoPager is a view group. Enclosed views are children.
		photoPager.setAdapter(adapter);
		// The page listener is registered only after this call, so onPageSelected does not fire
		// for the starting page; loadIntentData marks that page itself.
		photoPager.setCurrentItem(position);

	}

	private void setupPageListener() {
		photoPager.setOnPageChangeListener(this);
	}

	private void loadIntentData() {
		// IMG_URL is dereferenced right away and is required; the other two lists may be null.
		imgUrls = getIntent().getStringArrayListExtra("IMG_URL");
		busiSrcs = getIntent().getStringArrayListExtra("BUSI_SRC");
		busiUrls = getIntent().getStringArrayListExtra("BUSI_URL");
		position = getIntent().getIntExtra("POSITION", 0);
		photoViews = new TouchZoomImageView[imgUrls.size()];
		indicators = new ImageView[imgUrls.size()];
		blogText = (TextView) findViewById(R.id.tvBlog);

		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Ten pixels of horizontal margin on each side, shared by every dot.
		indicatorParams.setMargins(10, 0, 10, 0);
		for (int i = 0; i < imgUrls.size(); i++) {
			photoViews[i] = new TouchZoomImageView(this.getApplicationContext());
			String url = imgUrls.get(i);
			LogUtil.debug("EJLEE", "url: " + url);

			indicators[i] = new ImageView(this.getApplicationContext());
			indicators[i].setLayoutParams(indicatorParams);
			indicators[i].setBackgroundResource(R.drawable.search_ic_navi_off);
			indicatorLayout.addView(indicators[i]);
			photoViews[i].setURL(url);
		}
		// Only the starting page's dot is switched on; POSITION must lie in 0..size-1.
		indicators[position].setBackgroundResource(R.drawable.search_ic_navi_on);

		// The label appears only with at least two source entries and a non-empty entry for the
		// current page; otherwise it keeps its layout visibility.
		if (busiSrcs != null && busiSrcs.size() > 1) {
			String busis = busiSrcs.get(position);
			if (!StringUtil.isEmpty(busis)) {
				blogText.setText(busis);
				blogText.setTag(position);
				blogText.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onPageSelected(int page) {
		// Resets every dot, then lights the selected one: for page 2 of 4, dots 0, 1 and 3 end off
		// and dot 2 on.
		for (int i = 0; i < imgUrls.size(); i++) {
			indicators[i].setBackgroundResource(R.drawable.search_ic_navi_off);
			if (page == i) {
				LogUtil.info("PYH", "indicator position : " + page);
				indicators[page]
						.setBackgroundResource(R.drawable.search_ic_navi_on);

				if (busiSrcs != null && busiSrcs.size() > 1) {
					String busis = busiSrcs.get(i);
					if (!StringUtil.isEmpty(busis)) {
						// position, which the click handler reads, changes only under the same
						// size>1 and non-empty rule; otherwise the label keeps the previous page's
						// text and link.
						position = page;
						blogText.setText(busis);
						blogText.setTag(page);
						blogText.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references to the page and indicator views once the activity is destroyed.
		photoViews = null;
		indicators = null;
	}
}
