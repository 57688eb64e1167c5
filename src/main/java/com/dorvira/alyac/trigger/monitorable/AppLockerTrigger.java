/*
 * Tracks the current foreground package and fires the singleton's trigger on every successful tick
 * rather than only on changes. The parent gets a 300 ms interval. Each run of the task from
 * createTimerTask chooses usage-stats events when access is enabled, the top running task before
 * Lollipop, or the first foreground process otherwise. The result goes into a shared field read
 * through getCurrentForegroundPackageName, so listeners see the same package again and again and
 * must compare it themselves.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.PermissionUtil;
import com.dorvira.alyac.trigger.Trigger;

import java.util.List;
import java.util.TimerTask;

@Trigger.AsSingleton(wrapper = UniqueTimerSchedulerForAppLaunchingTrigger.class)
@Trigger.OnlyScreenOn
public class AppLockerTrigger extends UniqueTimerSchedulerForAppLaunchingTrigger {
    private static AppLockerTrigger mInstance;
    private UsageStatsManager mUsageStatsManager;
    private UsageEvents.Event mEvent;
    /**
     * The 300 ms timer interval is ten times shorter than the 3000 ms event window below.
     */
    public static final long DEFAULT_MONITORING_INTERVAL = 300;
    /**
     * Each usage-stats query covers the last 3 seconds, so consecutive 300 ms ticks overlap and
     * see the same events again.
     */
    private final long USAGE_EVENT_QUERY_INTERVAL = 3000;
    /**
     * The field starts empty, not null, so the equals checks below cannot throw before the first
     * package is found.
     */
    private String mCurrentForegroundPackageName = "";

    private AppLockerTrigger() {
        super(true, DEFAULT_MONITORING_INTERVAL, AppLockerTrigger.class.getSimpleName());
        if (PermissionUtil.isUsageStatsAvailable()) {
            mUsageStatsManager = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            mEvent = new UsageEvents.Event();
        }
    }

    public static AppLockerTrigger getInstance() {
        if (mInstance == null) {
            synchronized (AppLockerTrigger.class) {
                if (mInstance == null) {
                    mInstance = new AppLockerTrigger();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void prepare() {
        if (!isPrepared()) {
            super.prepare();
        }
    }

    @Override
    public void release() {
        if (isPrepared()) {
            super.release();
        }
    }

    @Override
    protected TimerTask createTimerTask() {
        return new LaunchObserverTask();
    }

    private final class LaunchObserverTask extends TimerTask {

        @Override
        public void run() {
            if (PermissionUtil.isUsageStatsEnabled(getContext())) {
                checkByUsageStats();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                checkByRunningTasks();
            } else {
                checkByRunningAppProcesses();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        private void checkByUsageStats() {
            if (mUsageStatsManager == null) {
                return;
            }
            long endTime = System.currentTimeMillis();
            // Example: at 10000 ms the window runs from 7000 to 10000 ms.
            UsageEvents usageEvents = mUsageStatsManager.queryEvents(
                    endTime - USAGE_EVENT_QUERY_INTERVAL,
                    endTime);

            if (usageEvents != null) {
                // There is no early exit, so every foreground event in the window overwrites the
                // field and the latest one wins.
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(mEvent);

                    if (mEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                            && 0 <= mEvent.getTimeStamp()) {    // 최소 시간보다 이후에 발생한 이벤트만 체크한다.
                        mCurrentForegroundPackageName = mEvent.getPackageName();
                    }
                }
            }
            // This fires even when the query returned null or held no foreground event, leaving
            // the previous package in place.
            getInstance().onTrigger(AppLockerTrigger.this);
        }

        private void checkByRunningTasks() {
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return;
            }

            // Only the front-most task is requested.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return;
            }

            ComponentName runningActivity = tasks.get(0).topActivity;
            if (runningActivity == null) {
                return;
            }

            String packageName = runningActivity.getPackageName();
            if (!mCurrentForegroundPackageName.equals(packageName)) {
                mCurrentForegroundPackageName = packageName;
            }
            // This fires only when a top activity was found; the three null checks above return
            // without firing.
            getInstance().onTrigger(AppLockerTrigger.this);
        }

        private void checkByRunningAppProcesses() {
            try {
                ActivityManager am = (ActivityManager) getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
                // The loop stops at the first foreground-importance process; if none is found, the
                // old package is kept but the trigger still fires.
                for (ActivityManager.RunningAppProcessInfo info : pids) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (info.pkgList != null && info.pkgList.length > 0) {
                            String packageName = info.pkgList[0];
                            if (!mCurrentForegroundPackageName.equals(packageName)) {
                                mCurrentForegroundPackageName = packageName;
                            }
                        }
                        break;
                    }
                }
                getInstance().onTrigger(AppLockerTrigger.this);
            } catch (Exception e) {
                DebugLog.exception(e);
            }
        }
    }

    public String getCurrentForegroundPackageName() {
        return mCurrentForegroundPackageName;
    }
}
