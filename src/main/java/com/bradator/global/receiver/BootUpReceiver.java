/*
 * Restores background work after the broadcast this receiver is registered for, but only once the
 * user has agreed to the terms. It reads two flags from the AppSettings singleton. If the
 * notification flag is on, it asks NotificationReceiver to start notifications again. It then
 * checks whether the analyze alarm's PendingIntent still exists and schedules the alarm again if
 * it does not.
 */
package com.bradator.global.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradator.global.service.AnalyzeService;
import com.bradator.global.util.AlarmUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;

public class BootUpReceiver extends BroadcastReceiver {
    private static final String TAG = "BootUpReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 약관에 동의하지 않은 경우 실행 불필요
        if(!AppSettings.getInstance().isTermServiceAgree(context)) {
            return;
        }

        LogUtil.debug(TAG + "BootUpReceiver", "geSPU_K_NOTIFICATION_EXCUTE: " + AppSettings.getInstance().isNotificationExecute(context));

        if (AppSettings.getInstance().isNotificationExecute(context)) {
            // An explicit intent with this action targets only NotificationReceiver, so no other
            // app's receiver gets it.
            Intent notificationIntent = new Intent(context, NotificationReceiver.class);
            notificationIntent.setAction("com.bradator.global.notification_start");
            context.sendBroadcast(notificationIntent);
        }

        // 지정한 서비스에 대한 Pending Intent가 없을 경우 알람을 다시 설정한다.
        if(PendingIntent.getService(context, AnalyzeService.WAKE_REQUEST_CODE, new Intent(AnalyzeService.ACTION_WAKE).setClass(context, AnalyzeService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
            // With FLAG_NO_CREATE, getService returns null instead of creating a PendingIntent. It
            // finds an existing one only if request code, action and component all match, so null
            // here means no wake PendingIntent is registered.
            AlarmUtil.scheduleAnalyzeAlarm(context, 21000000, 0);
        }
    }

}
