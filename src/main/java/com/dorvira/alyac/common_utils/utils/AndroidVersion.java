/*
 * Static checks of the running device's API level against named Android releases; all are
 * inclusive lower bounds except isUnderKitkat, which is an inclusive upper bound.
 */
package com.dorvira.alyac.common_utils.utils;

import android.os.Build;

public class AndroidVersion {

    public static boolean isOverO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOverN() {
        // Also true on a build whose SDK level is M or lower but whose codename is N.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                || Build.VERSION.CODENAME.equalsIgnoreCase("N");
    }

    public static boolean isOverMashmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOverLollipopMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isOverLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOverKitkatWatch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isOverKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isOverJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Includes KitKat itself, so this method and isOverKitkat are both true on KitKat.
     */
    public static boolean isUnderKitkat() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }
}
