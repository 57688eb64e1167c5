/*
 * Formats epoch-millisecond times with locale-aware patterns, and compares a stored time,
 * optionally pushed forward by whole days, with the current time.
 */
package com.dorvira.alyac.common_utils.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
	private static final String FORMAT_AM_PM = "aa";
	/**
	 * hh is the 1 to 12 clock that goes with the aa marker, while the patterns using HH give 0 to
	 * 23.
	 */
	private static final String FORMAT_HOUR_MINUTE = "hh:mm";

	public static final String FORMAT_FULL_DOT = "yyyy.MM.dd aa hh:mm";
	public static final String FORMAT_FULL_DATE = "yyyy.MM.dd";
	public static final String FORMAT_YEAR_MONTH = "yyyy.MM";

	public static final String FORMAT_FULL_DATE_WITH_WEEKDAY = "yyyy.MM.dd EEEE";
	public static final String FORMAT_FULL_DATE_WITH_HOUR_MINUTE = "yyyy.MM.dd HH:mm";

	public static final String FORMAT_TIME = "aa hh:mm";
	public static final String FORMAT_FULL_DOT_WITHOUT_YEAR = "MM.dd aa hh:mm";
	public static final String FORMAT_DATE_WITH_HOUR_MINUTE = "MM.dd HH:mm";
    public static final String FORMAT_MINUTE_SEC = "mm:ss";


	/**
	 * The skeleton lists only the fields wanted, and the platform orders and punctuates them for
	 * the default locale before SimpleDateFormat formats the time.
	 */
	public static String getBestDateTimePatten(long time, String skeleton) {
		String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);

		return new SimpleDateFormat(pattern).format(time);
	}
	private static String getSimpleFormatterTime(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
	}

	public static String getFormatAmPmTime(long time) {
		return getSimpleFormatterTime(time, FORMAT_AM_PM);
	}

	public static String getFormatHourMinuteTime(long time) {
		return getSimpleFormatterTime(time, FORMAT_HOUR_MINUTE);
	}

	/**
	 * Returns true only when past is positive and now is later than past plus afterDay days.
	 * Calendar.add carries across year ends, and a past of 0 or less always gives false.
	 */
	public static boolean isOverDay(long past, int afterDay) {
		Calendar now = Calendar.getInstance();

		Calendar future = Calendar.getInstance();
		future.setTimeInMillis(past);
		future.add(Calendar.DAY_OF_YEAR, afterDay);

		return 0 < past && now.after(future);
	}

	/**
	 * The same test with no days added.
	 */
	public static boolean isOverDay(long past) {
		Calendar now = Calendar.getInstance();
		Calendar future = Calendar.getInstance();
		future.setTimeInMillis(past);

		return 0 < past && now.after(future);
	}
	
	/**
	 * Returns now plus afterDay days, and negative values go back in time.
	 */
	public static long addDay(int afterDay) {
		Calendar future = Calendar.getInstance();
		future.add(Calendar.DAY_OF_YEAR, afterDay);

		return future.getTimeInMillis();
	}
}
