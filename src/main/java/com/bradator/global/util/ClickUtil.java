/*
 * Suppresses rapid repeat taps, either by checking one shared static timestamp against a 500 ms
 * window or by making a single view unclickable for that window.
 */
package com.bradator.global.util;

import android.view.View;

public class ClickUtil {

	private static long lastClickTime = 0L;
	private static final long CLICK_INTERVAL = 500;

	public static boolean isDoubleClick() {
		long target = System.currentTimeMillis();

		// 이전 클릭 후 CLICK_INTERVAL 이내이면 더블 클릭
		if (target - lastClickTime < CLICK_INTERVAL) {
			// The timestamp is refreshed even when a tap is rejected, so taps 400 ms apart keep
			// returning true.
			lastClickTime = target;
			return true;
		}
		lastClickTime = target;
		return false;
	}

	public static void debounceClick(final View view) {
		if (view == null || !view.isClickable()) {
			return;
		}

		view.setClickable(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (view != null) {
					view.setClickable(true);
				}
			}
		}, CLICK_INTERVAL);
	}
}
