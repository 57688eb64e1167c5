/*
 * Private helpers: a seeded random number in a range, phone formatting for the current locale, a
 * Japanese-locale check, linear searches over int and boolean arrays, and two ways of computing
 * time relative to GMT+9. None of them keeps state between calls.
 */
package com.dorvira.alyac.util;

import com.dorvira.alyac.util.phone.PhoneNumberFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class CommonUtils {

    /**
     * The range is inclusive: min 1, max 6 gives diff 6, and nextInt(6) yields 0..5, so the result
     * is 1..6. Seeding from the current millisecond makes calls in the same millisecond return the
     * same value.
     */
    private static long randomInt(int min, int max) {
        long diff = max-min+1;

        Random rand = new Random(System.currentTimeMillis());
        return rand.nextInt((int)diff) + min;
    }

    private static String translate(String phoneNumber) {
        return PhoneNumberFormatter.forCurrentLocale().format(phoneNumber);
    }

    private static boolean isJapaneseLocale() {
        if (Locale.getDefault().getLanguage().equals("ja")) {
            return true;
        }
        return false;
    }

    private static boolean containsInt(int[] list, int value) {
        for (int elem : list) {
            if (elem == value) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyTrue(boolean[] list) {
        for (boolean elem : list) {
            if (elem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calendar millis count from the epoch whatever the zone, so the result equals the current
     * time; the GMT+9 zone affects only the calendar's fields.
     */
    private static long getKoreaTimeMillis() {
        final String GMT_PLUS_9 = "GMT+9";

        TimeZone timezone = TimeZone.getTimeZone(GMT_PLUS_9);
        Calendar calendar = Calendar.getInstance(timezone, Locale.KOREA);

        return calendar.getTimeInMillis();
    }

    /**
     * Removes the local offset, including DST when it is in effect, and adds nine hours. Example:
     * in GMT+1 with no DST the result is now - 3600000 + 32400000, which is now plus eight hours.
     */
    private static long getKoreaTimeMillisAdjusted() {
        Calendar calendar = Calendar.getInstance();
        TimeZone timezone = calendar.getTimeZone();
        int offset = timezone.getRawOffset();

        if (timezone.inDaylightTime(new Date(calendar.getTimeInMillis()))) {
            offset = offset + timezone.getDSTSavings();
        }

        return calendar.getTimeInMillis() - offset + (9 * 60 * 60 * 1000);
    }
}
