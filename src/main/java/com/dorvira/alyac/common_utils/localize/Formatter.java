/*
 * Formats byte counts and elapsed durations into localized strings using the Android framework's
 * own string resources, looked up by name at run time. formatFileSize and formatShortFileSize
 * scale a size with formatBytes, then insert value and unit into the framework "fileSizeSuffix"
 * pattern and wrap it for right-to-left locales. The duration methods split milliseconds into
 * days, hours, minutes and seconds and show the two largest non-zero parts, or a single rounded
 * part once the largest reaches two.
 */
package com.dorvira.alyac.common_utils.localize;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.View;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.util.Locale;

/**
 * Utility class for formatting time and size values.
 */
public final class Formatter {

    /**
     * Indicates to formatBytes that it should use fewer decimal places.
     */
    public static final int FLAG_SHORTER = 1;
    /**
     * Indicates to formatBytes that it should calculate the rounded byte count.
     */
    public static final int FLAG_CALCULATE_ROUNDED = 1 << 1;

    /**
     * Data size units with their suffix resource and byte multiplier.
     */
    public enum DataSizeSymbol {
        /**
         * formatBytes walks these constants by ordinal upward from the base symbol, so they must
         * stay in ascending size order. Each resource id is 0 when the framework has no string of
         * that name.
         */
        B(getInternalStringId("byteShort"), 1),
        kB(getInternalStringId("kilobyteShort"), KB_IN_BYTES),
        MB(getInternalStringId("megabyteShort"), MB_IN_BYTES),
        GB(getInternalStringId("gigabyteShort"), GB_IN_BYTES),
        TB(getInternalStringId("terabyteShort"), TB_IN_BYTES),
        PB(getInternalStringId("petabyteShort"), PB_IN_BYTES);

        private DataSizeSymbol(int resId, long mult) {
            this.suffixResId = resId;
            this.mult = mult;
        }

        private final int suffixResId;

        public int getSuffixResId() {
            return suffixResId;
        }

        private final long mult;

        public long getMult() {
            return mult;
        }
    }

    /**
     * roundedBytes is 0 unless FLAG_CALCULATE_ROUNDED was passed to formatBytes.
     */
    public static class BytesResult {
        public final String value;
        public final String units;
        public final long roundedBytes;

        public BytesResult(String value, String units, long roundedBytes) {
            this.value = value;
            this.units = units;
            this.roundedBytes = roundedBytes;
        }
    }

