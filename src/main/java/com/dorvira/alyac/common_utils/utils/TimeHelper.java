/*
 * Decides whether a number of days has passed since a timestamp, counted as 24-hour spans or as
 * calendar days.
 */
package com.dorvira.alyac.common_utils.utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeHelper {

    public static boolean isAfterDayOf24Hour(long dateMilli, int day) {
        // A negative timestamp counts as passed. With day=2, 48 hours must have elapsed.
        return dateMilli < 0 || System.currentTimeMillis() - dateMilli >= TimeUnit.DAYS.toMillis(day);
    }

    public static boolean isAfterDayOfDate(long dateMilli, int day) {
        Calendar nowCal = Calendar.getInstance();
        Calendar calCal = Calendar.getInstance();
        calCal.setTimeInMillis(dateMilli);
        int dayOfYear = calCal.get(Calendar.DAY_OF_YEAR);
        // The lenient Calendar rolls past year end and keeps the clock time.
        calCal.set(Calendar.DAY_OF_YEAR, dayOfYear + day);
        return dateMilli < 0 || nowCal.after(calCal);
    }
}
