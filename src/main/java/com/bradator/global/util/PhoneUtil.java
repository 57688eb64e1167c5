/*
 * Makes a phone number fit for a URL, turning null into an empty string.
 */
package com.bradator.global.util;

import android.net.Uri;

public class PhoneUtil {

	/** The phone number encoded for a URL's query string ("" for none). */
	public static String encode(String number) {
		return number == null ? "" : Uri.encode(number);
	}
}
