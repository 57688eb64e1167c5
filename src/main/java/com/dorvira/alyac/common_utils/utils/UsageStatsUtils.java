/*
 * Checks whether this app may read usage statistics, and asks UsageStatsManager for per-app usage
 * records over a time range that ends now unless a caller passes an end.
 */
package com.dorvira.alyac.common_utils.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 최근 사용 앱 목록 도우미
 */
@TargetApi(21)
public class UsageStatsUtils {
    /**
     * Below the AndroidVersion.isOverLollipop() gate this gives false. Otherwise only MODE_ALLOWED
     * for this uid counts as access.
     */
    public static boolean isAbleQueryUsageStats(final Context context) {
        if (!AndroidVersion.isOverLollipop()) {
            return false;
        }

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        boolean granted = mode == AppOpsManager.MODE_ALLOWED;
        return granted;
    }

    public static List<UsageStats> getUsageStatistics(final Context context, final long startTime) {
        long endTime = System.currentTimeMillis();
        return getUsageStatistics(context, startTime, endTime);
    }

    public static List<UsageStats> getUsageStatistics(final Context context, final long startTime, final long endTime) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // INTERVAL_BEST lets the system choose the bucket size that fits the requested range.
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime, endTime);
        return queryUsageStats;
    }
}
