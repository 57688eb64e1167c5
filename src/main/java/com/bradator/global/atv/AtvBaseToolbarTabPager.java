/*
 * Toolbar base activity that pairs a TabHost with a ViewPager through the nested TabsAdapter. That
 * adapter serves as the pager's fragment adapter and as the listener for both widgets. Each added
 * tab stores its fragment in a list and gets an empty placeholder as content, while the pager
 * shows the real pages. Selecting a tab moves the pager to the same index, and settling on a page
 * selects the matching tab, which keeps the two in step.
 */
package com.bradator.global.atv;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public abstract class AtvBaseToolbarTabPager extends AtvBaseToolbar implements IndexSelectListener {
	
	protected TabHost tabHost;
	protected ViewPager viewPager;
	protected AtvBaseToolbarTabPager.TabsAdapter tabsAdapter;

	public static class TabsAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
		private final Context context;
		private final TabHost tabHost;
		private final ViewPager viewPager;
		private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

		static final class TabInfo {
			private final String tag;
			private final Fragment fragment;

			TabInfo(String tag, Fragment fragment) {
				this.fragment = fragment;
				this.tag = tag;
			}
		}

		static class DummyTabContentFactory implements TabHost.TabContentFactory {
			private final Context context;

			public DummyTabContentFactory(Context context) {
				this.context = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(context);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabsAdapter(FragmentActivity activity, TabHost tabHost,
				ViewPager pager) {
			// Registers itself as the tab listener and, when a pager is given, as the pager's
			// adapter and page listener.
			super(activity.getSupportFragmentManager());
			this.context = activity;
			this.tabHost = tabHost;
			this.viewPager = pager;
			this.tabHost.setOnTabChangedListener(this);
			if (this.viewPager != null) {
				this.viewPager.setAdapter(this);
				this.viewPager.setOnPageChangeListener(this);
			}
		}

		public void addTab(TabHost.TabSpec tabSpec, Fragment frag) {
			// TabHost needs content for each tab, so a zero-size empty view is supplied.
			tabSpec.setContent(new DummyTabContentFactory(context));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, frag);
			tabs.add(info);
			tabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabContentFactory(context));
			String tag = tabSpec.getTag();

			// This overload builds the fragment from its class name and arguments. The list and
			// the TabHost are appended together, so list positions match tab indexes.
			Fragment frag = Fragment.instantiate(context, clss.getName(), args);
			
			TabInfo info = new TabInfo(tag, frag);
			tabs.add(info);
			tabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return tabs.get(position).fragment;
		}

		@Override
		public void onTabChanged(String tabId) {
			// The index is read from the TabHost rather than from tabId, so it relies on the list
			// order matching the tab order.
			int tabPosition = tabHost.getCurrentTab();
			if(this.viewPager != null) {
				this.viewPager.setCurrentItem(tabPosition);
			}
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			TabWidget widget = tabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			// Blocks descendant focus while the tab is switched to mirror the page change, then
			// restores the previous focus setting.
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			tabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}
	}
	
}
