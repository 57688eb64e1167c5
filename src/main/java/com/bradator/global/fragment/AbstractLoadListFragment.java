/*
 * Gives a list fragment endless paging: onScroll records whether the list sits flush at its top or
 * bottom, and when scrolling comes to rest at the bottom onScrollStateChanged sets loadingMore,
 * asks the subclass's loadMore for the next page and shows a loading footer. onLoadFinished then
 * clears the flag and hides the footer. The loadingMore and loadDisabled flags gate new requests.
 * A toggle callback hears false when content is shown and true on empty or retry. List clicks
 * reach an optional counter listener before the subclass's onItemClick, and screen views and
 * start/stop are reported to analytics.
 */
package com.bradator.global.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bradator.global.R;
import com.bradator.global.listener.CountListener;
import com.bradator.global.listener.PlayerControls;
import com.bradator.global.listener.ToggleListener;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.ViewUtil;

//this class, give the fragment a click listener
// as well as a listener for which item was clicked
public abstract class AbstractLoadListFragment extends BaseListFragment2 implements AbsListView.OnScrollListener, PlayerControls {
	private String tag = "FrgLoadListFragment";
	/**
	 * Set just before loadMore and cleared only in onLoadFinished; while true, further stops at
	 * the bottom request nothing.
	 */
	boolean loadingMore = false;			//is now loading more
	boolean loadDisabled = false; 			//disable loading more
	/**
	 * Both flags are rewritten by onScroll on each scroll callback and read only when scrolling
	 * goes idle.
	 */
	boolean atTop = false;				//last saved position was the top
	boolean atBottom = false;			//last saved position was the bottom
	private CountListener itemClickListener;
	ToggleListener loadingCallback;		//signal loading stopped/started

	public void setItemClickListener(CountListener listener) {
		itemClickListener = listener;
	}
	
	public void setLoadingListener(ToggleListener callback) {
		loadingCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			StatUtil.getInstance().sendScreenView(getActivity().getApplicationContext(), getTitle());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onResume2();
		addFooterView2();
		setHideKeyboardOnTouch(true);
		if (getListView() != null) {
			// Scroll events feed atTop and atBottom in onScroll and start paging in
			// onScrollStateChanged.
			getListView().setOnScrollListener(this);
			getListView().setOnTouchListener(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Drops both callbacks, so later clicks and loading changes reach no outside listener.
	 */
	protected void clearListeners() {
		itemClickListener = null;
		loadingCallback = null;
	}

	//view formatting
	private void addFooterView2() {
		// No footer means no loading indicator is added.
		LinearLayout footer = (LinearLayout) getOverFooter();
		if (footer == null) {
			return;
		}
		View child = ViewUtil.inflate(getActivity(), R.layout.footer_more_loading, null);
		// Clearing first keeps a single loading view if this runs more than once.
		footer.removeAllViews();
		footer.addView(child);
	}

	@Override
	public void setContentShown(boolean shown, boolean animate) {
		// Only showing content reports that loading stopped; hiding it sends no toggle.
		if (this.loadingCallback != null && shown) {
			this.loadingCallback.onToggled(false);
		}
		super.setContentShown(shown, animate);
	}

	@Override
	public void showEmpty(CharSequence title, CharSequence desc) {
		if (this.loadingCallback != null) {
			this.loadingCallback.onToggled(true);
		}
		super.showEmpty(title, desc);
	}

	@Override
	public void setRetryListener(View.OnClickListener listener) {
		if (this.loadingCallback != null) {
			this.loadingCallback.onToggled(true);
		}
		super.setRetryListener(listener);
	}
	//control the more loading footer
	boolean isLoadingMore() {
		return (loadingMore);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is checked only once scrolling comes to rest, not on every scroll frame.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			return;
		}

		// atTop wins over atBottom, so a list short enough to fit on screen, with item 0 flush at
		// the top, never triggers loadMore.
		if (atTop)	{				//reached the top of the list
		}
		else if (atBottom && !loadingMore && !loadDisabled) {	//reached the bottom of the list
			//now load more
			loadingMore = true;						//must set first!
			loadMore();							//request the next page
			showOverFooter(true);
		}
	}

	public void onLoadFinished() {
		loadingMore = false;
		hideOverFooter(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			// With no visible children the flags keep their earlier values.
			View firstChild = view.getChildAt(0);
			if (firstChild == null) {
				return;
			}

			if (firstVisibleItem == 0 && firstChild.getTop() == 0) {
				atTop = true;
			}
			else {
				atTop = false;
			}

			View lastChild = view.getChildAt(view.getChildCount() - 1);
			if (lastChild == null) {
				return;
			}

			// Example: 50 items, first visible 42, 8 visible gives 42 + 8 = 50, and the last row's
			// bottom must also lie within the list height, so a cut-off last row does not count as
			// the bottom.
			if ((totalItemCount == firstVisibleItem + visibleItemCount)
					&& lastChild.getBottom() <= view.getHeight()) {
				atBottom = true;
			}
			else {
				atBottom = false;
			}
		}
		catch (Exception ignore) {}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The counter gets only the position, before the subclass handler and the superclass run.
		if (this.itemClickListener != null) {
			itemClickListener.onCount(position);
		}	
		onItemClick(l, v, position, id);
		super.onListItemClick(l, v, position, id);
	}
	
	/** Requests the next page; the subclass calls onLoadFinished when it has come. */
	public abstract void loadMore();

	public abstract void setupAdapter();

	public abstract void onItemClick(ListView l, View v, int position, long id);

	/**
	 * Disabling blocks new requests from scrolling but leaves a request already started untouched.
	 */
	public void setLoadDisabled(boolean disable) {
		this.loadDisabled = disable;
	}

}
