// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk, which the registry does not
// serve): install attribution and event tracking. No attribution service is reached: events go
// to the device log, a deep link opened the app is handed to the listener as its query
// parameters, and the install conversion is reported as failed (there is no service to ask).
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        // devKey and context are ignored; only the listener is kept.
        listener = conversionListener;
        return this;
    }

    public void startTracking(Application application, String devKey) {
        Log.d(TAG, "startTracking " + customerUserId);
        // The failure arrives at once on the calling thread, and only if init came first; the SDK
        // reports conversion data later.
        if (listener != null) listener.onInstallConversionFailure("no attribution service");
    }

    public void sendDeepLinkData(Activity activity) {
        Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (uri == null || listener == null || uri.isOpaque()) return;
        Map<String, String> data = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) data.put(name, uri.getQueryParameter(name));
        data.put("link", uri.toString());
        listener.onAppOpenAttribution(data);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "event " + eventName + " " + eventValues);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.d(TAG, "uninstall token " + (token != null));
    }
}
