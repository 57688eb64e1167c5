/*
 * Hosts a RecyclerView with a two-column grid inside the base container's content area and loads
 * more data when the user scrolls to the end. onCreateView inflates the layout and clears the
 * cached header and footer views. onActivityCreated then runs the initViews hook, puts a loading
 * view into the over-footer, and attaches the scroll and touch listeners. While the list scrolls,
 * ScrollListener keeps atTop and atBottom current. When scrolling stops at the bottom, it sets
 * loading, calls onLoadMore and shows the footer. The subclass ends a fetch with stopLoading and
 * can block further fetches with setNoMoreData.
 */
package com.bradator.global.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bradator.global.R;
import com.bradator.global.listener.PlayerControls;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.ViewUtil;

/**
 * 2열 그리드 RecyclerView 아래에 더보기 로딩 푸터를 붙인 프래그먼트
 */
public abstract class RecyclerListFragment extends BaseContainerFragment implements View.OnTouchListener,PlayerControls {

	private static final String TAG = "FrgListFragment";

	private boolean lazyLoad = false;

	/**
	 * Read by ScrollListener to count items and find the first visible position; onCreateView and
	 * setAdapter both replace it.
	 */
	private GridLayoutManager layoutManager = null;
	private RecyclerView recyclerView = null;
	/**
	 * Each header and footer view is looked up by id on first use and cached; onCreateView sets
	 * all four back to null so the new view tree is searched again.
	 */
	private View outHeader;
	private View overHeader;
	private View outFooter;
	private View overFooter;

	/**
	 * Read by onTouch; onActivityCreated turns it on.
	 */
	boolean hideKeyboardOnTouch = false;

