/*
 * Caches this app's version code as a string after the first successful lookup.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import android.content.Context;

public class AlYacHelper {

	private static String sNetVersionCode;

	public static String getNetVersionCode(Context context) {
		if (sNetVersionCode == null) {
			String versionCode = String.valueOf(getVersionCode(context));
			// "0" means the lookup failed; null is returned without caching, so the next call
			// tries again.
			if (versionCode.equals("0")) {
				return null;
			}
			
			sNetVersionCode = versionCode; 
		}

		return sNetVersionCode;
	}

	public static int getVersionCode(Context context) {
		return AYPackageHelper.getVersionCode(context, context.getPackageName());
	}

}
