/*
 * Inflates a layout by passing straight through to View.inflate with the given root.
 */
package com.bradator.global.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

	/** As View.inflate: with a root the layout is added to it and the root is returned. */
	public static View inflate(Context context, int layoutId, ViewGroup root) {
		return View.inflate(context, layoutId, root);
	}
}
