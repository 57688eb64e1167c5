/*
 * Base activity built on AtvSherlockFragmentActivityBase, whose frame layout also holds an
 * empty-state view and a loading indicator. Each setContentView overload adds into the inner
 * container, and showFragment commits fragments into that same container. initToolbar inflates a
 * custom or default toolbar, extends it under the status bar, optionally adds a 1dp shadow, and
 * routes navigation clicks to navigateUp. The remaining helpers show or hide the empty and loading
 * views by id.
 */
package com.bradator.global.atv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.ViewUtil;

public abstract class AtvBaseToolbarAndEmpty extends AtvSherlockFragmentActivityBase {
	
	protected RelativeLayout rootContainer;
	protected LinearLayout container;
	protected LinearLayout toolbarContainer;
	private int customToolbarLayout = -1;
	private boolean showShadow = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.setContentView installs the frame; the overrides below only add into container.
		super.setContentView(R.layout.atv_toolbar_container_and_empty_view);

		rootContainer = (RelativeLayout) findViewById(R.id.rootContainer);
		container = (LinearLayout) findViewById(R.id.container);
		toolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
	}

	@Override
	public void setContentView(View view) {
		if (view != null) {
			container.addView(view);
		}
	}

	@Override
	public void setContentView(int layoutResId) {
		View view = ViewUtil.inflate(this, layoutResId, null);
		if (view != null) {
			container.addView(view);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (view != null) {
			container.addView(view, params);
		}
	}
	
	protected void showFragment(Fragment fragment, boolean addBackStack) {
		CommonUtil.commitFragment(this, getSupportFragmentManager(), R.id.container, fragment, addBackStack, null);
	}
	

	public LinearLayout getToolbarContainer() {
		return toolbarContainer;
	}
	
	public int getCustomToolbarLayout() {
		return customToolbarLayout;
	}

	public void setCustomToolbarLayout(int customToolbarLayout) {
		this.customToolbarLayout = customToolbarLayout;
	}
	
	protected void setShowShadow(boolean isShow) {
		// Before rebuilding, the old toolbar and its shadow are removed so the container does not
		// end up with two of each. With the toolbar at index 0, the shadow at index 1 is removed
		// first, then the toolbar.
		if (toolbar != null) {
			if (showShadow) {
				toolbarContainer.removeViewAt(toolbarContainer.indexOfChild(toolbar) + 1);
			}
			toolbarContainer.removeView(toolbar);
		}
		this.showShadow = isShow;
		initToolbar();
	}
	
	protected void initToolbar() {
		int layoutResId = customToolbarLayout;
		// A positive custom layout id takes precedence; the default of -1 selects the left-arrow
		// title layout.
		if (layoutResId > 0) {
			toolbar = (Toolbar) ViewUtil.inflate(this, layoutResId, null);
		} else {
			toolbar = (Toolbar) ViewUtil.inflate(this, R.layout.s2_actionbar_custom_view_left_arrow_title, null);
		}
		
		RelativeLayout.LayoutParams rootContainerParams = (RelativeLayout.LayoutParams) rootContainer.getLayoutParams();
		// A negative top margin plus equal top padding lets the toolbar background run under the
		// status bar while its content stays below it.
		rootContainerParams.setMargins(0, -ImageUtil.getStatusBarHeight(this), 0, 0);
		rootContainer.setLayoutParams(rootContainerParams);
		toolbar.setPadding(0, ImageUtil.getStatusBarHeight(this), 0, 0);
		toolbarContainer.addView(toolbar, 0);
		// The 1dp shadow sits directly after the toolbar, at the index that setShowShadow removes.
		if(showShadow) {
			LinearLayout shadow = new LinearLayout(this);
			shadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImageUtil.dpToPx(this,1)));
			shadow.setBackgroundColor(ContextCompat.getColor(this,R.color.toolbar_shadow));
			toolbarContainer.addView(shadow, 1);
		}
		setSupportActionBar(toolbar);
		// getToolbarTitle returns null unless a subclass overrides it.
		getSupportActionBar().setTitle(getToolbarTitle());
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateUp();
			}
		});
	} 
	
	public void navigateUp() {
		finish();
	}
	
	public Toolbar getToolbar() {
		return toolbar;
	}
	
	public String getToolbarTitle() {
		return null;
	}

	/** Shows the empty view's title and description over the screen's own views. */
	public void showEmptyMessage(CharSequence title, CharSequence description) {
		((TextView) findViewById(R.id.tvEmptyTitle)).setText(title);
		((TextView) findViewById(R.id.tvEmptyDescription)).setText(description);
		setContentVisible(true);
	}

	/** Shows or hides the empty view's content (its icon, title and description). */
	public void setContentVisible(boolean visible) {
		// Uses GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
		findViewById(R.id.emptyView).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLoadingVisible(boolean visible) {
		// The loading indicator is toggled independently of the empty view, so both can be visible
		// at once.
		findViewById(R.id.pbLoading).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The empty view's icon. */
	public View getShareIconView() {
		return findViewById(R.id.ivEmptyIcon);
	}

	/**
	 * Null until initToolbar runs; setShowShadow relies on that null to know there is nothing to
	 * remove.
	 */
	private Toolbar toolbar;
}
