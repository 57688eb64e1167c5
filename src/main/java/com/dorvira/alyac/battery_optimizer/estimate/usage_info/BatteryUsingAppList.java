/*
 * A process-wide singleton that builds the list of launchable apps with recent usage and ranks
 * them by an estimated battery cost. refreshList queries usage stats for the window set by
 * mTimeRange and groups them by package. It marks apps without a running process as stopped and
 * rebuilds mBatteryUsingAppSet, which stays ordered by mBatteryUsageOrderComparator. It then
 * copies the non-stopped entries into mRunningBatteryUsingAppList. setContext must be called
 * before refreshList or any name comparison, because every package lookup goes through mContext.
 * The running list is guarded by its own lock and handed out as copies, while the sorted set is
 * shared directly.
 */
package com.dorvira.alyac.battery_optimizer.estimate.usage_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.PackageUtils;
import com.dorvira.alyac.info_collector.provider.UsageStatsCompat;
import com.dorvira.alyac.info_collector.provider.UsageStatsManagerCompat;
import com.dorvira.util.android.system_util.ApplicationFlagParser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public enum  BatteryUsingAppList {
    INSTANCE;

    @SuppressLint("StaticFieldLeak")
    private Context mContext;

    /**
     * Maps each sort type to a comparator and is filled in the constructor; SORT_TYPE_NONE has no
     * entry, so getSortComparator returns null for it.
     */
    private EnumMap<SortTypes, Comparator<PackageBatteryUsageInfo>> mSortComparator = new EnumMap<>(SortTypes.class);
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Non-stopped subset of the last completed refresh, in battery order; every read and write
     * locks on this list itself.
     */
    private final List<PackageBatteryUsageInfo> mRunningBatteryUsingAppList = new ArrayList<>();

    /**
     * Window used by the next refreshList; changing it has no effect on the current contents until
     * the list is refreshed again.
     */
    private TimeRange mTimeRange = TimeRange.LAST_THREE_HOURS;

    private Comparator<PackageBatteryUsageInfo> mBatteryUsageOrderComparator = new Comparator<PackageBatteryUsageInfo>() {
        @Override
        public int compare(PackageBatteryUsageInfo lhs, PackageBatteryUsageInfo rhs) {
            if (lhs == null || rhs == null || lhs.getBatteryConsumeValue() == null || rhs.getBatteryConsumeValue() == null) return 0;
            // Negated so higher values sort first: with 900 against 400, compareTo gives 1, which
            // is negated to -1 and puts 900 ahead. Equal values fall back to label order.
            int result = -lhs.getBatteryConsumeValue().compareTo(rhs.getBatteryConsumeValue());
            return (result == 0) ? mNameOrderComparator.compare(lhs, rhs) : result;
        }
    };

    private Comparator<PackageBatteryUsageInfo> mLastUseOrderComparator = new Comparator<PackageBatteryUsageInfo>() {
        @Override
        public int compare(PackageBatteryUsageInfo lhs, PackageBatteryUsageInfo rhs) {
            if (lhs == null || rhs == null || lhs.getLastTimeUsed() == null || rhs.getLastTimeUsed() == null) return 0;
            // Most recent use first; entries with no usage stats report 0 and so sink to the end.
            int result = -Long.compare(lhs.getLastTimeUsed(), rhs.getLastTimeUsed());
            return (result == 0) ? mNameOrderComparator.compare(lhs, rhs) : result;
        }
    };

    private Comparator<PackageBatteryUsageInfo> mTrafficUsageOrderComparator = new Comparator<PackageBatteryUsageInfo>() {
        @Override
        public int compare(PackageBatteryUsageInfo lhs, PackageBatteryUsageInfo rhs) {
            if (lhs == null || rhs == null || lhs.getTrafficUsage() == null || rhs.getTrafficUsage() == null) return 0;
            // Descending by received plus sent bytes, with ties broken by label.
            int result = -lhs.getTrafficUsage().compareTo(rhs.getTrafficUsage());
            return (result == 0) ? mNameOrderComparator.compare(lhs, rhs) : result;
        }
    };

    /**
     * Orders by app label using the Collator for the default locale; when a label is missing or
     * the package cannot be found, it reports the pair as equal.
     */
    private Comparator<PackageBatteryUsageInfo> mNameOrderComparator = new Comparator<PackageBatteryUsageInfo>() {
        @Override
        public int compare(PackageBatteryUsageInfo lhs, PackageBatteryUsageInfo rhs) {
            if (lhs == null || rhs == null || lhs.getBatteryConsumeValue() == null || rhs.getBatteryConsumeValue() == null) return 0;
            try {
                String leftLabel = PackageUtils.getLabel(mContext, lhs.getPackageName());
                String rightLabel = PackageUtils.getLabel(mContext, rhs.getPackageName());
                if (leftLabel != null && rightLabel != null) {
                    return Collator.getInstance().compare(leftLabel, rightLabel);
                }
            } catch (PackageManager.NameNotFoundException ignored) { }
            return 0;
        }
    };

    BatteryUsingAppList() {
        mSortComparator.put(SortTypes.SORT_TYPE_BATTERY, mBatteryUsageOrderComparator);
        mSortComparator.put(SortTypes.SORT_TYPE_LASTUSED, mLastUseOrderComparator);
        mSortComparator.put(SortTypes.SORT_TYPE_TRAFFIC, mTrafficUsageOrderComparator);
        mSortComparator.put(SortTypes.SORT_TYPE_NAME, mNameOrderComparator);
    }

    /**
     * Field initializers run in declaration order, so mBatteryUsageOrderComparator is already set
     * here. As a TreeSet, it treats two entries the comparator calls equal as one and keeps the
     * first added; getSet hands out this live set, not a copy.
     */
    SortedSet<PackageBatteryUsageInfo> mBatteryUsingAppSet = new TreeSet<>(mBatteryUsageOrderComparator);

    public SortedSet<PackageBatteryUsageInfo> getSet() {
        return mBatteryUsingAppSet;
    }

    /**
     * Copies under the lock so callers can iterate without holding it while refreshList rebuilds
     * the list.
     */
    public List<PackageBatteryUsageInfo> getRunningBatteryUsingAppList() {
        List<PackageBatteryUsageInfo> result = new ArrayList<>();
        synchronized (mRunningBatteryUsingAppList) {
            result.addAll(mRunningBatteryUsingAppList);
        }
        return result;
    }

    /**
     * The app's share, in percent, of the battery value of all running apps; 0 when they have none.
     */
    public float getUsingPercentage(PackageBatteryUsageInfo info) {
        // For example, running values 300 and 700 give a total of 1000, so an app with 300 gets
        // 30.0; the app itself need not be in the running list.
        long total = 0;
        for (PackageBatteryUsageInfo running : getRunningBatteryUsingAppList()) {
            total += running.getBatteryConsumeValue();
        }
        return total > 0 ? info.getBatteryConsumeValue() * 100f / total : 0f;
    }

    public void removeBatteryUsingAppListItem(PackageBatteryUsageInfo info) {
        synchronized (mRunningBatteryUsingAppList) {
            // Relies on equals, which PackageBatteryUsageInfo does not override, so only the same
            // instance is removed.
            mRunningBatteryUsingAppList.remove(info);
        }
    }

    public void refreshList(RefreshProgressListener refreshProgressListener, Cancelable cancelable) {
        // The start of the window is recomputed from the current time on each call, and the end is
        // now.
        long beginOfDay = mTimeRange.getCalendar().getTimeInMillis();
        long endOfDay = System.currentTimeMillis();

        UsageStatsManagerCompat usageStatsManagerCompat = new UsageStatsManagerCompat(mContext);
        // 4: best-fitting interval
        List<UsageStatsCompat> usageStatsList = usageStatsManagerCompat.queryUsageStats(4, beginOfDay, endOfDay);

        Map<String, List<UsageStatsCompat>> usageStatsMap;
        usageStatsMap = new HashMap<>();

        Set<String> launchedPackage = new HashSet<>();
        // Groups every stats entry by package name; a package may appear in several entries, and
        // all are kept in their original order.
        for (UsageStatsCompat u : usageStatsList) {
            // Cancelling here returns before the set is touched, leaving the previous results
            // intact.
            if (cancelable != null && cancelable.isCanceled()) {
                return;
            }
            launchedPackage.add(u.getPackageName());
            if (!usageStatsMap.containsKey(u.getPackageName())) {
                usageStatsMap.put(u.getPackageName(), new ArrayList<UsageStatsCompat>());
            }
            usageStatsMap.get(u.getPackageName()).add(u);
        }

        // 실행중 + 설치된 패키지
        List<PackageInfo> runningProcessApps = new ApplicationFlagParser(mContext).parse().getRunningPackages();
        Set<String> installedAndRunningPackage = new HashSet<>();
        for (PackageInfo packageInfo : runningProcessApps) {
            if (cancelable != null && cancelable.isCanceled()) {
                return;
            }
            installedAndRunningPackage.add(packageInfo.packageName);
        }

        // From here on the set is rebuilt in place; a cancel after this point returns with the set
        // partly filled, while mRunningBatteryUsingAppList still holds the previous run.
        mBatteryUsingAppSet.clear();

        int progress = 0;
        int totalCount = launchedPackage.size();
        for (String packageName : launchedPackage) {
            if (refreshProgressListener != null) {
                progress++;
                // Counted before the lookup, so skipped packages still advance it: with 8 packages
                // the third call reports 3*100/8 = 37 after truncation. An empty set never enters
                // the loop, so it never divides by zero.
                refreshProgressListener.onRefreshProgress((int)((float)progress * 100f / (float)totalCount));
            }
            try {
                if (cancelable != null && cancelable.isCanceled()) {
                    return;
                }
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
                // Skips this app itself and any package without a launcher entry point.
                if (!packageInfo.packageName.equals(mContext.getApplicationContext().getPackageName())
                    && mContext.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null) {
                    PackageBatteryUsageInfo info = new PackageBatteryUsageInfo(packageInfo);
                    // Packages with usage but no running process are still listed, flagged as
                    // stopped.
                    if (!installedAndRunningPackage.contains(packageName)) {
                        info.setStopped(true);
                    }
                    // The map always has an entry here because the name came from the same loop
                    // that filled it.
                    info.initialize(usageStatsMap.get(packageName));
                    mBatteryUsingAppSet.add(info);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that appears in usage stats but is no longer installed is logged and
                // skipped.
                DebugLog.exception(e);
            }

        }

        // Iterating the sorted set keeps the running list in battery order.
        synchronized (mRunningBatteryUsingAppList) {
            mRunningBatteryUsingAppList.clear();
            for (PackageBatteryUsageInfo info : mBatteryUsingAppSet) {
                if (!info.isStopped()) {
                    mRunningBatteryUsingAppList.add(info);
                }
            }
        }
    }

    public TimeRange getTimeRange() {
        return mTimeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.mTimeRange = timeRange;
    }

    public int size() {
        return mBatteryUsingAppSet.size();
    }

    public Comparator<PackageBatteryUsageInfo> getSortComparator(SortTypes which) {
        return mSortComparator.get(which);
    }

    /**
     * Polled between steps of refreshList; returning true makes it return early.
     */
    public interface Cancelable {
        boolean isCanceled();
    }

    /**
     * Called once per used package with the share processed so far, reaching 100 on the last.
     */
    public interface RefreshProgressListener {
        void onRefreshProgress(int progress);
    }
}
