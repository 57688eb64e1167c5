/*
 * Tracks a pixel scroll offset for a ListView, which reports only row positions. The constructor
 * installs its own OnScrollListener, and the setOnScrollListener override stores the caller's
 * listener, which the internal one calls before recomputing the offset. A touch down sets the
 * first-scroll and dragging flags, and an up or cancel reports the last direction.
 */
package com.bradator.global.widget.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports its scroll offset in pixels (summed from the heights of the rows above the
 * first visible one) and the direction of each drag to an {@link ObservableScrollCallbacks}.
 * A listener set with setOnScrollListener still gets its calls.
 */
public class ObservableListView extends ListView {

    private ObservableScrollCallbacks callbacks;
    private OnScrollListener userScrollListener;
    /**
     * Row heights by adapter position, filled in as rows come on screen. A row never seen counts
     * as 0, so the offset runs short until every row above has been shown once.
     */
    private final SparseIntArray childHeights = new SparseIntArray();
    private int currentScrollY;
    private int prevScrollY;
    private boolean firstScroll;
    private boolean dragging;
    /**
     * Direction of the latest offset change since the previous up or cancel. It goes back to STOP
     * when a touch ends.
     */
    private ScrollState scrollState = ScrollState.STOP;

    public ObservableListView(Context context) {
        this(context, null);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super so the internal listener is the list's only registered listener; the
        // override below never replaces it.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, state);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (userScrollListener != null) userScrollListener.onScroll(view, first, visible, total);
                onScrollChanged();
            }
        });
    }

    public void setScrollViewCallbacks(ObservableScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public int getCurrentScrollY() {
        return currentScrollY;
    }

    private void onScrollChanged() {
        if (callbacks == null || getChildCount() == 0) return;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childHeights.put(first + i, child.getHeight());
        }
        int skipped = 0;
        for (int i = 0; i < first; i++) {
            skipped += childHeights.get(i);
        }
        // Example: rows 0 and 1 seen at 100 and 80, with first visible position 2 whose top is
        // -20, give 180 + 20 = 200.
        currentScrollY = skipped - getChildAt(0).getTop();
        if (currentScrollY != prevScrollY) {
            // A growing offset means the content moves up, so the state is UP. firstScroll stays
            // true only until the first change after a down event.
            scrollState = currentScrollY > prevScrollY ? ScrollState.UP : ScrollState.DOWN;
            callbacks.onScrollChanged(currentScrollY, firstScroll, dragging);
            firstScroll = false;
            prevScrollY = currentScrollY;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down can reach both onInterceptTouchEvent and onTouchEvent, so onDownMotionEvent may
        // run twice for one touch.
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    firstScroll = dragging = true;
                    callbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reports the direction of the offset changes since the previous up or cancel,
                    // or STOP when there were none, then resets it.
                    dragging = false;
                    callbacks.onScrollDirectionChanged(scrollState);
                    scrollState = ScrollState.STOP;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
