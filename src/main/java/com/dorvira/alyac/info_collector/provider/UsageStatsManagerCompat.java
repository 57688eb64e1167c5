/*
 * Builds a list of per-package usage statistics for a time range behind the UsageStatsCompat
 * interface. When AndroidVersion.isOverLollipopMR1() is true, it asks the system UsageStatsManager
 * and wraps each result in UsageStatsCompatNew. If that path is skipped or throws, it falls back
 * to PackageEventModel rows read through QueryHelper. It groups those rows by package into
 * UsageStatsCompatOld values and adds up foreground time from the order of events. Callers see
 * only the interface and cannot tell which path produced an entry.
 */
package com.dorvira.alyac.info_collector.provider;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.AndroidVersion;
import com.dorvira.alyac.info_collector.db_orm.QueryHelper;
import com.dorvira.alyac.info_collector.db_orm.history.PackageEventModel;
import com.dorvira.alyac.info_collector.db_orm.history.PackageEventModel_Table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UsageStatsManagerCompat {

    private final Context mContext;

    public UsageStatsManagerCompat(Context context) {
        mContext = context;
    }

    /**
     * intervalType is passed through only on the system path; the database fallback uses just
     * beginTime and endTime.
     */
    public List<UsageStatsCompat> queryUsageStats(int intervalType, long beginTime, long endTime) {
        List<UsageStatsCompat> usageStatsList = new ArrayList<>();
        // Any exception in this block, including a null result list from the service, is logged
        // and the method continues to the database fallback instead of failing.
        if (AndroidVersion.isOverLollipopMR1()) {
            try {
                UsageStatsManager usageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
                List<UsageStats> results = usageStatsManager.queryUsageStats(intervalType, beginTime, endTime);
                for (UsageStats usageStats : results) {
                    usageStatsList.add(new UsageStatsCompatNew(usageStats));
                }
                return usageStatsList;
            } catch (Exception e) {
                DebugLog.exception(e);
            }
        }

        // 예외가 발생했거나, 롤리팝 이하 버젼인 경우 아래의 로직을 따른다.
        QueryHelper<PackageEventModel> queryHelper = new QueryHelper<>(PackageEventModel.class);
        // 해당 기간 중에 기록된 패키지 이벤트
        List<PackageEventModel> events = queryHelper.getWhereTimeRange(PackageEventModel_Table.timestamp, beginTime, endTime);
        // Each package is summarised once: HashSet.add returns false for a package already seen,
        // so later events of that package are skipped.
        Set<String> addedPackages = new HashSet<>();
        for (PackageEventModel event : events) {
            if (!addedPackages.add(event.packageName)) {
                continue;
            }
            // 해당 기간 중에 해당 패키지가 발생한 이벤트 리스트
            List<PackageEventModel> eventsOfPackage = queryHelper.getWhereTimeRange(PackageEventModel_Table.package_name, event.packageName, PackageEventModel_Table.timestamp, beginTime, endTime);

            UsageStatsCompatOld uasageStats = new UsageStatsCompatOld();
            uasageStats.mPackageName = event.packageName;
            // First and last are taken as element 0 and the final element of the returned list, so
            // they depend on the order in which QueryHelper returns rows; the last timestamp also
            // serves as last-time-used.
            uasageStats.mFirstTimeStamp = eventsOfPackage.get(0).timestamp;
            uasageStats.mLastTimeTimeStamp = eventsOfPackage.get(eventsOfPackage.size() - 1).timestamp;
            uasageStats.mLastTimeUesd = eventsOfPackage.get(eventsOfPackage.size() - 1).timestamp;
            // The full multi-package event list is passed rather than eventsOfPackage, because a
            // foreground period is closed by whatever event comes next, even one from another
            // package.
            uasageStats.mTotalTimeInForeground = getTotalTimeInForeground(event.packageName, events);
            usageStatsList.add(uasageStats);
        }

        return usageStatsList;
    }

    /**
     * Sums the lengths of foreground periods for packageName. A period opens at a foreground event
     * of that package and closes at the next event that is not one. For example, A fg at 100, B at
     * 160, A fg at 200 and A non-fg at 230 give 60 + 30 = 90.
     */
    private long getTotalTimeInForeground(String packageName, List<PackageEventModel> events) {
        boolean isForeground = false;
        long timeStamp = -1;
        long eatingTime = 0;
        for (PackageEventModel event : events) {
            // Another foreground event of the same package while one is already open moves the
            // start forward. So A fg 100, A fg 150, B 170 yields 20, not 70.
            if (packageName.equals(event.packageName) && event.is_foreground) {
                isForeground = true;
                timeStamp = event.timestamp;
            } else if (isForeground) {
                eatingTime += event.timestamp - timeStamp;
                isForeground = false;
                timeStamp = -1;
            }
        }
        return eatingTime;
    }

    /**
     * Thin adapter that passes each getter straight to the platform UsageStats object.
     */
    @TargetApi(21)
    private class UsageStatsCompatNew implements UsageStatsCompat {
        private final UsageStats mUsageStats;

        UsageStatsCompatNew(UsageStats usageStats) {
            mUsageStats = usageStats;
        }

        @Override
        public String getPackageName() {
            return mUsageStats.getPackageName();
        }

        @Override
        public long getFirstTimeStamp() {
            return mUsageStats.getFirstTimeStamp();
        }

        @Override
        public long getLastTimeStamp() {
            return mUsageStats.getLastTimeStamp();
        }

        @Override
        public long getLastTimeUsed() {
            return mUsageStats.getLastTimeUsed();
        }

        @Override
        public long getTotalTimeInForeground() {
            return mUsageStats.getTotalTimeInForeground();
        }
    }

    /**
     * Plain value holder filled field by field by the database fallback in queryUsageStats.
     */
    private class UsageStatsCompatOld implements UsageStatsCompat {
        private String mPackageName;
        private long mFirstTimeStamp;
        private long mLastTimeTimeStamp;
        private long mLastTimeUesd;
        private long mTotalTimeInForeground;

        @Override
        public String getPackageName() {
            return mPackageName;
        }

        @Override
        public long getFirstTimeStamp() {
            return mFirstTimeStamp;
        }

        @Override
        public long getLastTimeStamp() {
            return mLastTimeTimeStamp;
        }

        @Override
        public long getLastTimeUsed() {
            return mLastTimeUesd;
        }

        @Override
        public long getTotalTimeInForeground() {
            return mTotalTimeInForeground;
        }
    }
}
