/*
 * Checks for an extra without the caller first testing the intent for null.
 */
package com.bradator.global.util;

import android.content.Intent;

public class IntentUtil {

	/** True when the intent carries the extra (a null intent carries none). */
	public static boolean hasExtra(Intent intent, String name) {
		return intent != null && intent.hasExtra(name);
	}
}
