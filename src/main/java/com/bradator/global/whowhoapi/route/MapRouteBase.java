/*
 * Holds the launching activity, the start coordinates (0,0 until a subclass sets them) and the
 * browser flag shared by the route launchers.
 */
package com.bradator.global.whowhoapi.route;

import android.app.Activity;

/**
 * What the route and road-view launchers share: the screen that starts the map app and the start
 * point. preferBrowser false lets a web link go to the default browser (DeviceUtils.preferBrowserActivity).
 */
public abstract class MapRouteBase {

    protected Activity activity;
    protected double startLatitude = 0;
    protected double startLongitude = 0;
    protected boolean preferBrowser = false;
}
