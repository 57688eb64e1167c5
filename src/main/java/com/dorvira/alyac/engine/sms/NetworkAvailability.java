package com.dorvira.alyac.engine.sms;

/**
 * Three network states: Wi-Fi available, LTE available, or unavailable.
 */
enum NetworkAvailability {
    AVAILABLE_WIFI,
    AVAILABLE_LTE,
    UNAVAILABLE,
}
