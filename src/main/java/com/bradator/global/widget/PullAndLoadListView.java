/*
 * Extends the pull-to-refresh list with a footer that asks a listener for more items when the user
 * scrolls to the end. onScroll sets a loading flag and shows the footer text before calling the
 * listener. canScroll must be called once the new items are in place, to clear the flag and allow
 * the next request.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.LogUtil;

public class PullAndLoadListView extends PullToRefreshListView {
	private OnLoadMoreListener onLoadMoreListener;
	private boolean loading = false;
	private RelativeLayout footerView;
	private TextView mainText;

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFootter(context);
	}

	public PullAndLoadListView(Context context) {
		super(context);
		initFootter(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFootter(context);
	}

    /**
     * Inflates the footer with the inherited inflater and adds it once during construction.
     */
    public void initFootter(Context context) {
        footerView = (RelativeLayout) inflater.inflate(R.layout.footer_more_load_view, this, false);
		mainText = (TextView)footerView.findViewById(R.id.load_more_text);
        addFooterView(footerView);
    }

    /**
     * Removes the load-more footer, when present, before the parent removes its header.
     */
    @Override
    public void removeHeader() {
        if(footerView != null && getFooterViewsCount() > 0) { removeFooterView(footerView); }
        super.removeHeader();
    }

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstItem, int visibleCount, int totalCount) {
		super.onScroll(view, firstItem, visibleCount, totalCount);

        if (onLoadMoreListener == null) return;
		// All items fit on screen, so there is nothing more to load and the footer text is hidden.
		if(visibleCount == totalCount) {
			mainText.setVisibility(View.GONE);
			return;
		}

		// True once the last visible row reaches the end; for example, first 10 plus visible 8
		// against a total of 18.
		boolean loadMore = (firstItem + visibleCount) >= totalCount;

		// Fires at most once until canScroll resets loading, and not while the inherited state is
		// 4 or scrollState is 0.
		if(!loading && loadMore && state != 4 && scrollState != 0) {
			mainText.setVisibility(View.VISIBLE);
			loading = true;
			updateHeaderVisibility();
		}
	}

	public void updateHeaderVisibility() {
		LogUtil.debug("PullToRefreshListView", "onLoadMore");
		if(onLoadMoreListener != null) {
			onLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * Call after new data has loaded; until then loading stays true and no further request is
	 * made.
	 */
	public void canScroll() {
		loading = false;
		mainText.setVisibility(View.GONE);
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
