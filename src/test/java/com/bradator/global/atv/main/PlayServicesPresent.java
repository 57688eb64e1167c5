/*
 * Robolectric shadow that answers every Google Play services availability check with 0, the
 * success code of Play services' ConnectionResult, whatever context is passed, so code that checks
 * for Play services carries on as on a phone that has them.
 */
package com.bradator.global.atv.main;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's Google Play services, which the Robolectric host has not installed: present. Named
 * in src/test/resources/robolectric.properties (shadows=), so that every test class shares one
 * sandbox (the app's native stand-in library can be loaded by one sandbox only).
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesPresent {
    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
