// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging, which
// the registry does not serve at a version for this code): no push service delivers here. The
// host delivers a push as the phone's messaging service would, by starting the app's service with
// ACTION_MESSAGE (string extras: "from", the data pairs, and "title"/"body" for a notification
// message) or ACTION_NEW_TOKEN (extra "token").
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(extras.getString("token"));
        } else if (extras != null && ACTION_MESSAGE.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // A data pair named title or body is dropped here, though real FCM data keeps such
                // keys; extras that are not strings are dropped too.
                if (value instanceof String && !key.equals("from") && !key.equals("title") && !key.equals("body")) {
                    data.put(key, (String) value);
                }
            }
            RemoteMessage.Notification notification = extras.containsKey("body")
                    ? new RemoteMessage.Notification(extras.getString("title"), extras.getString("body")) : null;
            onMessageReceived(new RemoteMessage(extras.getString("from"), data, notification));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