	/**
	 * Fetch state shared with ScrollListener: loading blocks a second onLoadMore until
	 * stopLoading, noMoreData blocks it until cleared, and atTop and atBottom are recomputed on
	 * each scroll.
	 */
	boolean loading = false;
	boolean noMoreData = false;
	boolean atTop = false;
	boolean atBottom = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		addLoadingFooter();
		setHideKeyboardOnTouch(true);
		// Without a list view, no load-more or keyboard handling is attached.
		if (getRecyclerView() != null) {
			getRecyclerView().addOnScrollListener(new ScrollListener());
			getRecyclerView().setOnTouchListener(this);
		}
	}

	private void addLoadingFooter() {
		// The over-footer must be a LinearLayout; a layout without one skips the loading view.
		LinearLayout footer = (LinearLayout) getOverFooter();
		if (footer == null) {
			return;
		}

		View load = ViewUtil.inflate(getActivity(), R.layout.footer_more_loading, null);
		// Clearing first keeps exactly one loading view even if this runs again on the same
		// footer.
		footer.removeAllViews();
		footer.addView(load);
	}

	/**
	 * 데이터가 계속 append 되는 레이아웃에서 사용한다.
	 */
	private class ScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// scroll end
			if (newState == 0) {
				// Value 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs only once the drag
				// or fling has stopped. A list short enough to be at top and bottom at once never
				// triggers a load.
				if (!atTop && atBottom && !loading && !noMoreData) {
					// loading is set before the callback so a further idle event cannot request
					// the same page twice.
					loading = true;
					onLoadMore();
					showOverFooter(true);
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// Example: 10 items with item 6 first visible and 4 children attached give 6 + 4 = 10,
			// so atBottom holds once the last child's bottom edge is within the list height.
			int totalItemCount = layoutManager.getItemCount();
			int visibleItemCount = recyclerView.getChildCount();
			int firstVisibleItemCount = layoutManager.findFirstVisibleItemPosition();

			try {
				View topChild = recyclerView.getChildAt(0);
				// With no children, as in an empty list, the method returns and both flags keep
				// their old values.
				if (topChild == null) {
					return;
				}
				// atTop needs position 0 first and its top edge exactly at the list's top, so a
				// partly scrolled first row counts as not at top.
				if (firstVisibleItemCount == 0 && topChild.getTop() == 0) {
					atTop = true;
				} else {
					atTop = false;
				}

				View bottomChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
				if (bottomChild == null) {
					return;
				}
				if (totalItemCount == firstVisibleItemCount + visibleItemCount && bottomChild.getBottom() <= recyclerView.getHeight()) {
					atBottom = true;
				} else {
					atBottom = false;
				}
			} catch (Exception e) {
			}
		}
	}

	/** Called once the views exist, before the loading footer is added. */
	protected void initViews() {
	}

	/** Requests the next page at the end of the list; the subclass calls stopLoading when it has come. */
	protected void onLoadMore() {
	}

	public void setAdapter(RecyclerView.Adapter mAdapter, GridLayoutManager glm) {
		RecyclerView recyclerView = getRecyclerView();
		if(recyclerView != null) {
			// A passed grid replaces the two-column one, and the scroll listener reads it too.
			layoutManager = glm;
			recyclerView.setLayoutManager(glm);
			recyclerView.setAdapter(mAdapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be set by this point, since the list lookup below reads it.
		super.onCreateView(inflater, container, savedInstanceState);

		View layout = ViewUtil.inflate(getActivity(), R.layout.frg_recycler_fragment, null);
		addContentView(layout);
		outHeader = null;
		overHeader = null;
		outFooter = null;
		overFooter = null;
		// The list needs the id android.R.id.list; the default two-column grid applies until
		// setAdapter passes another.
		recyclerView = (RecyclerView)rootView.findViewById(android.R.id.list);
		layoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(layoutManager);

		return rootView;
	}

	/**
	 * 레이아웃의 RecyclerView id는 @android:id/list 여야 합니다.
	 * 
	 * @return RecyclerView
	 */
	public RecyclerView getRecyclerView() {
		// Logs only when views exist but no list was found; before onCreateView it returns null
		// without logging.
		if (rootView != null && recyclerView == null) {
			LogUtil.error("devuser_" + TAG, "커스텀 뷰에 ListView id는 @android:id/list 여야 합니다.");
		}
		return recyclerView;
	}

	/**
	 * 리스트뷰 위에 헤더영역을 붙이고자 할때 <br>
	 * R.id.outHeader id의 뷰를 가져옵니다.
	 * 
	 * @return View
	 */
	public View getOutHeader() {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (outHeader != null)
			return outHeader;
		outHeader = rootView.findViewById(R.id.outHeader);
		return outHeader;
	}

	/**
	 * 리스트뷰 위에 헤더영역을 덮어씌우고자 할때 <br>
	 * R.id.overHeader id의 뷰를 가져옵니다.
	 * 
	 * @return View
	 */
	public View getOverHeader() {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (overHeader != null)
			return overHeader;
		overHeader = rootView.findViewById(R.id.overHeader);
		return overHeader;
	}

	/**
	 * 리스트뷰 아래에 푸터영역을 붙이고자 할때 <br>
	 * R.id.outFooter id의 뷰를 가져옵니다.
	 * 
	 * @return View
	 */
	public View getOutFooter() {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (outFooter != null)
			return outFooter;
		outFooter = rootView.findViewById(R.id.outFooter);
		return outFooter;
	}

	/**
	 * 리스트뷰 아래에 푸터영역을 덮어씌우고자 할때 <br>
	 * R.id.overFooter id의 뷰를 가져옵니다.
	 * 
	 * @return View
	 */
	public View getOverFooter() {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (overFooter != null)
			return overFooter;
		overFooter = rootView.findViewById(R.id.overFooter);
		return overFooter;
	}

	public View showOutHeader(boolean animate) {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (outHeader == null)
			outHeader = rootView.findViewById(R.id.outHeader);
		// Animates only on an actual change from hidden to shown and only while attached to an
		// activity; the visibility is set either way.
		if (animate && outHeader.getVisibility() != View.VISIBLE && getActivity() != null)
			outHeader.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top));
		outHeader.setVisibility(View.VISIBLE);
		return outHeader;
	}

	public View hideOutHeader(boolean animate) {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (outHeader == null)
			outHeader = rootView.findViewById(R.id.outHeader);
		// GONE also frees the header's space in the layout, unlike INVISIBLE.
		if (animate && outHeader.getVisibility() == View.VISIBLE && getActivity() != null)
			outHeader.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_top));
		outHeader.setVisibility(View.GONE);
		return outHeader;
	}

	public View showOutFooter(boolean animate) {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (outFooter == null)
			outFooter = rootView.findViewById(R.id.outFooter);
		if (animate && outFooter.getVisibility() != View.VISIBLE && getActivity() != null)
			outFooter.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom));
		outFooter.setVisibility(View.VISIBLE);
		return outFooter;
	}

	public View hideOutFooter(boolean animate) {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (outFooter == null)
			outFooter = rootView.findViewById(R.id.outFooter);
		if (animate && outFooter.getVisibility() == View.VISIBLE && getActivity() != null)
			outFooter.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom));
		outFooter.setVisibility(View.GONE);
		return outFooter;
	}

	public View showOverHeader(boolean animate) {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (overHeader == null)
			overHeader = rootView.findViewById(R.id.overHeader);
		if (animate && overHeader.getVisibility() != View.VISIBLE && getActivity() != null)
			overHeader.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top));
		overHeader.setVisibility(View.VISIBLE);
		return overHeader;
	}

	public View hideOverHeader(boolean animate) {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (overHeader == null)
			overHeader = rootView.findViewById(R.id.overHeader);
		if (animate && overHeader.getVisibility() == View.VISIBLE && getActivity() != null)
			overHeader.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_top));
		overHeader.setVisibility(View.GONE);
		return overHeader;
	}

	public View showOverFooter(boolean animate) {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (overFooter == null)
			overFooter = rootView.findViewById(R.id.overFooter);
		// The loading view added in onActivityCreated lives here, so this is what shows during a
		// fetch.
		if (animate && overFooter.getVisibility() != View.VISIBLE && getActivity() != null)
			overFooter.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom));
		overFooter.setVisibility(View.VISIBLE);
		return overFooter;
	}

	public View hideOverFooter(boolean animate) {
		if (rootView == null) {
			LogUtil.error("devuser_" + TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		if (overFooter == null)
			overFooter = rootView.findViewById(R.id.overFooter);
		// stopLoading calls this with animate false, so the loading view disappears at once.
		if (animate && overFooter.getVisibility() == View.VISIBLE && getActivity() != null)
			overFooter.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom));
		overFooter.setVisibility(View.GONE);
		return overFooter;
	}
	public boolean isLazyLoad() {
		return lazyLoad;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Hides the keyboard when a touch on the list ends, if enabled.
		if ((event.getAction() == MotionEvent.ACTION_UP) && hideKeyboardOnTouch) {
			if(getActivity() != null){
				CommonUtil.hideKeyboard(getActivity());
			}
		}

		// Returning false leaves the event unconsumed, so the list still scrolls and handles taps.
		return false;
	}

	public void setHideKeyboardOnTouch(boolean hideKeyboardOnTouch) {
		this.hideKeyboardOnTouch = hideKeyboardOnTouch;
	}

	boolean isLoading() {
		return loading;
	}

	public void stopLoading() {
		// Clearing the flag lets the next stop at the bottom fetch again.
		loading = false;
		hideOverFooter(false);
	}

	/**
	 * While true, reaching the bottom no longer calls onLoadMore.
	 */
	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
	}
}
