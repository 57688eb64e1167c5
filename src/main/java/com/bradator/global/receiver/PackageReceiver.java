/*
 * Restores the ongoing notification after the app is updated. On ACTION_MY_PACKAGE_REPLACED, and
 * only while the stored notification-execute flag is on, it sends ACTION_APP_RESTART directly to
 * NotificationReceiver.
 */
package com.bradator.global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;

public class PackageReceiver extends BroadcastReceiver {

    private String tag = "PackageReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtil.info(tag, "onReceive() Action : " + intent.getAction());

        // 앱 업데이트시
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()) && AppSettings.getInstance().isNotificationExecute(context)) {
            // The explicit component target delivers the broadcast to NotificationReceiver alone.
            Intent notification = new Intent(context, NotificationReceiver.class);
            notification.setAction(NotificationReceiver.ACTION_APP_RESTART);
            context.sendBroadcast(notification);
        }
    }
}
