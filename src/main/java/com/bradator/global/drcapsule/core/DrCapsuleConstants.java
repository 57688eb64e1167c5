/*
 * Shared string keys, action names and fixed values for the battery and memory features. It holds
 * a preferences name with its keys, action strings, an extra key, a default interval and two
 * advert URLs.
 */
package com.bradator.global.drcapsule.core;

public class DrCapsuleConstants {

    public static final String LOG_TAG = "DrCapsule";

    public static final String PREF_NAME = "DRCAPSULE";


    /**
     * The time and optimize keys come in battery/memory pairs, and each pair differs only in its
     * prefix.
     */
    public static final String KEY_BATTERY_TIME = "BTRTIME";
    public static final String KEY_MEMORY_TIME = "MEMTIME";

    public static final String KEY_BATTERY_OPTIMIZE = "BTROPTIMIZE";
    public static final String KEY_MEMORY_OPTIMIZE = "MEMOPTIMIZE";

    public static final String QUICK_CLEAN_KEY = "quickclean";
    public static final String FORCE_STOP_KEY = "forcestop";

    public static final String KEY_USAGE_PERMISSION_MEMORY = "usagepermission_mem";
    public static final String KEY_USAGE_PERMISSION_BATTERY = "usagepermission_btr";

    public static final long DEFAULT_INTERVAL = 30L;

    /**
     * Action names are plain strings, so senders and receivers must use these exact values.
     */
    public static final String ACTION_INIT_LICENSE = "InitLicense";
    public static final String ACTION_MEMORY_OPTIMIZE = "MemoryOptimize";
    public static final String ACTION_BATTERY_OPTIMIZE = "BatteryOptimize";

    public static final String EXTRA_MESSAGE = "drmessage";

    public static final String ADVERT_URL_FIRST = "http://advert.dorvira.com/?event=201808022442253";
    public static final String ADVERT_URL_SECOND = "http://advert.dorvira.com/?event=201808021084325";

}
