/*
 * Base activity that applies the app theme stored in AppSettings, places subclass content inside a
 * shared frame layout, and builds a toolbar when asked. onCreate sets the theme before
 * super.onCreate and installs atv_toolbar_container_view, so each setContentView overload adds
 * into the inner container instead of replacing the screen. onResume compares the stored theme
 * with the current setting and recreates the activity when they differ. initToolbar inflates a
 * custom or default toolbar, extends it under the status bar, optionally adds a shadow line, and
 * routes navigation clicks to navigateUp.
 */
package com.bradator.global.atv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.ThemeResolver;
import com.bradator.global.util.ViewUtil;

public abstract class AtvBaseToolbar extends AppCompatActivity {
	
	protected RelativeLayout rootContainer;
	protected LinearLayout container;
	protected LinearLayout toolbarContainer;
	private int customToolbarLayout = -1;
	protected int currentTheme = 0;
	private boolean showShadow = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme must run before super.onCreate so views inflated afterwards use the theme.
		// Because currentTheme starts at 0, a setting of 0 leaves the activity's declared theme in
		// place.
		int nextTheme = AppSettings.isProviderMode().getWhowhoAppTheme(this);
		if(currentTheme!=nextTheme) {
			setTheme(ThemeResolver.getThemeResId(nextTheme));
			currentTheme = nextTheme;
		}
		super.onCreate(savedInstanceState);
		// Calls the superclass directly because this class's overrides only add views into
		// container.
		super.setContentView(R.layout.atv_toolbar_container_view);

		rootContainer = (RelativeLayout) findViewById(R.id.rootContainer);
		container = (LinearLayout) findViewById(R.id.container);
		toolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
		
	}
	
	@Override
	protected void onResume() {
		int nextTheme = AppSettings.isProviderMode().getWhowhoAppTheme(this);
		if(currentTheme!=nextTheme) {
			currentTheme = nextTheme;
			setTheme(ThemeResolver.getThemeResId(nextTheme));
			// recreate rebuilds the activity, so onCreate runs again and applies the new theme.
			recreate();
		}
		super.onResume();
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
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
	
	
	/**
	 * Fragments go into R.id.container, the same view that holds content added through
	 * setContentView.
	 */
	protected void showFragment(Fragment fragment, boolean addBackStack) {
		CommonUtil.commitFragment(this, getSupportFragmentManager(), R.id.container, fragment, addBackStack, null);
	}
	
	public LinearLayout getToolbarContainer() {
		return toolbarContainer;
	}
	
	public Toolbar getToolbar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}
	
	public int getCustomToolbarLayout() {
		return customToolbarLayout;
	}

	public void setCustomToolbarLayout(int customToolbarLayout) {
		this.customToolbarLayout = customToolbarLayout;
	}
	
	protected void setShowShadow(boolean isShow){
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
		// The root is pulled up by the status bar height and the toolbar is padded down by the
		// same amount. With a 24px bar, the margin is -24 and the padding is 24, so the toolbar
		// background sits under the status bar while its content stays below it.
		rootContainerParams.setMargins(0, -ImageUtil.getStatusBarHeight(this), 0, 0);
		rootContainer.setLayoutParams(rootContainerParams);
		toolbar.setPadding(0, ImageUtil.getStatusBarHeight(this), 0, 0);
		toolbarContainer.addView(toolbar, 0);
		// The shadow is a 1dp line placed directly after the toolbar, at index 1.
		if(showShadow){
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
	
	public String getToolbarTitle() {
		return null;
	}
	
	public void navigateUp() {
		finish();
	}
	
	/**
	 * initToolbar must have run first, because toolbar stays null until then.
	 */
	public void setNavigationListener(View.OnClickListener listener) {
		toolbar.setNavigationOnClickListener(listener);
	}
	
	protected Toolbar toolbar;
}
