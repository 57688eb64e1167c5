/*
 * Animates a view's layout height from its height at construction to a target, writing each
 * frame's value into the layout params and requesting layout.
 */
package com.bradator.global.fragment.dialer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ViewHeightAnimation extends Animation {
	final int targetHeight;
	final int startHeight;
	View view;

	public ViewHeightAnimation(View v, int targetHeight) {
		view = v;
		this.targetHeight = targetHeight;
		startHeight = v.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The height moves linearly from start to target: from 100 to 300 at time 0.25 gives 100 +
		// 200 × 0.25 = 150, and the int cast drops any fraction.
		int newHeight = (int) (startHeight + ((targetHeight - startHeight) * interpolatedTime));
		view.getLayoutParams().height = newHeight;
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
