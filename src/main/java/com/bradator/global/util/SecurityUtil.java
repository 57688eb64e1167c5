/*
 * Reports a rooted device as insecure, leaving the whole check to RootChecker with the given
 * context.
 */
package com.bradator.global.util;

import android.content.Context;

import com.dorvira.alyac.common_utils.system_util.RootChecker;

/** The device check the start runs: the app does not run on a rooted device. */
public class SecurityUtil {

	public static boolean isInsecureDevice(Context context) {
		return RootChecker.isRooted(context);
	}
}
