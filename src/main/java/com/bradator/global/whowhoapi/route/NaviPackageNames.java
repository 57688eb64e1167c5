/*
 * Hands an end point to a chosen navigation app. The constructor stores the activity and both
 * points. openNavigation builds a geo: link that carries the end point as both the location and
 * the query.
 */
package com.bradator.global.whowhoapi.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * The navigation apps the navigation pickers offer, in the order they are listed, and the route
 * hand-over: the end point goes to the chosen app as a geo: link that only that app may take.
 */
public class NaviPackageNames extends MapRouteBase {

    /**
     * packageNames is the same array object as NAVI_PACKAGES, not a copy, so a change made through
     * either name is seen through both.
     */
    public static final String[] NAVI_PACKAGES = {
            "com.skt.tmap.ku", "com.locnall.KimGiSa", "com.nhn.android.nmap", "net.daum.android.map", "com.google.android.apps.maps" };
    public static final String[] packageNames = NAVI_PACKAGES;

    private double endLatitude;
    private double endLongitude;

    public NaviPackageNames(Activity activity, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        this.activity = activity;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
    }

    /** Starts the route to the end point in the given app; an app that takes no geo: link is just opened. */
    public void openNavigation(String packageName) {
        // Locale.US keeps the decimal separator a dot whatever the device locale; 37.5 and 127.0
        // give "37.500000,127.000000".
        String point = String.format(Locale.US, "%f,%f", endLatitude, endLongitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        intent.setPackage(packageName);
        // When the app has no activity for a geo: link, its launcher entry is used instead. If the
        // app is not installed that is null and nothing starts.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
