// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, which the registry does
// not serve): user properties are kept in memory and written to the device log; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    private final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.d("FirebaseAnalytics", name + "=" + value);
    }
}
