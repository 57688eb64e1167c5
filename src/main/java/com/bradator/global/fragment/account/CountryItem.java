/*
 * An immutable country record built from four strings. Its only behaviour is the matches test,
 * which filters the list by a typed keyword.
 */
package com.bradator.global.fragment.account;

import java.util.Locale;

/** One country of the country list: its names, ISO code and calling code. */
public class CountryItem {

	private final String koreanName;
	private final String englishName;
	private final String countryCode;
	private final String phoneCode;

	public CountryItem(String koreanName, String englishName, String countryCode, String phoneCode) {
		this.koreanName = koreanName;
		this.englishName = englishName;
		this.countryCode = countryCode;
		this.phoneCode = phoneCode;
	}

	/** True for an empty keyword, or when a name, the ISO code or the calling code contains it (any case). */
	public boolean matches(String keyword) {
		if (keyword == null || keyword.trim().length() == 0) return true;
		// Both sides are upper-cased in Locale.US, so case is ignored whatever the device locale
		// is; for example, "kor" and "KOR" match the same codes.
		String k = keyword.trim().toUpperCase(Locale.US);
		for (String s : new String[]{koreanName, englishName, countryCode, phoneCode}) {
			// Null fields are skipped instead of causing an exception.
			if (s != null && s.toUpperCase(Locale.US).contains(k)) return true;
		}
		return false;
	}
}
