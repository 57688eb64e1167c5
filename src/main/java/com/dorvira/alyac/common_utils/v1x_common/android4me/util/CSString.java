/*
 * Immutable CharSequence adapter over a String.
 */
package com.dorvira.alyac.common_utils.v1x_common.android4me.util;

/**
 * A CharSequence over a String, as Cast.toCharSequence hands out.
 */
public class CSString implements CharSequence {
	private final String mString;

	public CSString(String string) {
		mString = string;
	}

	public int length() {
		return mString.length();
	}

	public char charAt(int index) {
		return mString.charAt(index);
	}

	public CharSequence subSequence(int start, int end) {
		// String.substring's bounds checks apply, so a bad start or end throws
		// StringIndexOutOfBoundsException; the result is another CSString, not a String.
		return new CSString(mString.substring(start, end));
	}

	@Override
	public String toString() {
		return mString;
	}
}
