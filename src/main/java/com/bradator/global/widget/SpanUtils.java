package com.bradator.global.widget;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class SpanUtils {
	/**
	 * Converter for replaceSpans
	 * 
	 * @param <A>
	 * @param <B>
	 */
	public interface SpanConverter<A extends CharacterStyle, B extends CharacterStyle> {
		public B convert(A span);
	}

	/**
	 * Replace all spans of a particular class in a string with something else.
	 * 
	 * @param spanned
	 * @param classTag
	 * @param converter
	 */
	public static <A extends CharacterStyle, B extends CharacterStyle> Spannable replaceSpans(Spanned spanned,
			Class<A> classTag, SpanConverter<A, B> converter) {
		// Works on a SpannableString copy, so the given Spanned keeps its original spans.
		SpannableString spannable = new SpannableString(spanned);

		int length = spannable.length();

		A[] spans = spannable.getSpans(0, length, classTag);

		for (A span : spans) {

			// Start, end and flags must be read before removeSpan, since a removed span no longer
			// reports its position.
			int start = spannable.getSpanStart(span);
			int stop = spannable.getSpanEnd(span);
			int flags = spannable.getSpanFlags(span);

			spannable.removeSpan(span);

			// The new span keeps the old range and flags, so it expands the same way on edits.
			spannable.setSpan(converter.convert(span), start, stop, flags);
		}

		return spannable;
	}
}
