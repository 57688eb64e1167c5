/*
 * Hosts a FriendContactsFragment inside layout_container and forwards menu, visibility and
 * activity-result events to it. On a fresh view, the child is created after a delay read from the
 * arguments, or at once when that delay is zero or less; after recreation, an existing child is
 * reused. The fragment registers itself with ThemeManager from onCreate until onDestroy, tints
 * menu icons through ThemeColorManager, reports a screen view and analytics activity start and
 * stop, and on resume sends the user to the intro screen when required permissions are missing.
 * Most forwarding is skipped while the child is still null.
 */
package com.bradator.global.fragment.friend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bradator.global.R;
import com.bradator.global.atv.main.AtvLogoIntro;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeManager;
import com.bradator.global.listener.LoadingListener;
import com.bradator.global.listener.QueryListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.CommonUtil;

public class WhoWhoContactsContainerFragment extends Fragment implements LoadingListener, QueryListener, VisibilityListener {
	private static final String TAG = "FrgWhoWhoContactsContainer";
	/**
	 * Stays null until the child is found or created; with the delayed path it remains null for a
	 * short time after onCreateView, which is why most callers check it.
	 */
	private FriendContactsFragment contentFragment;
	protected View rootView;
	private Menu optionsMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// With true, this only sends the screen view; the child is not touched.
		setLoading(true);
		ThemeManager.getInstance().addListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setLoading(boolean isLoading) {
		if (null != getActivity()) {
			// A screen view is reported on every call, whether loading starts or ends.
			StatUtil.getInstance().sendScreenView(getActivity().getApplicationContext(), "\uc5f0\ub77d\ucc98");
		}
		if (!isLoading) {
			if (null != contentFragment) {
				contentFragment.setLoading(false);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_whowho_container, container, false);
		// The default of 1 ms means that, without the argument, the child is still posted to a
		// Handler rather than committed while the view is being created.
		int delay = 1;
		if (null != getArguments() && getArguments().containsKey("EXTRA_KEY_CREATE_TAB_DELAY")) {
			delay = getArguments().getInt("EXTRA_KEY_CREATE_TAB_DELAY");
		}

		// After recreation, the child manager has already restored the child, so reusing it avoids
		// adding a second instance to the container.
		Fragment existing = getChildFragmentManager().findFragmentById(R.id.layout_container);
		if (existing instanceof FriendContactsFragment) {
			contentFragment = (FriendContactsFragment) existing;
		} else if (delay > 0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// If this fragment was detached before the delay elapsed, the child is neither
					// created nor committed.
					if (!isAdded()) {
						return;
					}
					contentFragment = new FriendContactsFragment();
					showFragment(contentFragment, false);
				}
			}, delay);
		} else {
			contentFragment = new FriendContactsFragment();
			showFragment(contentFragment, false);
		}
		return rootView;
	}
	
	private void showFragment(Fragment fragment, boolean isReplace) {
		CommonUtil.commitFragment(this, getChildFragmentManager(), R.id.layout_container, fragment, isReplace, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStart(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();

		// The intro activity is started first, and then finishAffinity closes this activity and
		// the ones below it in the same affinity.
		if (!getActivity().isFinishing() && !CommonUtil.hasRequiredPermissions(getActivity().getApplicationContext())) {
			Intent intentIntro = new Intent(getActivity(), AtvLogoIntro.class);
			intentIntro.putExtra("fromAtvMain", true);
			startActivity(intentIntro);
			android.support.v4.app.ActivityCompat.finishAffinity(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ThemeManager.getInstance().removeListener(this);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu resource is picked by country; both branches go into the same menu object.
		if (CountryUtil.getInstance().isKorea()) {
			inflater.inflate(R.menu.menu_contacts_main, menu);
		} else {
			inflater.inflate(R.menu.menu_contacts_main_global, menu);
		}
		optionsMenu = menu;
		// This runs before the child adds its own items, so only the items inflated here are
		// tinted at this point.
		refreshMenuIcons();
		if (null != getActivity() && null != contentFragment) {
			contentFragment.onCreateOptionsMenu(menu, inflater);
		}
	}
	
	private void refreshMenuIcons() {
		if (null == optionsMenu) {
			return;
		}
		for (int i = 0; i < optionsMenu.size(); i ++) {
			MenuItem item = optionsMenu.getItem(i);
			Drawable d = item.getIcon();
			if (null != d) {
				// Each icon is tinted with the color stored under the "MainTabBtn" key; items
				// without an icon are skipped.
				ThemeColorManager.getInstance().setDrawableColor(d, "MainTabBtn");
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtil.info("ABC", "contact onOptionsItemSelected");
		if (null != getActivity() && null != contentFragment) {
			// The child's return value decides whether the selection is consumed; without a child,
			// false lets others handle it.
			return contentFragment.onOptionsItemSelected(item);
		}
		return false;
	}
	
	@Override
	public void onQuery(String queryStr) {
		if (null != getActivity() && null != contentFragment) {
			// The query text itself is ignored; a query only re-tints the current menu icons.
			refreshMenuIcons();
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisible) {
		if (null != getActivity() && null != contentFragment) {
			contentFragment.onVisibilityChanged(isVisible);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handed straight to the child; unlike the other forwarding methods, nothing
		// is checked first.
		contentFragment.onActivityResult(requestCode, resultCode, data);
	}
}
