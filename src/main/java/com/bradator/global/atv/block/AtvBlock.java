/*
 * Builds a three-page tab pager. Each list page is a BlockListFragmentContainer told its list type
 * through a "type" argument, and the last page is the settings fragment. The tab shown at start
 * comes from the launching intent and relies on the order the tabs are added. Tab changes
 * requested by child fragments arrive through onTabSelected and are passed on to that page's
 * fragment.
 */
package com.bradator.global.atv.block;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbarTabPager;
import com.bradator.global.fragment.block.BlockConfigFragment;
import com.bradator.global.fragment.block.BlockListFragmentContainer;
import com.bradator.global.listener.TabListener;
import com.bradator.global.util.ImageUtil;

/**
 * Block management: blocked numbers (list type 10), block history (type 9) and the block settings,
 * one tab each. "intoBlockHistory" (blocked-call notifications) opens the history and
 * "intoSetting" (the settings grid) the settings. A block made in the settings turns to the list,
 * which reloads.
 */
public class AtvBlock extends AtvBaseToolbarTabPager implements TabListener {

	@Override
	public String getToolbarTitle() {
		return getString(R.string.STR_title_block);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_fragment_tabs_pager);
		initToolbar();

		// tabHost, viewPager and tabsAdapter are inherited; TabHost.setup must run before any tab
		// is added.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabsAdapter = new TabsAdapter(this, tabHost, viewPager);
		// Tabs take indexes 0, 1 and 2 in the order added, and the setCurrentTab calls below
		// depend on that order.
		addListTab("BlockList", getString(R.string.MENU_blockatv_listitem_blocklist), 10);
		addListTab("BlockHistory", getString(R.string.MENU_blockatv_listitem_blockhistory), 9);
		tabsAdapter.addTab(tabHost.newTabSpec("BlockConfig").setIndicator(ImageUtil.createTabIndicator(this, getString(R.string.STR_setting), true)), BlockConfigFragment.class, null);
		// A limit of 3 covers all three pages, so none is destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);

		// intoBlockHistory is checked first, so it wins when both extras are set; with neither,
		// the first tab shows.
		if (getIntent().getBooleanExtra("intoBlockHistory", false)) {
			tabHost.setCurrentTab(1);
		} else if (getIntent().getBooleanExtra("intoSetting", false)) {
			tabHost.setCurrentTab(2);
		}
	}

	/**
	 * Each list tab gets its own Bundle, so the two containers don't share arguments.
	 */
	private void addListTab(String tag, String title, int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		tabsAdapter.addTab(tabHost.newTabSpec(tag).setIndicator(ImageUtil.createTabIndicator(this, title, true)), BlockListFragmentContainer.class, args);
	}

	@Override
	public void onTabSelected(int position) {
		tabHost.setCurrentTab(position);
		// The list on that tab reloads (BlockListFragmentContainer passes the index to its list).
		if (tabsAdapter.getItem(position) instanceof TabListener) {
			((TabListener) tabsAdapter.getItem(position)).onTabSelected(position);
		}
	}

	@Override
	public void onIndexSelected(int index) {
	}
}
