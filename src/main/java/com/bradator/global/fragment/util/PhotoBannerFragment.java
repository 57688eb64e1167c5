/*
 * Shows banner images in a ViewPager, taken from fragment arguments as a parcelable banner list, a
 * URL list or a list of resource ids, with either indicator dots or a "page/total" text.
 * onCreateView picks one of two layouts by FROM_MORE_SETTING, binds views, builds every page view
 * and dot in loadArguments, and only then attaches PhotoBannerAdapter over that fixed array.
 * onPageSelected updates the dots or page text and stores currentPage, which the auto-flick timer
 * also advances. startFlick, pauseFlick and stopFlick control that timer, and onDestroyView
 * cancels it. A touch on a banner goes either to that banner's own listener or to
 * bannerClickListener with the current page and URL lists.
 */
package com.bradator.global.fragment.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.atv.more.WhoWhoBanner;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.listener.BundleListener;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.widget.TouchZoomImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that shows banner images in a ViewPager.
 */
public class PhotoBannerFragment extends BaseContainerFragment implements
	ViewPager.OnPageChangeListener 
{

	private static final String TAG = "FrgPhotoView";

	/**
	 * Self reference handed to each search banner's bindListener in the adapter.
	 */
	private PhotoBannerFragment photoFragment = null;
	
	public ViewPager pager = null;
	private LinearLayout indicatorLayout = null;
	private ImageView gradientView = null;
	private TextView pageText = null;
	private TextView searchInfoText = null; 

	private PhotoBannerAdapter adapter = null;

	// Determine whether to load URLs or resources
	private ArrayList<Integer> imageResIds = null;
	private ArrayList<String> imageUrls = null;
	private ArrayList<String> busiSrcs = null;
	private ArrayList<String> busiUrls = null;
	private ArrayList<WhoWhoBanner> searchBannerList = null;
	
	/**
	 * Built once in loadArguments. The adapter's pages are exactly these views, so the page count
	 * is this array's length; cleared in onDestroyView.
	 */
	private TouchZoomImageView[] bannerViews = null;
	private ImageView[] indicatorViews = null;
	/**
	 * Shared by onPageSelected, the flick task and the touch listener's click report.
	 */
	private int currentPage = 0;
	/**
	 * True exactly when IMG_URL was supplied; it selects the URL list or the resource list in
	 * loadArguments and getItemCount.
	 */
	private boolean useUrls = true;

	// Gradient background that goes on top of banner
	private int gradientImageRes = 0;
	/**
	 * Holds the last computed count, which getItemCount keeps when the list it would read is null.
	 */
	private int itemCount = 0;
	
	private boolean fromMoreSetting = false;
	private boolean autoFlicking;

	private BundleListener bannerClickListener = null;
	private Timer flickTimer;
	private TimerTask flickTask = null;
	
	/**
	 * While auto flicking, this asks the main activity's pager not to intercept so the banner
	 * keeps the gesture, and it casts the activity to AtvMain to do so. On ACTION_UP the current
	 * page and URL lists go to bannerClickListener, and the intercept request is released only
	 * when that listener exists. Returning true consumes every event.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() 
	{

		@Override
		public boolean onTouch(View v, MotionEvent ev) 
		{
			LogUtil.debug("EJLEE", "onTouch: " + ev.getAction());
			
			if(autoFlicking) {
				((AtvMain) getActivity()).getViewPager().requestDisallowInterceptTouchEvent(true);
			}
			
			boolean retVal = true;
			if(ev.getAction() == MotionEvent.ACTION_UP)
			{

				if (bannerClickListener != null)
				{
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("IMG_URL", imageUrls);
					bundle.putStringArrayList("BUSI_SRC", busiSrcs);
					bundle.putStringArrayList("BUSI_URL", busiUrls);
					
					bannerClickListener.onResult(currentPage, bundle);
					
					if(autoFlicking) {
						((AtvMain) getActivity()).getViewPager().requestDisallowInterceptTouchEvent(false);
					}

				}
			}
			return retVal;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		photoFragment = this;
		
		// The order matters: the layout must exist before bindViews, and the pager must be set up
		// before its listener is registered. Any exception is printed and rootView is still
		// returned.
		try
		{
			fromMoreSetting = getArguments().getBoolean("FROM_MORE_SETTING", false);
			addContentView(inflater.inflate(fromMoreSetting ? R.layout.frg_photo_pager_banner : 
				R.layout.frg_photo_pager, container, false));
			bindViews();
			setupPager();
			registerPageListener();

		}
		catch (InflateException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return rootView;
	}

	public void setBannerClickListener(BundleListener bannerClickListener) 
	{
		this.bannerClickListener = bannerClickListener;
	}
	
	private void bindViews() {
		
		pager = (ViewPager) rootView.findViewById(R.id.vpPhoto);
		pageText = (TextView) rootView.findViewById(R.id.tvPage);
		
		// The indicator, gradient and search-info views are looked up only outside more-setting
		// mode, so they stay null in that mode.
		if (!fromMoreSetting) {
			indicatorLayout = (LinearLayout) rootView.findViewById(R.id.llPagerIndicator);
			gradientView = (ImageView) rootView.findViewById(R.id.ivGradient);
			searchInfoText = (TextView) rootView.findViewById(R.id.tvSearchInfo);
			
		}
	}
	
	private void setupPager() 
	{
		
		// When there is nothing to show, no adapter is attached.
		if(!loadArguments()) {
			return;
		}
		adapter = new PhotoBannerAdapter(bannerViews);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPage);
		
		// Bottom margin for dotted guide.
		if(!autoFlicking && indicatorLayout != null) {
			indicatorLayout.setPadding(0, 0, 0, ImageUtil.dpToPx(getActivity(), 5));
		}
	}

	private void registerPageListener() 
	{
		pager.addOnPageChangeListener(this);
	}
	
	/**
	 * Loads in either URLs or resource IDs for Banners.
	 * 
	 * @return true if they have elements, false if empty.
	 */
	private boolean loadArguments() {
		// Missing arguments default to false for booleans, 0 for ints and null for lists.
		autoFlicking = getArguments().getBoolean("AUTO_FLICKING");
		
		gradientImageRes = getArguments().getInt("GRADIENT_IMAGE");
		imageResIds = getArguments().getIntegerArrayList("IMG_RESOURCE");
		imageUrls = getArguments().getStringArrayList("IMG_URL");
		busiSrcs = getArguments().getStringArrayList("BUSI_SRC");
		busiUrls = getArguments().getStringArrayList("BUSI_URL");
		
		searchBannerList = getArguments().getParcelableArrayList("SEARCH_BANNER_LIST");
		
		if (imageUrls != null) useUrls = true;
		else useUrls = false;
		
		// The gradient is applied only for a positive resource id; gradientView is null in
		// more-setting mode.
		if (gradientImageRes > 0) {
			gradientView.setImageResource(gradientImageRes);
			gradientView.setVisibility(View.VISIBLE);
		}
		
		// Dot margins are plain pixel values: 7 with auto flicking, 10 without.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
																			   LinearLayout.LayoutParams.WRAP_CONTENT);
		if(autoFlicking) {
			layoutParams.setMargins(7, 0, 7, 0);
		} else {
			layoutParams.setMargins(10, 0, 10, 0);
		}
		// A non-empty search banner list takes priority. Each banner loads its own URL, and
		// outside more-setting mode dots are added only when there is more than one banner, with
		// the first dot lit.
		if(searchBannerList != null && searchBannerList.size() > 0) {
			
			
			bannerViews = new TouchZoomImageView[searchBannerList.size()];
			indicatorViews = new ImageView[searchBannerList.size()];
			
			for (int i = 0; i < searchBannerList.size(); i++)
			{
				bannerViews[i] = new TouchZoomImageView(getActivity());
				bannerViews[i].setURL(searchBannerList.get(i).getImageUrl());
				
				if (fromMoreSetting) // more setting banner.
					bannerViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
				else
				{
					bannerViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);

					if(searchBannerList.size() > 1) {
						indicatorViews[i] = new ImageView(getActivity());
						indicatorViews[i].setLayoutParams(layoutParams);
						indicatorViews[i].setBackgroundResource(i == 0 ? R.drawable.tutorial_theme_page_on : R.drawable.banner_navi_off);
						indicatorLayout.addView(indicatorViews[i]);
					}
				}
				
				// Rewritten on every pass with the same value, for example "1/3" for three
				// banners.
				if (fromMoreSetting)
					pageText.setText((currentPage + 1) + "/" + getItemCount());
			}
		} else { 
			// A non-null but empty search banner list also reaches this branch, where getItemCount
			// returns its size of 0, so false is returned.
			if (getItemCount() < 1) 
				return false;
		
			bannerViews = new TouchZoomImageView[getItemCount()];
			indicatorViews = new ImageView[getItemCount()];
	
			for (int i = 0; i < getItemCount(); i++)
			{
				bannerViews[i] = new TouchZoomImageView(getActivity());
	
				// URL pages load their URL; resource pages use the resource as background with a
				// fixed drawable on top. Both are centre-cropped.
				if (useUrls) 
				{
					String url = imageUrls.get(i);
					bannerViews[i].setURL(url);
					bannerViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				else
				{
					int id = imageResIds.get(i);
					bannerViews[i].setBackgroundResource(id);
					bannerViews[i].setImageResource(R.drawable.s_btn_search_banner_on);
					bannerViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				
				indicatorViews[i] = new ImageView(getActivity());
				indicatorViews[i].setLayoutParams(layoutParams);
				indicatorViews[i].setBackgroundResource(R.drawable.banner_navi_off);
				indicatorLayout.addView(indicatorViews[i]);
			}

			// With auto flicking, the dot at currentPage is lit, and its drawable depends on
			// isMainBanner. Otherwise the dots are hidden and the page text and search info are
			// shown instead.
			if(autoFlicking) {
				indicatorViews[currentPage].setBackgroundResource(!getArguments().getBoolean("isMainBanner", false) ?
										R.drawable.banner_navi_on : R.drawable.tutorial_theme_page_on);
			} else {
				indicatorLayout.setVisibility(View.GONE);
				pageText.setVisibility(View.VISIBLE);
				pageText.setText((currentPage + 1) + "/" + getItemCount());
				
				searchInfoText.setVisibility(View.VISIBLE);
				searchInfoText.setText(Html.fromHtml(getString(R.string.STR_detail_searchinfo)));

			}
		}

		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	/*
	 * On switching between viewpager pages.
	 */
	@Override
	public void onPageSelected(int arg0)
	{
		// Ignored once the fragment is detached, so currentPage is not updated then.
		if (isAdded()) 
		{
			if (fromMoreSetting) 
				pageText.setText((arg0 + 1) + "/" + getItemCount());
			
			else 
			{
				// Reset every indicator dot.
				for (int i = 0; i < getItemCount(); i++)
				{
					if (indicatorViews != null && indicatorViews[i] != null) 
					{
						indicatorViews[i].setBackgroundResource(R.drawable.banner_navi_off);
						// While we're iterating, mark the dot of the selected page.
						if (arg0 == i)
						{ 
							if(autoFlicking) {
								indicatorViews[arg0].setBackgroundResource(!getArguments().getBoolean("isMainBanner", false) ? 
													R.drawable.banner_navi_on : R.drawable.tutorial_theme_page_on);
							} else {
								pageText.setText((i + 1) + "/" + getItemCount());
							}
						}
					}

				}
			}
			
			// Stored after the visuals, so the flick task carries on from a page the user chose by
			// swiping.
			currentPage = arg0;
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		bannerViews = null;
		indicatorViews = null;
		// Cancelling the timer stops the task from posting page changes after the views are
		// released.
		if (flickTimer != null) flickTimer.cancel();
		flickTask = null;
		flickTimer = null;
	}
	
	/**
	 * Priority is the search banner list, then the URL or resource list according to useUrls. A
	 * null list leaves the previous itemCount in place.
	 */
	private int getItemCount() 
	{
		if (searchBannerList != null) 
		{
			itemCount = searchBannerList.size();
		} 
		else 
		{
			if (useUrls)
			{ 
				if (imageUrls != null) itemCount = imageUrls.size();
			} 
			else 
			{
				if (imageResIds != null) itemCount = imageResIds.size();
			}
		}
		
		return itemCount;
	}
	
	public class PhotoBannerAdapter extends android.support.v4.view.PagerAdapter
	{
		/**
		 * Each page is a prebuilt view. instantiateItem adds it at child index 0 and returns the
		 * view itself as the page key, which is why isViewFromObject compares identity.
		 */
		TouchZoomImageView[] views = null;
		public PhotoBannerAdapter(TouchZoomImageView[] views)
		{
			this.views = views;
		}

		@Override
		public int getCount() 
		{
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(ViewGroup container) { }
		
		@Override
		public void finishUpdate(ViewGroup container) {}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = views[position];
			
			// Search banners bind their own touch listener; every other page uses touchListener.
			if (searchBannerList != null && searchBannerList.size() > 0) 
				view.setOnTouchListener(searchBannerList.get(position).bindListener(photoFragment));
			
			else view.setOnTouchListener(touchListener);

			ViewPager viewPager = ((ViewPager) container);
			
			viewPager.addView(view, 0);
			
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * No pager state is saved, because the pages are rebuilt from the fragment arguments.
		 */
		@Override
		public Parcelable saveState() { return null; }

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) { }

	}
	
	/**
	 * Runs on the timer thread and posts the page change to the UI thread, skipping it when the
	 * fragment is detached. With 3 items currentPage goes 0, 1, 2, then wraps to 0.
	 */
	private TimerTask createFlickTask() 
	{
		
		flickTask = new TimerTask() 
		{
			
			@Override
			public void run() 
			{
				if (getActivity() != null && isAdded())
				{
					
					getActivity().runOnUiThread(new Runnable() 
		            {
		                @Override
		                public void run() 
		                {
							currentPage++;
							
							if(currentPage > getItemCount() - 1) {
								currentPage = 0;
							}
		
							if(pager != null) {
								pager.setCurrentItem(currentPage, true);
							}
		                }
		            });
				}
				
			}
		};
		
		return flickTask;
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so any old timer is cancelled and a new
	 * one is created. The first advance comes after 5000 ms, then one every 5000 ms.
	 */
	public void startFlick() 
	{
		LogUtil.debug("EJLEE", "StartFlick: " + flickTimer + ", " + flickTask);
		if(flickTimer != null) {
			flickTimer.cancel();
		}
		
		flickTimer = new Timer();
		flickTask = createFlickTask();
		if(flickTimer != null && flickTask != null)
			flickTimer.schedule(flickTask, 5000, 5000);
	}
	
	/**
	 * Nulling both fields makes the next startFlick build a fresh timer and task.
	 */
	public void pauseFlick() {

		LogUtil.debug("EJLEE", "PauseFlick");
		if (flickTimer != null)
		{
			flickTimer.cancel();

			flickTask.cancel();

			flickTimer = null;
			flickTask = null;
		}
	}
	
	/**
	 * Stopping also scrolls back to the first page, but only when the pager has child views.
	 */
	public void stopFlick() 
	{

		LogUtil.debug("EJLEE", "StopFlick");

		pauseFlick();

		if(pager != null && pager.getChildCount() > 0) {
			pager.setCurrentItem(0, true);
		}
	}
}
