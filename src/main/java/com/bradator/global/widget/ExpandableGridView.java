/*
 * GridView that, after setExpanded(true), measures itself at its full content height instead of
 * scrolling within a bounded height.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableGridView extends GridView {
	boolean expanded = false;

	public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ExpandableGridView(Context context) {
		super(context);
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// An AT_MOST spec with a huge size lets GridView measure every row; the value is
			// shifted right by two because MeasureSpec keeps its mode in the top two bits.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			// Needs layout params to exist, which holds once the view has been added to a parent.
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
