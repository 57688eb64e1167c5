// Stand-in for Firebase core (com.google.firebase:firebase-core, which the registry does not
// serve): the app's Firebase initialisation. It only records the initialised app; no Google
// service is reached.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> apps = new ArrayList<>();
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * This stub always makes the app, while Firebase's reads its options from resources and
     * returns null when none are found.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) apps.add(new FirebaseApp(context.getApplicationContext()));
        return apps.get(0);
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    public static synchronized FirebaseApp getInstance() {
        if (apps.isEmpty()) throw new IllegalStateException("FirebaseApp is not initialized");
        return apps.get(0);
    }

    public Context getApplicationContext() {
        return context;
    }
}
