/*
 * Hosts a BlockListFragment in a child container and places a search field above it. Typing and
 * the IME search action are sent on as search queries. Menu, position, visibility and tab events
 * are also passed down to the hosted fragment whenever it and the activity are present. The child
 * can call back into this container to show a formatted result count or to hide it.
 */
package com.bradator.global.fragment.block;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.listener.PositionListener;
import com.bradator.global.listener.TabListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.widget.SearchTextView;

import java.text.DecimalFormat;

public class BlockListFragmentContainer extends BaseContainerFragment implements TextView.OnEditorActionListener, PositionListener, TabListener, VisibilityListener{
	private static final String tag = "FrgBlockListFragmentContainer";

	private SearchTextView searchView;
	/**
	 * Created in onCreateView; until then every forwarding method does nothing.
	 */
	private BlockListFragment listFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(inflater.inflate(R.layout.frg_whowho_search_container, container, false));
		setProgressVisible(true);
		
		listFragment = new BlockListFragment(this);
		// Arguments are passed to the child only when they contain a "type" key.
		if(getArguments() != null && getArguments().containsKey("type")) {
			listFragment.setArguments(getArguments());
		}
		
		showFragment(listFragment, false);
		
		searchView = (SearchTextView) rootView.findViewById(R.id.etSearch);
		searchView.setTextWatcher(searchWatcher);
		return rootView;
	}

	/**
	 * Returns when detached because getString needs the activity; the title comes from the child
	 * when present, otherwise from the generic search-result string.
	 */
	public void updateResultCount(int resultCount) {
		if(getActivity() == null)
			return;
		
		final View headerView = rootView.findViewById(R.id.header_count_layout);
		if(headerView != null) {
			headerView.setVisibility(View.VISIBLE);
		}
		TextView tvLocalSelect = (TextView) rootView.findViewById(R.id.tvLocalselect);
		if(tvLocalSelect != null) {
			String titleStr = getString(R.string.COMP_search_result);

			if(getActivity() != null && listFragment != null) {
				titleStr = listFragment.getTitle();
			}

			// Only counts above 1 use the plural format, so 0 and 1 share the singular one;
			// DecimalFormat turns 12345 into "12,345".
			if(resultCount > 1) {
				tvLocalSelect.setText(String.format(getString(R.string.STR_whowho_count_for_strings), titleStr, new DecimalFormat("#,##0").format(resultCount)));
			} else {
				tvLocalSelect.setText(String.format(getString(R.string.STR_whowho_count_for_string), titleStr, new DecimalFormat("#,##0").format(resultCount)));
			}
		}
	}
	public void hideCountLayout() {
		final View headerView = rootView.findViewById(R.id.header_count_layout);
		if(headerView != null) {
			headerView.setVisibility(View.GONE);
		}
	}

	public void clearSearch() {
		if(searchView != null) {
			searchView.setText("");
		}
	}

	/**
	 * Not added to the back stack at startup, so back navigation does not return to an empty
	 * container.
	 */
	private void showFragment(Fragment f, boolean addToBackStack) {
		CommonUtil.commitFragment(this, getChildFragmentManager(), R.id.layout_container, f, addToBackStack, null);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Cleared first so the child alone decides which items the menu shows.
		if(menu != null) {
			menu.clear();
		}
		if(getActivity() != null && listFragment != null) {
			getActivity().getMenuInflater();
			listFragment.onPrepareOptionsMenu(menu);
		}
		super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(getActivity() != null && listFragment != null) {
			// Returns false when detached or before the child exists, so the event goes on to
			// other handlers.
			return listFragment.onOptionsItemSelected(item);
		}
		return false;
	}

	@Override
	public void onPosition(int position) {
		if(getActivity() != null && listFragment != null) {
			listFragment.onPosition(position);
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisible) {
		if(getActivity() != null && listFragment != null) {
			listFragment.onVisibilityChanged(isVisible);
		}
	}

	public void search(String editable) {
		if(getActivity() != null && listFragment != null) {
			listFragment.search(editable.toString());
		}
	}
	
	/**
	 * Fires a search on every character change, not just on submit.
	 */
	TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			search(s.toString());
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search field's IME search action starts a search.
		if(v.getId() == R.id.etSearch) {
			if(actionId == EditorInfo.IME_ACTION_SEARCH) {
				search(v.getText().toString());
			}
		}
		// Returns true for every action and view, so the action is consumed even when nothing was
		// searched.
		return true;
	}

	@Override
	public void onTabSelected(int position) {
		if(listFragment != null && listFragment instanceof TabListener) {
			listFragment.onTabSelected(position);
		}
	}
}
