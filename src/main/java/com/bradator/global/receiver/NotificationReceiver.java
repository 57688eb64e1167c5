/*
 * Drives the app's ongoing status-bar notification from broadcasts. showNotification builds a
 * custom RemoteViews notification under id 1234 whose default, close and icon areas each send a
 * broadcast back to this same receiver, so taps re-enter onReceive as ACTION_DEFAULT, ACTION_CLOSE
 * or ACTION_APP_START. Close and sign-out cancel the notification and reset the stored
 * notification mode and execute flag, and close also announces ACTION_CLOSE_USE_ATVMORE. The
 * builder, notification and manager are cached in fields, which renotify reuses after
 * showNotification has filled them in the same call.
 */
package com.bradator.global.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bradator.global.R;
import com.bradator.global.common.Constants;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;

import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_START = "com.bradator.global.notification_start";
    public static final String ACTION_DEFAULT = "com.bradator.global.notification_default";
    public static final String ACTION_CLOSE = "com.bradator.global.notification_close";
    public static final String ACTION_CLOSE_USE_ATVMORE = "com.bradator.global.notification_close_use_atvmore";
    public static final String ACTION_APP_START = "com.bradator.global.notification_app_start";
    public static final String ACTION_APP_RESTART = "com.bradator.global.notification_app_restart";
    public static final String ACTION_SIGNOUT = "com.bradator.global.notification_signout";

    public static final int DEFAULT_CODE = 0;

    /**
     * These fields are filled by showNotification. renotify reads builder or notification, so it
     * has to run after showNotification on the same instance.
     */
    private Notification notification;
    private RemoteViews remoteViews;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    private String tag = "NotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtil.debug(tag, "PYH Action: " + intent.getAction());

        // ACTION_START and ACTION_APP_RESTART only re-post the notification.
        if (ACTION_START.equals(intent.getAction())) {
            JSONObject tempJson = new JSONObject();
            JsonUtil.putValue(tempJson, "CALL_REC_MOD", (Object) "1");

            showNotification(context);

        } else if (ACTION_APP_RESTART.equals(intent.getAction())) {
            showNotification(context);

        } else if (ACTION_DEFAULT.equals(intent.getAction())) {
            showNotification(context);
            // showNotification runs first so that renotify finds builder already set.
            renotify(intent.getAction(), context);

        } else if (ACTION_CLOSE.equals(intent.getAction())) {
            JSONObject json = new JSONObject();
            JsonUtil.putValue(json, "CALL_REC_MOD", (Object) "0");

            // The statistics event is sent before the notification is cancelled and the settings
            // are cleared.
            StatUtil.getInstance().sendEvent(context, "상태바", "알림창모드", "알림창미사용모드");

            //notification cancel
            cancelNotification(context);

            // Mode 0 and execute false also stop PackageReceiver from restoring the notification
            // after an app update.
            AppSettings.getInstance().setNotificationMode(context, 0);
            AppSettings.getInstance().setNotificationExecute(context, false);

            //used by atv more
            context.sendBroadcast(new Intent(ACTION_CLOSE_USE_ATVMORE));

        } else if (ACTION_SIGNOUT.equals(intent.getAction())) {

            //notification cancel
            cancelNotification(context);

            AppSettings.getInstance().setNotificationMode(context, 0);
            AppSettings.getInstance().setNotificationExecute(context, false);

        } else if (ACTION_APP_START.equals(intent.getAction())) {
            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // setPackage(null) drops the package restriction from the launch intent.
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver context,
            // not an activity.
            startIntent.setPackage(null);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            LogUtil.info(tag, "" + startIntent.toString());

            context.startActivity(startIntent);
            // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade after the tap.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        }
    }

    /**
     * 알림 등록
     *
     * @param context
     */
    private void showNotification(Context context) {

        // A missing launch intent falls back to an empty Intent so that the content PendingIntent
        // can still be built.
        Intent intentStartApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intentStartApp == null) {
            intentStartApp = new Intent();
        }
        intentStartApp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Tapping the notification body brings the launcher activity forward; SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance instead of stacking a new one.
        PendingIntent intent = PendingIntent.getActivity(context, 1234, intentStartApp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_small);

        // 기본모드
        Intent intent_thirdTab = new Intent();
        intent_thirdTab.setComponent(new ComponentName(context.getPackageName(), getClass().getName()));
        intent_thirdTab.setAction(ACTION_DEFAULT);
        // The three broadcast PendingIntents share request code 0 but differ by action, so Android
        // keeps them as separate PendingIntents and each area fires its own action.
        PendingIntent pendingIntent_thirdTab = PendingIntent.getBroadcast(context, 0, intent_thirdTab, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.llmode_default, pendingIntent_thirdTab);

        // 닫기
        Intent intent_close = new Intent();
        intent_close.setComponent(new ComponentName(context.getPackageName(), getClass().getName()));
        intent_close.setAction(ACTION_CLOSE);
        PendingIntent pendingIntent_close = PendingIntent.getBroadcast(context, 0, intent_close, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.llmode_close, pendingIntent_close);

        LogUtil.debug(tag,"AA"+this.getClass().getName());

        Intent startIntent = new Intent();
        startIntent.setComponent(new ComponentName(context.getPackageName(), getClass().getName()));
        startIntent.setAction(ACTION_APP_START);
        PendingIntent pdStartIntent = PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.noti_icon_layout, pdStartIntent);

        // Below API 11 the builder is left bare, and the legacy Notification built further down is
        // posted instead.
        if (Build.VERSION.SDK_INT < 11) {
            builder = new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL_ID);
        } else if (Build.VERSION.SDK_INT >= 11) {
            builder = new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentIntent(intent)
                    .setContent(remoteViews)
                    .setPriority(NotificationCompat.PRIORITY_MAX);

        }

        // On Android O and later a notification needs a channel, so the channel helper runs before
        // posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CommonUtil.createCallPopupChannel(context);
        }

        if (notificationManager == null) {
            notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        }

        // The legacy path sets FLAG_NO_CLEAR so that clearing all notifications leaves this one,
        // which matches setOngoing on newer versions.
        if (Build.VERSION.SDK_INT < 11) {
            notification = new Notification(R.mipmap.ic_launcher, "ticker테스트", System.currentTimeMillis());
            notification.contentView = remoteViews;
            notification.contentIntent = intent;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notificationManager.notify(1234, notification);
        } else if (Build.VERSION.SDK_INT >= 11) {
            // Posting again under the same id 1234 replaces any earlier copy instead of adding a
            // second one.
            notificationManager.notify(1234, builder.build());
        }

    }

    /**
     * 알림 제거
     *
     * @param context
     */
    private void cancelNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        }
        // The id 1234 matches the one used by showNotification and renotify; on O and later the
        // channel is deleted as well.
        notificationManager.cancel(1234);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CommonUtil.deleteNotificationChannel(context, Constants.NOTIFICATION_CHANNEL_ID);
        }
    }

    /**
     * Precondition: showNotification must already have run on this instance, since builder, or
     * notification below API 11, is only assigned there.
     */
    private void renotify(String action, Context context) {
        int version = Build.VERSION.SDK_INT;

        if (notificationManager == null) {
            notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        }

        if (version < 11) {
            notificationManager.notify(1234, notification);
        } else if (version >= 11) {
            notificationManager.notify(1234, builder.build());
        }
    }
}
