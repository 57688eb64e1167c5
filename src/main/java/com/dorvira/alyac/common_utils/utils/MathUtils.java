/*
 * Numeric helpers for means, random integers and percentages.
 */
package com.dorvira.alyac.common_utils.utils;

import java.util.Random;

public class MathUtils {

    /**
     * {2, 6} gives 2 / (1/2 + 1/6) = 3.
     */
    public static double harmonicMean(double[] numArray) {
        double reciprocalSum = 0;
        for (double v : numArray) reciprocalSum += 1 / v;
        return numArray.length / reciprocalSum;
    }

    /**
     * count includes the new value: prevAvg 4, value 10, count 3 gives 4*2/3 + 10/3 = 6; count 0
     * returns value.
     */
    public static double recursiveTimeAverage(double prevAvg, double value, long count) {
        if(count == 0) return value;
        return ((prevAvg * (count-1)) / (double) count) + (value / (double) count);
    }

    /**
     * The result lies in [min, max) unless min equals max.
     */
    public static int getRandInt(int min, int max) {
        if (min == max) {
            return max;
        }
        return new Random().nextInt(max - min) + min;
    }

    public static int toPercent(long total, long part) {
        return (int) (100 * part/ (double) total);
    }

    /**
     * With total 3 and part 2, deciaml 0 gives 67% and deciaml 1 gives 66.7%.
     */
    public static String toPercentStr(long total, long part, int deciaml) {
        float decimal = (float) (100 * part / (double) total);
        if (deciaml == 0) {
            return String.format("%d%%", Math.round(decimal));
        } else {
            return String.format("%." + deciaml + "f%%", decimal);
        }
    }
}
