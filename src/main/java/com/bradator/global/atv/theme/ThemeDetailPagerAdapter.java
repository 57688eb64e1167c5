/*
 * Feeds a ViewPager with one preview page per image entry. Each image is loaded into an ImageView
 * with Glide, either as a drawable resource looked up by name or as a path or URL. The page's
 * loading bar is hidden once the image is resolved. Each page view also serves as its own key
 * object for the pager.
 */
package com.bradator.global.atv.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bradator.global.R;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.ViewUtil;

import java.util.ArrayList;

class ThemeDetailPagerAdapter extends PagerAdapter {
	private Context context           = null;
	/**
	 * Counts failed remote loads; it is incremented from Glide's failure callback.
	 */
	private int     failureCount      = 0;
	/**
	 * True when the entries are drawable resource names rather than loadable paths.
	 */
	private boolean isLocalResource   = false;
	
	/**
	 * The same list object the caller passed in, so a removal in the constructor also changes the
	 * caller's list.
	 */
	private ArrayList<String> imageNames = null;

	/**
	 * <p>미리보기 뷰페이지 어댑터</p>
	 */
	public ThemeDetailPagerAdapter(Context context, ArrayList<String> imagePathList, boolean isLocalResource) {
		this.failureCount = 0;
		this.context = context;
		this.imageNames = imagePathList;
		this.isLocalResource = isLocalResource;

		// 1902000 이상 버전에서는 미리보기 1장만 적용
		if ( CommonUtil.getCurrentVersionCode(context) >= 1902000 && imagePathList != null && imagePathList.size() > 1) {
			imageNames.remove(imagePathList.get(1));
		}
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty pager.
		if (imageNames != null) {
			return imageNames.size();
		}
		return 0;
	}
	
	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		// Matches by identity because instantiateItem returns the page view itself as the key.
		return (paramView == paramObject);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String item = imageNames.get(position);
		final View pageView = ViewUtil.inflate(context, R.layout.layout_theme_detail_viewpager, null);
		final ImageView ivThemePreview = (ImageView) pageView.findViewById(R.id.ivThemePreview);
		try {
			if (isLocalResource) {
				// Resource names are resolved at run time against this package's drawables; an
				// unknown name yields 0.
				int resId = context.getResources().getIdentifier(item, "drawable", context.getPackageName());
				// Local drawables involve no network wait, so the loading bar is hidden before the
				// load starts.
				if (pageView != null) pageView.findViewById(R.id.loading_bar).setVisibility(View.GONE);

				Glide
						.with(context)
						.load(Integer.valueOf(resId))
						.apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter())
						.into(ivThemePreview);
			} else {
				Glide.with(context)
					.load(item)
					.apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter())
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							if (pageView != null) pageView.findViewById(R.id.loading_bar).setVisibility(View.GONE);
							if (e != null && !TextUtils.isEmpty(e.toString())) LogUtil.error("AtvDownloadThemeDetail", "### loading Failed. Exception: " + e.toString());
							failureCount++;
							// Returning false lets Glide still handle the target itself after this
							// callback, both here and on success.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							if (pageView != null) pageView.findViewById(R.id.loading_bar).setVisibility(View.GONE);
							return false;
						}
					}).into(ivThemePreview);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		((ViewPager) container).addView(pageView, 0);
		
		return pageView;
	}
	
	/**
	 * Removes the page view that instantiateItem added to the pager.
	 */
	@Override
	public void destroyItem(View paramView, int paramInt, Object paramObject) {
		((ViewPager) paramView).removeView((View) paramObject);
	}
	
	@Override
	public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
		// optional
	}
	
	/**
	 * No pager state is saved, so restoreState receives nothing to restore.
	 */
	@Override
	public Parcelable saveState() {
		// optional
		return null;
	}
}
