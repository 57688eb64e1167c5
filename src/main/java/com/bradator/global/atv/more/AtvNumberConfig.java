/*
 * Hosts three swipeable tabs for managing registered numbers, built on the TabHost, ViewPager and
 * TabsAdapter that AtvBaseToolbarTabPager provides. onCreate adds the tabs in a fixed order and
 * links the pager and tab strip so that each follows the other. It then opens the tab named by the
 * TAB_KEY extra. The page listener records which fragment is on screen, and that fragment later
 * receives menu item selections.
 */
package com.bradator.global.atv.more;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.TabHost;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbarTabPager;
import com.bradator.global.atv.main.AtvMyWhoWho;
import com.bradator.global.fragment.block.BlockListFragmentContainer;
import com.bradator.global.fragment.setting2.NumberConfigFragment;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.StatUtil;

/** 
 * 번호 확인 하기 화면
 * 공유 받은 리스트,스팸번호 관리
 */
public class AtvNumberConfig extends AtvBaseToolbarTabPager {
	
	private static final String TAG = "AtvNumberConfig";
	
	// Data
	private int pageOffsetPixels;
	/**
	 * Latest page index and pixel offset from onPageScrolled, updated on every scroll frame.
	 */
	private int pageScrollPosition;		// 페이지 이동에서 사용
	
	// Etc
	private LayoutInflater layoutInflater; 
	/**
	 * Null until the pager reports a page selection; onOptionsItemSelected forwards menu items to
	 * it once it is set.
	 */
	private Fragment currentFragment;

	@Override
	public String getToolbarTitle() {
		return getString(R.string.MENU_navibtn_manage_callnumber);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layoutInflater = LayoutInflater.from(AtvNumberConfig.this);
		setContentView(R.layout.atv_fragment_tabs_pager);
		        
        StatUtil.getInstance().sendScreenView(getApplicationContext(), "등록번호관리");

        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(null);
        // Tab strip height is 45 dp, converted to pixels for the screen density.
        tabHost.getTabWidget().getLayoutParams().height = ImageUtil.dipToPx(this, 45);

		// 탭 좌/우 이동
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Leaves a 20 pixel gap between pages, filled with the tab background colour while swiping
		// on HONEYCOMB and later.
		viewPager.setPageMargin(20);
		setShowShadow(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	viewPager.setPageMarginDrawable(R.color.color_bg_tabwidget);
        }

        tabsAdapter = new TabsAdapter(this, tabHost, viewPager); 
		
        // type 값으로 탭마다 보여줄 목록을 구분
        final Bundle bundleShareList = new Bundle();
		// The order of addTab fixes the indices used below: ShareList is 0, SpamList 1 and
		// WhiteList 2.
		bundleShareList.putInt("type", 13);
		tabsAdapter.addTab(tabHost.newTabSpec("ShareList").setIndicator(ImageUtil.createTabIndicator(this, AtvNumberConfig.this.getString(R.string.MENU_sharelist_management_short), true)), NumberConfigFragment.class, bundleShareList);
		
		final Bundle bundleSpamList = new Bundle();
		bundleSpamList.putInt("type", 12);
		tabsAdapter.addTab(tabHost.newTabSpec("SpamList").setIndicator(ImageUtil.createTabIndicator(this, AtvNumberConfig.this.getString(R.string.MENU_spamlist_management_short), true)), NumberConfigFragment.class, bundleSpamList);
		
		final Bundle bundleWhiteList = new Bundle();
		bundleWhiteList.putInt("type", 11); 
		// The safe-number tab uses BlockListFragmentContainer instead of NumberConfigFragment,
		// still passing a type argument.
		tabsAdapter.addTab(tabHost.newTabSpec("WhiteList").setIndicator(ImageUtil.createTabIndicator(this, AtvNumberConfig.this.getString(R.string.COMP_blockatv_safe_number_admin), true)), BlockListFragmentContainer.class, bundleWhiteList);
		
        // With three pages, a limit of 3 keeps every page built, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(tabsAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab strip on the swiped page; the tab listener then asks the pager for
				// the same index, so the two settle on one page.
				tabHost.setCurrentTab(position);
				currentFragment = tabsAdapter.getItem(position);

				// Fragments implementing VisibilityListener are told they are visible each time
				// their page is selected.
				if (currentFragment instanceof VisibilityListener) {
					VisibilityListener listener = (VisibilityListener) currentFragment;
					if(listener != null){
						listener.onVisibilityChanged(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				pageScrollPosition = arg0;
				pageOffsetPixels = arg2;
			}

		});
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			private int currentTab;

			@Override
			public void onTabChanged(String tabId) {
				currentTab = tabHost.getCurrentTab();
				if (viewPager != null) {
				  // Hides the keyboard before switching so it does not stay open over the next
				  // page.
				  CommonUtil.hideKeyboard(AtvNumberConfig.this);
				  viewPager.setCurrentItem(currentTab);

				  onIndexSelected(currentTab);
				}
			}
		});
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        // An unknown or missing tag leaves the first tab, ShareList, selected. Choosing tab 1 or 2
        // here fires both listeners, which sets currentFragment.
        String selectedTabTag = getIntent().getStringExtra(AtvMyWhoWho.TAB_KEY);
        if(AtvMyWhoWho.TAB_SPAM.equals(selectedTabTag)){
        	tabHost.setCurrentTab(1);
        }else if(AtvMyWhoWho.TAB_SAFE.equals(selectedTabTag)){
        	tabHost.setCurrentTab(2);
        }else if(AtvMyWhoWho.TAB_SHARE.equals(selectedTabTag)){
        	tabHost.setCurrentTab(0);
        }    		
	}
	
	@Override
	public void onIndexSelected(int index) {
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the tag of the tab on screen, for example SpamList, under the key tab.
		outState.putString("tab", tabHost.getCurrentTabTag());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		// While currentFragment is set, every menu item, home included, goes to it and is reported
		// as handled; before that, the base class handles menu items.
		if (currentFragment != null) {
			currentFragment.onOptionsItemSelected(item);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
