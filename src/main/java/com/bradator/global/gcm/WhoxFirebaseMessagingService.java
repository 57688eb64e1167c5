/*
 * Receives Firebase Cloud Messaging callbacks and routes them into the app. A new token is passed
 * to AppsFlyer for uninstall tracking and written to the app settings, marked as not yet
 * registered. A data-only message is copied into a Bundle, with a fixed set of text keys
 * URL-decoded, and handed with the application object to GcmEventParser. Messages that carry a
 * notification part get no handling here. showNotification builds a local notification that opens
 * AtvMain.
 */
package com.bradator.global.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.common.Constants;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class WhoxFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtil.debug(TAG, "Refreshed token: " + s);

        // A null or empty token is skipped, so neither AppsFlyer nor the stored settings change.
        if (!StringUtil.isEmpty(s)) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
            String gcmPropertyRegId = AppSettings.isProviderMode().getPropertyRegId(this);
            // The stored id is replaced only when one already exists and differs from the new
            // token; clearing the registered flag first marks the new token as not yet registered.
            // When no id is stored, nothing is written.
            if (gcmPropertyRegId != null && !gcmPropertyRegId.equals(s)) {
                AppSettings.isProviderMode().setGcmRegIdRegistered(this, false);
                AppSettings.isProviderMode().setPropertyRegId(this, s);
            }

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtil.debug(TAG, "From: " + message.getFrom());

        // Only data-only messages are processed; a message with a notification payload falls
        // through with no action.
        if (message.getNotification() == null) {
            Bundle data = new Bundle();
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                String value = entry.getValue();
                // Only the five keys from isContentKey are decoded, so "Hello%20World" becomes
                // "Hello World" while other values are copied unchanged.
                if (isContentKey(entry.getKey())) {
                    value = decodeValue(value);
                }

                data.putString(entry.getKey(), value);
            }

            // The cast requires the application class to be WhoWhoAPP.
            WhoWhoAPP whoWhoAPP = (WhoWhoAPP) getApplication();
            if (whoWhoAPP != null) {
                // The new instance is not kept; it receives the application and the decoded
                // bundle.
                new GcmEventParser(whoWhoAPP, data);
            }
        }

    }

    /**
     * Matching is exact and case-sensitive, so "Title" is not decoded.
     */
    public boolean isContentKey(String key) {
        return key.equals("gcm_content") || key.equals("gcm_url") || key.equals("content")
                || key.equals("title") || key.equals("gcm_title");
    }

    /**
     * Decodes percent-encoding and '+' as UTF-8, for example "a+b%21" gives "a! b" order-preserved
     * as "a b!". Malformed input such as "%zz" throws IllegalArgumentException and the method
     * returns an empty string instead of the value.
     */
    public String decodeValue(String value) {

        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void showNotification(String content) {
        Intent intent = new Intent(this, AtvMain.class);
        // CLEAR_TOP finishes any activities above an existing AtvMain in the task, so it comes to
        // the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_IMMUTABLE keeps its contents
        // fixed.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id must name a channel that exists for the notification to show on Android
        // 8.0 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, Constants.NOTIFICATION_CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("FCM Message")
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification replaces the one shown before.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
