/*
 * Launches routes from the inherited start coordinates to an end point given at construction,
 * through Google Maps, a map-app deep link, or a mobile web route page. Each method formats a URI
 * and starts a VIEW intent from the stored activity. The two app-based methods check whether the
 * app is installed and, if it is not, show a toast and open a market listing instead. The Google
 * and web-page methods pass the intent through DeviceUtils.preferBrowserActivity when
 * preferBrowser is false.
 */
package com.bradator.global.whowhoapi.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.whowhoapi.core.DeviceUtils;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;

public class RouteLauncher extends MapRouteBase {

    /**
     * The setters let a launcher be pointed at another destination, but endName has no setter and
     * stays as constructed.
     */
    private double endLatitude = 0;
    private double endLongitude = 0;
    private String endName = "";

    public RouteLauncher(Activity activity, double startLatitude, double startLongitude, double endLatitude, double endLongitude, String endName) {
        this.activity = activity;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
        this.endName = endName;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public void openGoogleMapRoute() {
        String params = "";

        try {
            // The fields are passed in, so coordinates changed through the setters are used.
            params = buildGoogleRouteUrl(startLatitude, startLongitude, endLatitude, endLongitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without the app, the built route URL is dropped, a toast is shown, and the Google Maps
        // market page opens instead.
        if (!CommonUtil.isPackageInstalled(activity.getApplicationContext(), "com.google.android.apps.maps")) {
            DialogHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.STR_notexist_googlemap), Toast.LENGTH_LONG);
            params = String.format("%s%s", "market://details?id=", "com.google.android.apps.maps");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
        // preferBrowserActivity gets 1 here, while openNaverRoute passes 0.
        if (!preferBrowser)
            intent = DeviceUtils.preferBrowserActivity(activity.getApplicationContext(), intent, 1);
        activity.startActivity(intent);
    }

    /**
     * Builds the URL from its arguments, not the fields, with the interface language fixed by
     * hl=ko. For example, (37.5, 127.0, 35.1, 129.0) yields saddr=37.5,127.0 and daddr=35.1,129.0,
     * latitude first.
     */
    public String buildGoogleRouteUrl(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        StringBuilder params = new StringBuilder();
        params.append("http://maps.google.com/maps?f=d");
        params.append("&hl=ko");
        params.append("&saddr=" + Double.toString(startLatitude) + "," + Double.toString(startLongitude));    //출발지 좌표 위도, 경도
        params.append("&daddr=" + Double.toString(endLatitude) + "," + Double.toString(endLongitude));       //목적지 좌표 위도, 경도
        params.append("&ie=UTF8&0&om=0&output=kml");

        return params.toString();

    }

    /**
     * Uses the fixed mode CAR with variant 0, so a missing app opens its market page.
     */
    public void openCarRoute() {
        openRouteByMode("CAR");
    }

    public void openCarRouteFallback(int variant) {
        openRouteByModeFallback("CAR", variant);
    }

    /**
     * Open Daum Maps route between (startLatitude,startLongitude) and (endLatitude,endLongitude).
     * @param mode route type passed as the "by" parameter.
     */
    public void openRouteByMode(String mode) {
        // Variant 0 selects the market-page fallback.
        openRouteByModeFallback(mode, 0);
    }

    public void openRouteByModeFallback(String mode, int variant) {
        // Start and end are latitude,longitude pairs, and mode goes in as the by value exactly as
        // passed.
        String params = String.format("daummaps://route?sp=%s,%s&ep=%s,%s&by=%s", startLatitude, startLongitude, endLatitude, endLongitude, mode);
        if (!CommonUtil.isPackageInstalled(activity.getApplicationContext(), "net.daum.android.map")) {
            DialogHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.STR_notexist_daummap), Toast.LENGTH_LONG);
            // Variant 2 swaps the market page for a fixed web link, and any other value opens the
            // market page.
            if (variant == 2) {
                params = String.format("%s%s", "http://tsto.re/", "0000041617");
            } else {
                params = String.format("%s%s", "market://details?id=", "net.daum.android.map");
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
        activity.startActivity(intent);
    }

    public void openNaverRoute() {
        // Here x and y take longitude then latitude, and the start label comes from a string
        // resource. No installed-app check is made, since a web page is opened.
        String params = String.format("http://m.map.naver.com/route.nhn?menu=route&sname=%s&sx=%s&sy=%s&ename=%s&ex=%s&ey=%s&pathType=0&showMap=false",
                activity.getString(R.string.STR_search_location_title_gpsnow),
                startLongitude,
                startLatitude,
                endName,
                endLongitude,
                endLatitude);

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(params));
        if (!preferBrowser)
            intent = DeviceUtils.preferBrowserActivity(activity.getApplicationContext(), intent, 0);
        activity.startActivity(intent);
    }
}
