/*
 * Pins itself with a translation inside a scrolling AbsListView. On every scroll of the view tree
 * it adds up its top offset through its ancestors up to the list, then moves down by however far
 * that sum is above the list's top, limited by the room left in its parent. It listens only while
 * attached, and on detach its translation goes back to 0 so a reused row starts unshifted.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Layout that stays pinned to the top edge of the list it scrolls in, for as long as the row that
 * holds it is still partly on screen: when the row's top passes above the list's top, the view is
 * moved down by that much, but never past the bottom of its parent. The sticky id names the row
 * (the list position, or a negative number for a list header).
 */
public class StickyView extends LinearLayout implements ViewTreeObserver.OnScrollChangedListener {

    private int stickyId;

    public StickyView(Context context) {
        super(context);
    }

    public StickyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickyId(int stickyId) {
        this.stickyId = stickyId;
    }

    public int getStickyId() {
        return stickyId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        setTranslationY(0);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged() {
        int top = getTop();
        ViewParent p = getParent();
        View holder = this;
        // When the loop ends, top is this view's offset from the list's top edge, and it is
        // negative once the view has scrolled above that edge.
        while (p instanceof View && !(p instanceof AbsListView)) {
            holder = (View) p;
            top += holder.getTop();
            p = p.getParent();
        }
        // When no AbsListView is an ancestor, the current translation is left as it is.
        if (!(p instanceof AbsListView)) return;
        int room = (getParent() instanceof View ? ((View) getParent()).getHeight() : 0) - getTop() - getHeight();
        // Example: top -30, a parent 200 high, this view at 0 and 50 high gives room 150, so the
        // shift is 30. At top -180 the shift stops at 150, and any positive top gives 0.
        setTranslationY(Math.max(0, Math.min(-top, room)));
    }
}
