/*
 * Draws a divider drawable under every visible RecyclerView child, spanning the list's padded
 * width. The drawable comes from the theme's android:listDivider attribute or from a given
 * drawable resource.
 */
package com.bradator.global.fragment.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 의 Divider 그리기 작업을 처리한다.
 * 
 * 
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;

	private final int[] attrs = new int[] { android.R.attr.listDivider };

	public ListDividerDecoration(Context context) {
		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
		divider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
	}

	public ListDividerDecoration(Context context, int resId) {
		divider = ContextCompat.getDrawable(context, resId);
	}

	@Override
	public void onDraw (Canvas c, RecyclerView parent, RecyclerView.State state) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// Each divider starts just below the child's bottom margin and is as tall as the
			// drawable's intrinsic height. onDraw paints beneath the item views and adds no item
			// offsets.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

}
