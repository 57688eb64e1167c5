/*
 * An immutable value: the constructor sets the text once, and getText only reads it back.
 */
package com.bradator.global.domain;

/**
 * The text parts of one MMS, joined, as the recent list shows them.
 */
public class MMSData {
	private final String text;

	public MMSData(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
