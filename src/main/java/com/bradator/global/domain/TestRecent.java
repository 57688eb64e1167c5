/*
 * An immutable value object: the constructor receives all four fields, and the getters only read
 * them. None of the values is checked or converted, so the date and duration keep whatever units
 * the caller used.
 */
package com.bradator.global.domain;

/**
 * A made-up call-log row for the recent list's test mode: number, date, duration in seconds and
 * call type.
 */
public class TestRecent {
	private final String number;
	private final long date;
	private final int duration;
	private final int type;

	public TestRecent(String number, long date, int duration, int type) {
		this.number = number;
		this.date = date;
		this.duration = duration;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public long getDate() {
		return date;
	}

	public int getDuration() {
		return duration;
	}

	public int getType() {
		return type;
	}
}
