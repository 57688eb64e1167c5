// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, which the registry
// does not serve): the app's defaults (an XML resource of <entry><key/><value/> pairs) hold until
// fetched values are activated. The service's values are a file of key=value lines (Java
// properties) on this machine, named by the setting firebase.remoteconfig.file (or
// FIREBASE_REMOTECONFIG_FILE); a fetch reads it, and without the setting or the file it fails.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Properties fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Only the settings are carried; Firebase's info also gives the last fetch time and its
     * status.
     */
    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public void setDefaults(int resourceId) {
        try {
            XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
            String tag = null, key = null, value = null;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (e == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (e == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value == null ? "" : value);
                        key = value = null;
                    }
                    tag = null;
                }
            }
            parser.close();
        } catch (Exception e) {
            throw new IllegalArgumentException("remote config defaults " + resourceId, e);
        }
    }

    /**
     * The cacheExpirationSeconds argument is ignored: each call rereads the file, where Firebase
     * would serve a fetch younger than that age from its cache, and the task is already complete
     * on return.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String file = System.getProperty("firebase.remoteconfig.file", System.getenv("FIREBASE_REMOTECONFIG_FILE"));
        if (file == null) return Tasks.forException(new IllegalStateException("no remote config service"));
        Properties read = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            read.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            fetched = read;
        }
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active.clear();
        for (String key : fetched.stringPropertyNames()) active.put(key, fetched.getProperty(key));
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String v = active.containsKey(key) ? active.get(key) : values.get(key);
        return v == null ? "" : v;
    }

    /**
     * Only "true", in any case, reads as true here; Firebase also accepts 1, t, yes, y and on.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
