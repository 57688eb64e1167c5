/*
 * Listener contract an observable list calls as it scrolls: each position change, the start of a
 * touch, and each turn in scroll direction.
 */
package com.bradator.global.widget.observablescrollview;

/**
 * Receives the scroll position and direction of an {@link ObservableListView}.
 */
public interface ObservableScrollCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onScrollDirectionChanged(ScrollState scrollState);
}
