/*
 * Picks which app opens an outgoing intent. The intent is pinned to the default browser's package
 * only when the browser is among the activities that can handle it.
 */
package com.bradator.global.whowhoapi.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Device lookups for the app's outgoing intents.
 */
public class DeviceUtils {

    /**
     * Sends a web link to the default browser when that browser can take it, not to an app that
     * claims the link's host; queryFlags are those of PackageManager.queryIntentActivities. Else the
     * intent is returned as it was.
     */
    public static Intent preferBrowserActivity(Context context, Intent intent, int queryFlags) {
        PackageManager pm = context.getPackageManager();
        // A bare http link resolves to the default browser. If nothing resolves, the intent comes
        // back unpinned.
        ResolveInfo browser = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY);
        if (browser == null || browser.activityInfo == null) {
            return intent;
        }
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent, queryFlags);
        // setPackage is called only when the browser's package is among the handlers, so an intent
        // the browser cannot open is never pinned to it.
        for (ResolveInfo handler : handlers) {
            if (handler.activityInfo != null && browser.activityInfo.packageName.equals(handler.activityInfo.packageName)) {
                intent.setPackage(browser.activityInfo.packageName);
                break;
            }
        }
        return intent;
    }
}
