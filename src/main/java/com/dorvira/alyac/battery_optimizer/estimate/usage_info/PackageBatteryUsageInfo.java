/*
 * Holds one package's usage-stats entries and derives from them, at initialization, its foreground
 * time, network traffic and a combined battery score used for ranking. One of the initialize
 * overloads must run before the numbers mean anything; until then they are zero. The Context
 * overload queries the stats itself and filters them by package, while the list overload takes
 * entries the caller has already grouped.
 */
package com.dorvira.alyac.battery_optimizer.estimate.usage_info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;

import com.dorvira.alyac.info_collector.provider.UsageStatsCompat;
import com.dorvira.alyac.info_collector.provider.UsageStatsManagerCompat;

import java.util.ArrayList;
import java.util.List;

public class PackageBatteryUsageInfo {
    private boolean mStopped;
    private boolean mIsInitialized;

    private PackageInfo mPackageInfo;
    private List<UsageStatsCompat> mUsageStats;
    private long mBatteryConsumeValue;
    private long mTotalTimeInForeground;
    private long mTrafficUsage;

    PackageBatteryUsageInfo(PackageInfo packageInfo) {
        mUsageStats = new ArrayList<>();
        mBatteryConsumeValue = 0;
        mTotalTimeInForeground = 0;
        mPackageInfo = packageInfo;
    }

    /**
     * Appends rather than replaces, so calling it twice counts matching entries twice.
     */
    public void initialize(Context context, long begin, long end) {
        UsageStatsManagerCompat usageStatsManagerCompat = new UsageStatsManagerCompat(context);
        // 0: daily interval
        List<UsageStatsCompat> usageStatsList = usageStatsManagerCompat.queryUsageStats(0, begin, end);

        for (UsageStatsCompat u : usageStatsList) {
            if (u.getPackageName().equals(mPackageInfo.packageName)) {
                mUsageStats.add(u);
            }
        }

        initialize();
    }

    public void initialize(List<UsageStatsCompat> list) {
        mUsageStats.clear();
        // The list must not be null, because addAll throws on null.
        mUsageStats.addAll(list);
        initialize();
    }

    private void initialize() {
        // TrafficStats counts bytes per uid cumulatively, so this value is not limited to the
        // stats window and covers every package sharing the uid.
        mTrafficUsage = TrafficStats.getUidRxBytes(mPackageInfo.applicationInfo.uid) + TrafficStats.getUidTxBytes(mPackageInfo.applicationInfo.uid);
        mTotalTimeInForeground = calcTotalTimeInForeground();
        // Foreground time plus traffic in whole KiB: 5000 and 2,048,000 bytes give 5000 + 2000 =
        // 7000, and under 1024 bytes adds nothing.
        mBatteryConsumeValue = mTotalTimeInForeground + mTrafficUsage / 1024;

        mIsInitialized = true;
    }

    private long calcTotalTimeInForeground() {
        if (mUsageStats.isEmpty()) {
            return 0;
        }
        long result = 0;
        for (UsageStatsCompat u : mUsageStats) {
            result += u.getTotalTimeInForeground();
        }
        return result;
    }

    public String getPackageName() {
        return mPackageInfo.packageName;
    }

    /**
     * Takes the last entry in list order, not the largest timestamp, and returns 0 when there are
     * no entries.
     */
    public Long getLastTimeStamp() { return mUsageStats.isEmpty() ? 0 : mUsageStats.get(mUsageStats.size() - 1).getLastTimeStamp(); }

    public Long getLastTimeUsed() { return mUsageStats.isEmpty() ? 0 : mUsageStats.get(mUsageStats.size() - 1).getLastTimeUsed(); }

    public Long getTotalTimeInForeground() { return mTotalTimeInForeground; }

    public Long getBatteryConsumeValue() {
        return mBatteryConsumeValue;
    }

    public Long getTrafficUsage() {
        return mTrafficUsage;
    }

    /**
     * Set by the list builder when the package has no running process.
     */
    public void setStopped(boolean stop) {
        mStopped = stop;
    }

    public boolean isStopped() {
        return mStopped;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }
}
