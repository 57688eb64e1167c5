/*
 * Static helpers only: matchesFuzzy and the jamo rules come from KoreanSearch, and the key letters
 * come from KeypadLetters.
 */
package com.bradator.global.atv.friend;

import com.bradator.global.fragment.dialer.KeypadLetters;
import com.bradator.global.util.KoreanSearch;

/**
 * Korean initial-consonant (chosung) search on KoreanSearch's jamo rules, and the dial-pad key of
 * each letter for the dialer's contact search.
 */
public class ChosungUtils extends KoreanSearch {

	/** Bit of each dial-pad key 0-9 in a contact's key flags (ContactProfile.addFlags). */
	public static final int[] keyMasks = {1, 1 << 1, 1 << 2, 1 << 3, 1 << 4, 1 << 5, 1 << 6, 1 << 7, 1 << 8, 1 << 9};

	public static boolean isHangulSyllable(char c) {
		// Covers the precomposed Hangul syllable block, U+AC00 to U+D7A3.
		return 0xAC00 <= c && c <= 0xD7A3;
	}

	/** The dial-pad key (0-9) that carries the digit, Latin letter or consonant c (KeypadLetters); -1 for none. */
	public static int getChosungIndex(char c) {
		// Upper-casing lets a lowercase Latin letter match. Keys are scanned from 0 upward, so a
		// letter listed under two keys maps to the lower one.
		String letter = String.valueOf(Character.toUpperCase(c));
		for (int key = 0; key < keyMasks.length; key++) {
			for (String keyLetter : KeypadLetters.getJamoLetters(key)) {
				if (keyLetter.equals(letter)) return key;
			}
		}
		return -1;
	}

	/** matchesFuzzy for texts that may be missing: a null text or query matches nothing. */
	public static boolean matches(String text, String query) {
		return text != null && query != null && matchesFuzzy(text, query);
	}
}
