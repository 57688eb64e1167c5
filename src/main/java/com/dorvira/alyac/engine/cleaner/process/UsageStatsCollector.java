/*
 * Gathers the last-used time of each package from the platform usage stats service and answers
 * per-package lookups. queryStats must run first; until then every queryLastUsage call returns 0.
 * Results pile up in mUsageMap across calls and are never removed. Negative return codes report
 * the outcome, while 0 means no data.
 */
package com.dorvira.alyac.engine.cleaner.process;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.dorvira.alyac.common_utils.utils.AndroidVersion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UsageStatsCollector {
    /**
     * -1: the API exists but access is denied. -2: the API is unavailable on this OS. -3: the
     * query ran. These differ from 0, the no-data value.
     */
    static final long ERROR_NO_PERMISSION = -1;
    static final long ERROR_NO_API = -2;
    static final long ERROR_OK = -3;
    static final long ERROR_NO_DATA = 0;

    protected Context mContext;
    private Map<String, Long> mUsageMap;

    UsageStatsCollector(Context ctx) {
        mContext = ctx;
        mUsageMap = new HashMap<>();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    long queryStats() {
        long result = ERROR_NO_DATA;

        if (isPermissionGranted() == false) {
            // When permission is refused, this separates "the user can grant access" from "this OS
            // cannot provide stats".
            result = canUsageStatsAPI() ? ERROR_NO_PERMISSION : ERROR_NO_API;
        } else {
            UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            // Asks for yearly buckets from time 0 up to now, so each package can appear in several
            // buckets; the map keeps one time per package.
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, 0, System.currentTimeMillis());
            for (UsageStats us : stats) {
                // Skips entries whose last-used time lies in the future compared with the current
                // clock.
                if (us.getLastTimeUsed() > System.currentTimeMillis()) {
                    continue;
                }

                // keep the most recent last-used time per package
                if (mUsageMap.containsKey(us.getPackageName())
                        && mUsageMap.get(us.getPackageName()) > us.getLastTimeUsed()) {
                } else {
                    mUsageMap.put(us.getPackageName(), us.getLastTimeUsed());
                }
            }

            result = ERROR_OK;
        }
        return result;
    }

    long queryLastUsage(String packageName) {
        // Returns 0 for a package with no entry, for example one never seen by queryStats.
        return mUsageMap.containsKey(packageName) ? mUsageMap.get(packageName) : ERROR_NO_DATA;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    boolean isPermissionGranted() {
        if (!canUsageStatsAPI())
            return false;

        AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        // Checks the usage-stats app-op for this app's own uid and package. Only MODE_ALLOWED
        // counts, so MODE_DEFAULT or MODE_IGNORED give false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), mContext.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    boolean canUsageStatsAPI() {
        return AndroidVersion.isOverLollipop();
    }
}
