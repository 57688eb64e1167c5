/*
 * Supplies a ViewPager with pages taken from a caller-supplied list of views, using a page count
 * fixed at construction rather than the list size. instantiateItem attaches the view for a
 * position at index 0 of the pager and returns that same view as the page key. isViewFromObject
 * can therefore compare by identity, and destroyItem can remove the key directly. State saving
 * returns null, so pages are not restored.
 */
package com.bradator.global.fragment.account;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter  {

	/**
	 * getCount reports this value independently of items, so it must not exceed items.size() or
	 * instantiateItem fails in items.get.
	 */
	private int pageCount = 5;

	private boolean directAdd = false;
	private ArrayList<View> items = new ArrayList<View>();
	
	public ImagePagerAdapter(int pageCount, boolean directAdd, ArrayList<View> items){
		this.pageCount = pageCount;
		this.directAdd = directAdd;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return pageCount;
	}

	/**
	 * position에 해당하는 뷰를 ViewPager의 0번 위치에 붙이고 반환한다.
	 * @param container ViewPager
	 * @param position Page position
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		if(directAdd){
			((ViewPager)container).addView(items.get(position), 0);
			return this.items.get(position);
		}else{
			// With directAdd false every item must be an ImageView, or this cast throws
			// ClassCastException.
			ImageView iv = (ImageView) items.get(position);
			((ViewPager)container).addView(iv, 0);
			return iv;
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public void startUpdate(View view) {
		
	}

	@Override
	public void finishUpdate(View view) {
		
	}
}
