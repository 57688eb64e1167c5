/*
 * ListView whose first row is a pull-down header that starts a refresh, with the list parked on
 * row 1 so the header stays hidden. While the finger drags, onScroll moves the state from NORMAL
 * to PULLING to READY, and ACTION_UP either snaps back or switches to REFRESHING and calls the
 * OnRefreshListener. Tapping the header also starts a refresh; completeRefresh ends it.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.LogUtil;

public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {	
	protected static final String TAG = "PullToRefreshListView";

	/**
	 * Header states: PULLING is a partly exposed header, READY a fully exposed one that refreshes
	 * on release, and REFRESHING blocks touch, scroll and header-click handling until
	 * completeRefresh resets to NORMAL.
	 */
	private static final int STATE_NORMAL = 1;
	private static final int STATE_PULLING = 2;
	private static final int STATE_READY = 3;
	protected static final int STATE_REFRESHING = 4;

	private OnRefreshListener refreshListener;

	private RelativeLayout headerView;
	private LinearLayout headerContent;
	private TextView headerText;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	/**
	 * Natural height of the header, measured once in initView; compared with the header's bottom
	 * to tell a partial pull from a full one.
	 */
	private int headerHeight;
	protected int state;
	protected int scrollState;

	private RotateAnimation flipUpAnimation, flipDownAnimation;

	protected LayoutInflater inflater;
	private RelativeLayout headerContainer;

	private OnScrollListener scrollListener;

	private int initialPaddingTop;

	private int touchStartY;

	/**
	 * Set when a fling reaches the top; while set, further fling callbacks snap back to row 1.
	 * Cleared on every touch event and when scrolling goes idle.
	 */
	private boolean scrolledToTop;

	/**
	 * Listener notified when a refresh is requested.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		this.initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	protected void initView(Context context) {

		// Both animations rotate the arrow half a turn about its centre; fillAfter keeps the final
		// angle until clearAnimation.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (RelativeLayout) inflater.inflate(
				R.layout.header_pull_down_view, this, false);

		headerContainer = (RelativeLayout) headerView
				.findViewById(R.id.pull_to_refresh_header_container);
		headerContent = (LinearLayout) headerView
				.findViewById(R.id.pull_to_refresh_container);
		headerText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);

		arrowImage = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
				
		headerView.setOnClickListener(new HeaderClickListener());

		initialPaddingTop = headerView.getPaddingTop();

		state = STATE_NORMAL;
		addHeaderView(headerView);
		// Calls super directly because this class's setOnScrollListener only stores the outside
		// listener.
		super.setOnScrollListener(this);

		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
	}

	public void removeHeader() {
		if (headerView != null && getHeaderViewsCount() > 0) {
			this.removeHeaderView(headerView);
		}
	}

	/**
	 * When the rows fit on screen the header container is hidden (GONE); otherwise it is shown,
	 * and if the header row is on screen the list jumps to row 1.
	 */
	private void updateHeaderVisibility() {
		if (canScroll()) {
			if (getFirstVisiblePosition() < 1) {
				headerContainer.setVisibility(View.VISIBLE);
				invalidateViews();
				if (getCount() > 1) {
					setSelection(1);
				}
			} else {
				if (headerContainer.getVisibility() == View.GONE) {
					headerContainer.setVisibility(View.VISIBLE);
				}
			}
		} else {
			headerContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Needs more than two rows including the header; adds each child's height plus one and returns
	 * true once the sum exceeds the list height. Example: an 800 px list with 300 px rows gives
	 * 301, 602, 903, so the third child returns true.
	 */
	private boolean canScroll() {
		int firstVisibleHeight = 0;
		int rowHeight = 1;
		boolean scrollEnable = false;

		int listHeight = this.getHeight();
		int itemCount = getCount();

		if (itemCount > 2) {

			for (int i = 0; i < this.getChildCount(); i++) {
				if (this.getChildAt(i) != null) {
					firstVisibleHeight += this.getChildAt(i).getHeight()
							+ rowHeight;

					if (listHeight < firstVisibleHeight) {
						scrollEnable = true;
						break;
					}
				} else {
					break;
				}
			}
		}

		LogUtil.debug(TAG, "isScrollEnable " + scrollEnable);

		return scrollEnable;
	}

	@Override
	protected void handleDataChanged() {
		LogUtil.debug(TAG, "handleDataChanged ");

		super.handleDataChanged();
		updateHeaderVisibility();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// getCount includes the header, so more than one row means there is data to show in place
		// of the header.
		if (getCount() > 1) {
			this.setSelection(1);
		}

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		if (getCount() > 1) {
			this.setSelection(1);
		}
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Keeps the caller's listener for forwarding instead of replacing this view as the list's
		// scroll listener.
		scrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		refreshListener = onRefreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		scrolledToTop = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchStartY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}
			// Release only matters while the header row is first visible and no refresh is
			// running.
			if (getFirstVisiblePosition() == 0 && state != STATE_REFRESHING) {
				// Any state but READY, or a header cut off at the top, takes the pull-back path;
				// only READY with the header uncut starts a refresh. Example: READY, top 0, bottom
				// equal to headerHeight fails both tests and refreshes.
				if ((headerView.getBottom() < headerHeight && headerView
						.getTop() < 0) || state != STATE_READY) {
					if (headerView.getBottom() < headerHeight
							|| headerView.getTop() <= 0) {
						// Pull back.
						resetHeader();
						if (getCount() > 1) {
							this.setSelection(1);
						}
					}
				} else {
					// Release. Loading more.
					state = STATE_REFRESHING;
					showRefreshing();
					notifyRefreshListener();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:

			adjustPadding(event);
			break;

		}

		return super.onTouchEvent(event);
	}

	/**
	 * Acts only in READY: for each batched sample it sets the header's top padding to (sampleY -
	 * touchStartY - headerHeight) / 1.7. Example: start 100, sample 400, header 120 gives 180 /
	 * 1.7 = 105 px.
	 */
	private void adjustPadding(MotionEvent event) {
		final int historySize = event.getHistorySize();
		for (int h = 0; h < historySize; h++) {
			if (state == STATE_READY) {

				if (isVerticalFadingEdgeEnabled()) {
					setVerticalScrollBarEnabled(false);
				}

				double historicalY = event.getHistoricalY(h);
				int touchPadding = (int) historicalY - touchStartY;
				touchPadding -= headerHeight;

				headerView.setPadding(headerView.getPaddingLeft(), (int) ((double) touchPadding / 1.7),
						headerView.getPaddingRight(),
						headerView.getPaddingBottom());

			}
		}
	}

	private void resetPadding() {
		headerView.setPadding(headerView.getPaddingLeft(), initialPaddingTop,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	private void resetHeader() {
		if (state != STATE_NORMAL) {
			state = STATE_NORMAL;

			resetPadding();
			// Update refreshing text and values.
			headerText.setText(R.string.STR_load_more_pull_down);
			arrowImage.setImageResource(R.drawable.refresh_arrow);
			arrowImage.clearAnimation();
			headerContent.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero parent spec leaves the width unconstrained unless it is fixed; the height is
		// exact only for a positive fixed height, otherwise UNSPECIFIED so the header reports its
		// natural size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Drives the header state only while the finger drags and no refresh runs; once the header
		// row scrolls off, the header is hidden and reset.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& state != STATE_REFRESHING) {
			if (firstVisibleItem == 0) {
				headerContent.setVisibility(View.VISIBLE);
				// A header cut off at the top, or one already READY, turns PULLING once its bottom
				// is below full height, the arrow flipping down unless the state was NORMAL.
				// Otherwise a non-READY state becomes READY with the arrow flipped up.
				if ((headerView.getBottom() < headerHeight && headerView
						.getTop() < 0)
						|| state == STATE_READY) {
					if (headerView.getBottom() < headerHeight
							&& state != STATE_PULLING) {
						headerText.setText(R.string.STR_load_more_pull_down);
						if (state != STATE_NORMAL) {
							arrowImage.clearAnimation();
							arrowImage.startAnimation(flipDownAnimation);
						}
						state = STATE_PULLING;
					}
				} else {
					headerText.setText(R.string.STR_load_more_pull_down);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(flipUpAnimation);
					state = STATE_READY;
				}
			} else {
				headerContent.setVisibility(View.INVISIBLE);
				resetHeader();
			}

		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				&& firstVisibleItem == 0 && state != STATE_REFRESHING) {

			// A fling that reaches the header jumps back to row 1, so the header is not left
			// showing after a fling.
			if (this.getCount() > 1) {
				this.setSelection(1);
			}

			scrolledToTop = true;
		} else {
			if (scrolledToTop
					&& scrollState == OnScrollListener.SCROLL_STATE_FLING
					&& getCount() > 1) {
				this.setSelection(1);
			}
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState1) {
		this.scrollState = scrollState1;
		if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			scrolledToTop = false;
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState1);
		}
	}

	/**
	 * Switches to the refreshing look (padding restored, arrow removed, progress bar shown)
	 * without notifying the listener.
	 */
	public void showRefreshing() {

		resetPadding();
		headerContent.setVisibility(View.INVISIBLE);
		arrowImage.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);
		// Update refreshing text and values.
		headerText.setText(R.string.STR_load_more_pull_down);

		state = PullToRefreshListView.STATE_REFRESHING;

	}

	public void notifyRefreshListener() {
		LogUtil.debug(TAG, "onRefresh");
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Tells the list that the refresh has completed and resets the header.
	 * */
	public void completeRefreshWithText(CharSequence lastUpdate) {
		completeRefresh();

	}

	/**
	 * Tells the list that the refresh has completed and resets the header.
	 * */
	public void completeRefresh() {
		LogUtil.debug(TAG, "onRefreshComplete");

		resetHeader();

		// Only when the header still reaches into the visible area is the list moved to row 1 to
		// hide it again.
		if (headerView.getBottom() > 0) {
			this.invalidateViews();
			if (getCount() > 1) {
				this.setSelection(1);
			}
		}
	}

	private class HeaderClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Ignored while refreshing, so repeated taps cannot call onRefresh twice.
			if (state != STATE_REFRESHING) {
				showRefreshing();
				notifyRefreshListener();
			}
		}
	}

}
