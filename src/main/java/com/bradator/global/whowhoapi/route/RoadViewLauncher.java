/*
 * Opens a street-level view around the inherited start coordinates. It uses either a mobile web
 * panorama page or a deep link into a map app, and when that app is missing it opens a market
 * listing or, in one variant, a fixed web link instead.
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

public class RoadViewLauncher extends MapRouteBase {

    /**
     * Only the start point is set here, and preferBrowser is not touched.
     */
    public RoadViewLauncher(Activity activity, double startLatitude, double startLongitude) {
        this.activity = activity;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
    }

    public void openPanorama() {
        // The page takes longitude before latitude. %s prints each double through Double.toString,
        // so 37.5665 stays 37.5665 whatever the locale.
        Uri uri = Uri.parse(String.format("http://m.map.naver.com/viewer/panorama.nhn?street=on&lng=%s&lat=%s", startLongitude, startLatitude));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // When preferBrowser is false, the intent goes through DeviceUtils.preferBrowserActivity
        // with 0, and whatever intent it returns is started.
        if (!preferBrowser)
            intent = DeviceUtils.preferBrowserActivity(activity.getApplicationContext(), intent, 0);
        // startActivity throws ActivityNotFoundException when nothing can handle the intent, and
        // that is not caught here.
        activity.startActivity(intent);
    }

    public void openRoadView() {
        String params = String.format("daummaps://roadView?p=%s,%s", startLatitude, startLongitude);
        // When the app is missing, a toast says so and the market page for its package opens
        // instead of the deep link.
        if (!CommonUtil.isPackageInstalled(activity.getApplicationContext(), "net.daum.android.map")) {
            DialogHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.STR_notexist_daummap), Toast.LENGTH_LONG);
            params = String.format("%s%s", "market://details?id=", "net.daum.android.map");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
        activity.startActivity(intent);
    }

    public void openRoadViewFallback(int variant) {
        String params = String.format("daummaps://roadView?p=%s,%s", startLatitude, startLongitude);
        if (!CommonUtil.isPackageInstalled(activity.getApplicationContext(), "net.daum.android.map")) {
            DialogHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.STR_notexist_daummap), Toast.LENGTH_LONG);
            // Variant 2 swaps the market page for a fixed web link, and any other value behaves
            // like openRoadView.
            if (variant == 2) {
                params = String.format("%s%s", "http://tsto.re/", "0000041617");
            } else {
                params = String.format("%s%s", "market://details?id=", "net.daum.android.map");
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
        activity.startActivity(intent);
    }
}
