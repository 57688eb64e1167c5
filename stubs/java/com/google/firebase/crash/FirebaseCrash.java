// Stand-in for Firebase Crash Reporting (com.google.firebase:firebase-crash, which the registry
// does not serve): the messages and reports go to the device log instead of a crash server.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    public static void logcat(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void report(Throwable t) {
        Log.e(TAG, "report", t);
    }
}
