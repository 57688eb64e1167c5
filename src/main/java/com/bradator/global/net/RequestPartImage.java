/*
 * Only fixes makeName to false; writing, notifying and cancelling all stay as RequestImage does
 * them.
 */
package com.bradator.global.net;

import android.content.Context;

/**
 * Image GET whose cache file is named from the last URL segment only.
 */
public class RequestPartImage extends RequestImage {
	public RequestPartImage(String url, Context context) {
		super(url, context, false);
	}
}
