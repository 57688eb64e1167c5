/*
 * Wraps a String as a CSString CharSequence, passing null through unchanged.
 */
package com.dorvira.alyac.common_utils.v1x_common.android4me.util;

public class Cast {
	public static final CharSequence toCharSequence(String s) {
		if (s == null) return null;
		return new CSString(s);
	}
}