    /**
     * In an RTL locale the text is wrapped with Unicode bidi marks so the number and unit keep
     * their order inside right-to-left text. Below API 18 the text is returned unwrapped.
     */
    private static String bidiWrap(Context context, String source) {
        final Locale locale = context.getResources().getConfiguration().locale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                return BidiFormatter.getInstance(true /* RTL*/).unicodeWrap(source);
            }
        }
        return source;
    }

    /**
     * Without an explicit base, kB is the first unit applied after one division by 1024.
     */
    public static String formatFileSize(Context context, long sizeBytes) {
        return formatFileSize(context, sizeBytes, DataSizeSymbol.kB);
    }

    public static String formatShortFileSize(Context context, long sizeBytes) {
        return formatShortFileSize(context, sizeBytes, DataSizeSymbol.kB);
    }

    public static String formatFileSize(Context context, long sizeBytes, DataSizeSymbol baseSymbol) {
        if (context == null) {
            return "";
        }

        // Flags 0 gives two decimals for any value below 100, e.g. "1.43", where the short variant
        // would give "1.4".
        final BytesResult res = formatBytes(context.getResources(), sizeBytes, 0, baseSymbol);
        return bidiWrap(context, context.getString(getInternalStringId("fileSizeSuffix"),
                res.value, res.units));
    }

    public static String formatShortFileSize(Context context, long sizeBytes, DataSizeSymbol baseSymbol) {
        if (context == null) {
            return "";
        }

        final BytesResult res = formatBytes(context.getResources(), sizeBytes,
                FLAG_SHORTER, baseSymbol);
        return bidiWrap(context, context.getString(getInternalStringId("fileSizeSuffix"),
                res.value, res.units));
    }

    /**
     * Returns a {@link BytesResult} with the scaled value and units; the rounded byte count
     * is only calculated when {@link #FLAG_CALCULATE_ROUNDED} is set.
     */
    public static BytesResult formatBytes(Resources res, long sizeBytes, int flags, DataSizeSymbol baseSymbol) {
        // Each pass of the loop that still sees a value above 900 takes symbol i's suffix and
        // multiplier and then divides by 1024. For example, 1500000 bytes with base kB becomes
        // 1464.84 labelled kB, then 1.43 labelled MB, and stops there because 1.43 is not above
        // 900. A value that is never above 900 keeps the base symbol's label undivided.
        float result = sizeBytes;
        int suffix = baseSymbol.getSuffixResId();
        long mult = baseSymbol.getMult();
        DataSizeSymbol unitSymbol = baseSymbol;

        final DataSizeSymbol symbols[] = DataSizeSymbol.values();
        final int baseIdx = baseSymbol.ordinal();
        for (int i = baseIdx; i < symbols.length; i++) {
            if (result > 900) {
                suffix = symbols[i].getSuffixResId();
                unitSymbol = symbols[i];
                mult = symbols[i].getMult();
                result = result / 1024;
            }
        }

        long roundFactor;
        String roundFormat;
        // Decimal places shrink as the value grows: below 1 always two, from 1 to 10 two or one
        // with FLAG_SHORTER, from 10 to 100 two or none with FLAG_SHORTER, and none from 100 up.
        if (result >= 100) {
            roundFactor = 1;
            roundFormat = "%.0f";
        } else if (result < 1) {
            roundFactor = 100;
            roundFormat = "%.2f";
        } else if (result < 10) {
            if ((flags & FLAG_SHORTER) != 0) {
                roundFactor = 10;
                roundFormat = "%.1f";
            } else {
                roundFactor = 100;
                roundFormat = "%.2f";
            }
        } else { // 10 <= result < 100
            if ((flags & FLAG_SHORTER) != 0) {
                roundFactor = 1;
                roundFormat = "%.0f";
            } else {
                roundFactor = 100;
                roundFormat = "%.2f";
            }
        }

        String resultString = String.format(roundFormat, result);
        long roundedBytes = 0;

        if ((flags & FLAG_CALCULATE_ROUNDED) != 0) {
            // Rebuilds the byte count the shown string stands for. For 1.4305 MB without
            // FLAG_SHORTER this is round(143.05)=143, times 1048576 and divided by 100, giving
            // 1499463.
            roundedBytes = Math.round(result * roundFactor) * mult / roundFactor;
        }

        String units;
        try {
            // Falls back to the enum name, such as "MB", when the framework string is absent (id
            // 0) or cannot be loaded.
            units = (suffix != 0) ? res.getString(suffix) : unitSymbol.name();
        } catch (Resources.NotFoundException e) {
            DebugLog.exception(e);
            units = unitSymbol.name();
        }

        return new BytesResult(resultString, units, roundedBytes);
    }

    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;
    private static final int SECONDS_PER_WEEK = 7 * 24 * 60 * 60;
    private static final int SECONDS_PER_MONTH = 31 * 24 * 60 * 60;

    private static final int MILLIS_PER_MINUTE = 60 * 1000;

    /**
     * Integer division drops any remainder under one second before the split into parts.
     */
    public static String formatShortElapsedTime(Context context, long millis) {
        long secondsLong = millis / 1000;

        int days = 0, hours = 0, minutes = 0;
        if (secondsLong >= SECONDS_PER_DAY) {
            days = (int) (secondsLong / SECONDS_PER_DAY);
            secondsLong -= days * SECONDS_PER_DAY;
        }
        if (secondsLong >= SECONDS_PER_HOUR) {
            hours = (int) (secondsLong / SECONDS_PER_HOUR);
            secondsLong -= hours * SECONDS_PER_HOUR;
        }
        if (secondsLong >= SECONDS_PER_MINUTE) {
            minutes = (int) (secondsLong / SECONDS_PER_MINUTE);
            secondsLong -= minutes * SECONDS_PER_MINUTE;
        }
        int seconds = (int) secondsLong;

        if (days >= 2) {
            // Leftover hours round to the nearest day, e.g. 2 days 13 hours gives (13+12)/24 = 1,
            // so "3 days".
            days += (hours + 12) / 24;
            return context.getString(getInternalStringId("durationDays"),
                    days);
        } else if (days > 0) {
            if (hours == 1) {
                return context.getString(getInternalStringId("durationDayHour"),
                        days, hours);
            }
            return context.getString(getInternalStringId("durationDayHours"),
                    days, hours);
        } else if (hours >= 2) {
            // Same half-up rounding, e.g. 2 h 30 min becomes 3 hours.
            hours += (minutes + 30) / 60;
            return context.getString(getInternalStringId("durationHours"), hours);
        } else if (hours > 0) {
            if (minutes == 1) {
                return context.getString(getInternalStringId("durationHourMinute"), hours, minutes);
            }
            return context.getString(getInternalStringId("durationHourMinutes"), hours, minutes);
        } else if (minutes >= 2) {
            minutes += (seconds + 30) / 60;
            return context.getString(getInternalStringId("durationMinutes"), minutes);
        } else if (minutes > 0) {
            if (seconds == 1) {
                return context.getString(getInternalStringId("durationMinuteSecond"), minutes, seconds);
            }
            return context.getString(getInternalStringId("durationMinuteSeconds"), minutes, seconds);
        } else {
            if (seconds == 1) {
                return context.getString(getInternalStringId("durationSecond"), seconds);
            }
            return context.getString(getInternalStringId("durationSeconds"), seconds);
        }
    }

    /**
     * Resolves a string resource of the "android" framework package by name; getIdentifier returns
     * 0 when the name is unknown on this platform build.
     */
    private static int getInternalStringId(final String key) {
        return Resources.getSystem().getIdentifier(key, "string", "android");
    }

    public static String formatShortElapsedTimeRoundingUpToMinutes(Context context,
                                                                   long millis) {
        // Ceiling division: 61000 ms gives (61000+59999)/60000 = 2, which formatShortElapsedTime
        // then renders from 120000 ms as 2 minutes.
        long minutesRoundedUp = (millis + MILLIS_PER_MINUTE - 1) / MILLIS_PER_MINUTE;

        if (minutesRoundedUp == 0) {
            return context.getString(getInternalStringId("durationMinutes"), 0);
        } else if (minutesRoundedUp == 1) {
            return context.getString(getInternalStringId("durationMinute"), 1);
        } else {
            return formatShortElapsedTime(context, minutesRoundedUp * MILLIS_PER_MINUTE);
        }
    }

    /* byte multiples of the data size units */
    public static final long KB_IN_BYTES = 1024;
    public static final long MB_IN_BYTES = 1048576;
    public static final long GB_IN_BYTES = 1073741824;
    public static final long TB_IN_BYTES = 1099511627776L;
    public static final long PB_IN_BYTES = 1125899906842624L;
}
