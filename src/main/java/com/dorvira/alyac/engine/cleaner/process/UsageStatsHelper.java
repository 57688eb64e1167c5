/*
 * Reads usage stats over a recent window that starts at a begin time fixed when the helper is
 * built and ends at each call's current time. Keeping one helper around longer makes the window
 * stretch past three hours.
 */
package com.dorvira.alyac.engine.cleaner.process;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateFormat;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.util.List;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
class UsageStatsHelper {
    private UsageStatsManager mUsageStatsManager;
    private long mBeginTime;
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms.
     */
    private static final long MAX_ELAPSED_TIME = 3 * 60 * 60 * 1000;

    UsageStatsHelper(Context context) {
        mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        // 범위를 3시간으로 한다
        long elapsedTime = SystemClock.elapsedRealtime();
        // The window is three hours, or time since boot if shorter. Example: 40 minutes after
        // boot, elapsedRealtime is 2,400,000, so the begin time is 40 minutes before now, not 3
        // hours.
        mBeginTime = System.currentTimeMillis() - (MAX_ELAPSED_TIME <= elapsedTime ? MAX_ELAPSED_TIME : elapsedTime);
        DebugLog.d("qa_boost", "beginTime : " + DateFormat.format("yyyyMMdd HHmmss", mBeginTime).toString());
    }

    /**
     * Static, so it can be checked before building a helper; it returns true only for
     * MODE_ALLOWED.
     */
    static boolean isAbleQueryUsageStats(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    List<UsageStats> getUsageStatistics() {
        // INTERVAL_BEST lets the service pick the bucket size that fits the span from mBeginTime
        // to now.
        return  mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                mBeginTime, System.currentTimeMillis());
    }

    long getBeginTime() {
        return mBeginTime;
    }
}
