/*
 * Packs a time of day into one integer, hour times 100 plus minute, so 14:05 becomes 1405, and
 * unpacks it with division and remainder by 100. Instances wrap that integer, and equality,
 * hashing and ordering all use it alone, so ordering follows clock order while minutes stay below
 * 100.
 */
package com.dorvira.alyac.common_utils.misc;

import java.util.Calendar;

/**
 * 시간구하기 (시 * 100 + 분)
 */
public class HourAndMinute implements Comparable<HourAndMinute> {
    private final Integer mValue;

    /**
     * The value is stored as given, with no range check; hashCode and compareTo dereference it, so
     * a null value throws there.
     */
    public HourAndMinute(Integer value) {
        this.mValue = value;
    }

    public HourAndMinute(Integer hour, Integer minute) {
        this.mValue = getValue(hour, minute);
    }

    public HourAndMinute(Calendar calendar) {
        this.mValue = getValue(calendar);
    }

    /**
     * Minutes are not limited to 0–59, so (1, 75) gives 175, which getHour and getMinute read back
     * as 1 and 75.
     */
    public static Integer getValue(Integer hour, Integer minute){
        return hour * 100 + minute;
    }

    public static Integer getValue(Calendar calendar){
        return getValue(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static int getHour(int value){
        return value / 100;
    }

    public static int getMinute(int value){
        return value % 100;
    }

    public int getValue() {
        return mValue;
    }

    public int getHour() {
        return mValue / 100;
    }

    public int getMinute() {
        return mValue % 100;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HourAndMinute)) {
            return false;
        }
        Integer otherValue = ((HourAndMinute) o).mValue;
        return mValue == null ? otherValue == null : mValue.equals(otherValue);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public int compareTo(HourAndMinute another) {
        return mValue.compareTo(another.mValue);
    }
}
