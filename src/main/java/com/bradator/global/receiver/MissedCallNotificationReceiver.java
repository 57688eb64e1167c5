/*
 * Builds a missed-call notification and handles the broadcasts sent from its buttons. The number
 * travels in the "PHONE_NUMBER" extra. The call, message and block actions fall back to
 * BadgeManager's last missed number when the extra is empty, and each clears the badge. The delete
 * action cancels the system missed-call notification. If the listener service is running, it also
 * clears that service's notifications.
 */
package com.bradator.global.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.bradator.global.R;
import com.bradator.global.service.MissedNotificationListenerService;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.BadgeManager;

public class MissedCallNotificationReceiver extends BroadcastReceiver {
    private String TAG = "MissedCallNotificationReceiver";

    public static final String ACTION_START_MISSED_CALL = "com.bradator.global.notification_start_missed_call";
    public static final String ACTION_DELETE_MISSED_CALL = "com.bradator.global.notification_delete_missed_call";

    /**
     * Notification buttons broadcast these actions with setPackage, so only this app receives
     * them.
     */
    public static final String ACTION_CALL = "com.bradator.global.notification_action_call";
    public static final String ACTION_SEND_MESSAGE = "com.bradator.global.notification_action_send_message";
    public static final String ACTION_BLOCK = "com.bradator.global.notification_action_block";

    /**
     * These fields are reassigned on every notification build, and onReceive does not read them.
     */
    private NotificationManager mNotificationManager;
    private RemoteViews mRemoteViews;
    private Notification.Builder mBuilder;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            LogUtil.debug("RBROWN" , "Action: " + intent.getAction());
            final String phoneNumber = intent.getStringExtra("PHONE_NUMBER");
            if(ACTION_START_MISSED_CALL.equals(intent.getAction())) {
                showMissedCallNotification(context, intent);
            } else if(ACTION_DELETE_MISSED_CALL.equals(intent.getAction())) { // 알림삭제
                com.android.calllog.utils.PermissionHelper.cancelMissedCallsNotification(context);

                // Notification listener services exist only from API 18 (JELLY_BEAN_MR2) on.
                // getInstance must also be non-null, meaning the service is running.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if(CommonUtil.isNotificationListenerEnabled(context) && MissedNotificationListenerService.getInstance() != null) {
                        // From an Activity context the clear is posted to the UI thread; from any
                        // other context it runs directly on the current thread.
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MissedNotificationListenerService.getInstance().clearAllNotifications();
                                }
                            });
                        } else {
                            MissedNotificationListenerService.getInstance().clearAllNotifications();
                        }
                    }
                }
            } else if(ACTION_CALL.equals(intent.getAction())) {
                // Closing system dialogs collapses the notification shade before the dialer opens.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                String dialNumber = phoneNumber;
                if(StringUtil.isEmpty(dialNumber)) {
                    dialNumber = BadgeManager.getInstance().getLastMissedNumber(context);
                }
                BadgeManager.getInstance().clearBadge(context);
                // An empty number is passed as "" without normalizing; only non-empty numbers are
                // normalized.
                ActionUtil.callNumber(context, !StringUtil.isEmpty(dialNumber) ? StringUtil.normalizePhoneNumber(dialNumber) : "");
            } else if(ACTION_SEND_MESSAGE.equals(intent.getAction())) {
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                String dialNumber = phoneNumber;
                if(StringUtil.isEmpty(dialNumber)) {
                    dialNumber = BadgeManager.getInstance().getLastMissedNumber(context);
                }
                BadgeManager.getInstance().clearBadge(context);
                ActionUtil.sendSmsIntentWithFlags(context, !StringUtil.isEmpty(dialNumber) ? StringUtil.normalizePhoneNumber(dialNumber) : "");

            } else if(ACTION_BLOCK.equals(intent.getAction())) {
                // Unlike call and message, the block action passes the number without normalizing
                // it. The block list is then refreshed.
                ActionUtil.blockNumber(context, StringUtil.isEmpty(phoneNumber) ? BadgeManager.getInstance().getLastMissedNumber(context) : phoneNumber, false);
                BadgeManager.getInstance().clearBadge(context);
                ActionUtil.refreshBlockList(context);
            }
        }
    }

    @SuppressLint("NewApi")
    private void showMissedCallNotification(Context context, Intent intent) {
        final String phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);

        // Some packages have no launch intent, so an empty intent is used instead. CLEAR_TOP with
        // SINGLE_TOP reuses an existing activity instead of stacking a new one.
        Intent contentIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (contentIntent == null) {
            contentIntent = new Intent();
        }
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The same value is the notification id in notify, so each new missed call replaces the
        // previous notification instead of adding another.
        PendingIntent mContentIntent = PendingIntent.getActivity(context, 1665, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_missed_call);

        Intent callIntent = new Intent();
        callIntent.setAction(ACTION_CALL);
        callIntent.setPackage(context.getPackageName());
        callIntent.putExtra("PHONE_NUMBER", phoneNumber);
        // Both broadcast PendingIntents use request code 0 but differ by action, so they stay
        // separate. FLAG_UPDATE_CURRENT replaces the PHONE_NUMBER extra with this call's number.
        PendingIntent callPendingIntent = PendingIntent.getBroadcast(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.ivCall, callPendingIntent);

        Intent messageIntent = new Intent();
        messageIntent.setAction(ACTION_SEND_MESSAGE);
        messageIntent.setPackage(context.getPackageName());
        messageIntent.putExtra("PHONE_NUMBER", phoneNumber);
        PendingIntent messagePendingIntent = PendingIntent.getBroadcast(context, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.ivMessage, messagePendingIntent);

        // The style is bound to mBuilder, and its expanded text is fixed rather than built from
        // the number.
        Notification.BigTextStyle bts = new Notification.BigTextStyle(mBuilder);
        bts.bigText("바디바디\n바디바디");

        // The call and message actions reuse the same PendingIntents, so tapping them reaches this
        // receiver's ACTION_CALL and ACTION_SEND_MESSAGE branches.
        mBuilder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(mContentIntent)
                .setContentTitle("부재중 전화")
                .addAction(R.drawable.graph_pattern_call, "전화걸기", callPendingIntent)
                .addAction(R.drawable.graph_pattern_mess, "메시지", messagePendingIntent)
                .setTicker("부재중 전화")
                .setStyle(bts);

        mNotificationManager.notify(1665, mBuilder.build());
    }
}
