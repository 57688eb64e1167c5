/*
 * Pager adapter over a list of prebuilt views. addView2 appends pages, instantiateItem attaches
 * the stored view to the ViewPager and returns it as the page key, and destroyItem detaches it
 * without discarding it, so the same view returns with its page. Callers that change the list must
 * call notifyDataSetChanged themselves.
 */
package com.bradator.global.common;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.bradator.global.util.LogUtil;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {
	ArrayList<View> views = new ArrayList<>();

	public ViewListPagerAdapter() {}

	public void addView2(View v) {
		views.add(v);
	}

	public View getView(int pos) {
		View v = null;
		// Returns null for an index at or past the end; a negative pos still reaches views.get and
		// throws.
		if ( getCount()<=0 || pos>=getCount() ) {
			v = null;
		} else {
			v = views.get(pos);
		}

		return v;
	}

	public void clearViews() {
		views.clear();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LogUtil.debug("instantiateItem     =     "+position);
		View v = views.get(position);

		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		ViewPager vp = (ViewPager) collection;
		// Returns the same View object, so the identity check in isViewFromObject recognises the
		// page.
		vp.addView(v, 0, lp);

		return v;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		ViewPager vp = (ViewPager) collection;
		vp.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
