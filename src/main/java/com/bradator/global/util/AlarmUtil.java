/*
 * Schedules a wake-up alarm that starts AnalyzeService at a random moment after local midnight,
 * dayOffset days from today.
 */
package com.bradator.global.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bradator.global.service.AnalyzeService;

import java.util.Calendar;
import java.util.Random;

public class AlarmUtil {
    private static final String TAG = "AlarmUtil";

    /**
     * interval is the width of the random window in milliseconds and must be positive, because
     * nextInt throws otherwise. Example: dayOffset 0 and interval 3600000 picks a time between
     * 00:00 and 01:00 today, and if that time has passed it moves one day later.
     */
    public static void scheduleAnalyzeAlarm(Context context, int interval, int dayOffset) {
        Random rnd = new Random();
        long random = rnd.nextInt(interval);
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long triggerTime = calendar.getTimeInMillis() + random;
        if (now > triggerTime) {
            calendar.setTimeInMillis(triggerTime);
            calendar.add(Calendar.DATE, 1);
            triggerTime = calendar.getTimeInMillis();
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent("com.bradator.global.service.WAKE");
        i.setClass(context, AnalyzeService.class);
        // The same request code with FLAG_UPDATE_CURRENT yields a matching PendingIntent, so each
        // call replaces the earlier alarm.
        PendingIntent pi = PendingIntent.getService(context, AnalyzeService.WAKE_REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses exact delivery allowed while idle on API 23+, exact delivery on API 19+, and plain
        // set below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }
    }
}
