/*
 * Animates a view's translationY from its value at construction to a target, setting each frame's
 * value on the view.
 */
package com.bradator.global.fragment.dialer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ViewTranslationYAnimation extends Animation {
	final float targetY;
	final float startY;
	View view;

	public ViewTranslationYAnimation(View v, float targetY) {
		view = v;
		this.targetY = targetY;
		startY = v.getTranslationY();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The value is truncated to int, so the view moves in whole pixels: from 0 to 10.5 at time
		// 0.5 gives 5.25, which is set as 5.
		int target = (int) (startY + ((targetY - startY) * interpolatedTime));
		view.setTranslationY(target);
		view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
