/*
 * Keeps a cached list of running user apps and kills the ones chosen, sorting each app against two
 * white lists. A scan collects the processes by package, skips this app, stopped apps and ignored
 * apps, and turns each remaining app into a ProcessInfo with its pids, PSS memory, clear type and
 * the user's decision. killProcess queues ProcessInfo objects in ProcessKiller; the objects are
 * shared with the cache, so the statuses set during the kill decide which entries survive it. The
 * two white lists are loaded lazily under the object's lock. Listeners are told of every step
 * through a single fire helper.
 */
package com.dorvira.alyac.engine.cleaner.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.RemoteException;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.PackageUtils;
import com.dorvira.alyac.engine.cleaner.process.whitelist.AbstractSystemWhilteListManager;
import com.dorvira.alyac.engine.cleaner.process.whitelist.AbstractUserWhiteListManager;
import com.dorvira.alyac.engine.cleaner.process.whitelist.DBUserWhiteListManager;
import com.dorvira.alyac.engine.cleaner.process.whitelist.JsonSystemWhiteListManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-cleaning engine behind ProcessCleanerProxy. It lists the running user apps with the
 * memory their processes use, sorts them against the system white list (kill_process_db.dat) and
 * the user's white list, and kills the chosen ones through ProcessKiller. Every call works on the
 * calling thread and fires the callbacks there.
 */
public class ProcessCleaner {
    private static final String TAG = "ProcessCleaner";
    /**
     * Preference key for the time of the last run that left nothing killable; it lives in the
     * preferences file of this cleaner's from.
     */
    private static final String KEY_CLEAN_ALL_TIME = "clean_all_process_time";

    private final Context mContext;
    private final ActivityManager mActivityManager;
    private final SharedPreferences mPrefs;
    /**
     * A copy-on-write list lets a callback add or remove callbacks while fire is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<ProcessCleanerCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final ProcessKiller mKiller;
    private final AbstractSystemWhilteListManager mSystemWhiteList;
    /**
     * Set from the result of the last load, so a failed load is tried again on the next access.
     */
    private boolean mSystemWhiteListLoaded;
    private AbstractUserWhiteListManager mUserWhiteList;
    private boolean mUserWhiteListLoaded;
    /**
     * True takes scan candidates from the launchable apps; false takes every installed non-system
     * app.
     */
    private boolean mIsUsedBaseUserLaunchAbleApp = true;

    /**
     * Only ever replaced as a whole, under the lock; readers get a copy from
     * getRunningProcessList.
     */
    private List<ProcessInfo> mRunningProcessList = new ArrayList<>();
    private long mRunningProcessListTime;
    /**
     * Defaults to 0, so until it is set every request scans again.
     */
    private int mCacheAbleInterval;
    /**
     * Defaults to 0, so until it is set isCleanAllProcess is always false.
     */
    private int mOptimizeInterval;
    /**
     * Volatile because the status getters may be polled from a thread other than the one running
     * the work.
     */
    private volatile boolean mIsGetTaskWorking;
    private volatile boolean mIsKillTasking;

    /**
     * One callback invocation as a lambda, so fire can catch the RemoteException of each listener
     * separately.
     */
    private interface Event {
        void fire(ProcessCleanerCallback callback) throws RemoteException;
    }

    /**
     * from names the caller; each caller keeps its own clean-all time.
     */
    public ProcessCleaner(Context context, String from) {
        mContext = context;
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Example: from "main" uses the preferences file "ProcessCleaner_main".
        mPrefs = context.getSharedPreferences(TAG + "_" + from, Context.MODE_PRIVATE);
        mSystemWhiteList = new JsonSystemWhiteListManager(context);
        mUserWhiteList = new DBUserWhiteListManager(context);
        // Converts the killer's events into this cleaner's callbacks.
        mKiller = new ProcessKiller(context, new ProcessKiller.onTaskListener() {
            @Override
            public void onKillProcess(String processorName, int useMemoryKB, final int curProgress, final int total) {
                // ProcessKiller names the process "<package> <label>"; package names hold no space.
                int space = processorName.indexOf(' ');
                // Example: "com.example.app Example" gives "com.example.app"; a name without a
                // space is used whole.
                final String pkg = space < 0 ? processorName : processorName.substring(0, space);
                fire(callback -> callback.onProgressKillProcess(pkg, curProgress, total));
            }

            @Override
            public void onComplete(final int clearTaskCount, final long clearMemoryKB) {
                fire(callback -> callback.onFinishKillProcess(clearTaskCount, clearMemoryKB));
            }

            @Override
            public void onCancel(final int clearTaskCount, final long clearMemoryKB) {
                fire(callback -> callback.onCancelKillProcess(clearTaskCount, clearMemoryKB));
            }
        });
    }

    private void fire(Event event) {
        // A listener that throws RemoteException is logged and skipped, and the remaining
        // listeners are still called.
        for (ProcessCleanerCallback callback : mCallbacks) {
            try {
                event.fire(callback);
            } catch (RemoteException e) {
                DebugLog.exception(e);
            }
        }
    }

    public void addCallback(ProcessCleanerCallback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(ProcessCleanerCallback callback) {
        mCallbacks.remove(callback);
    }

    /*--------------------------------------------------------------------------------------
                * white lists
    --------------------------------------------------------------------------------------*/

    public void setIsUsedBaseUserLaunchAbleApp(boolean isBase) {
        mIsUsedBaseUserLaunchAbleApp = isBase;
    }

    public void setUserWhiteListManager(AbstractUserWhiteListManager manager) {
        mUserWhiteList = manager;
        // Clearing the flag makes the next getUserWhiteList load the new manager before using it.
        mUserWhiteListLoaded = false;
    }

    private synchronized AbstractUserWhiteListManager getUserWhiteList() {
        if (!mUserWhiteListLoaded) {
            // load runs at most once while it succeeds; its boolean result becomes the loaded
            // flag.
            mUserWhiteListLoaded = mUserWhiteList.load();
        }
        return mUserWhiteList;
    }

    private synchronized AbstractSystemWhilteListManager getSystemWhiteList() {
        if (!mSystemWhiteListLoaded) {
            // refreshWhiteListData is synchronized on the same object; Java locks are reentrant,
            // so calling it here cannot deadlock.
            refreshWhiteListData(true);
        }
        return mSystemWhiteList;
    }

    public void addUserWhiteList(String packageName, int decision) {
        // The decision is held in the manager only until saveUserWhiteList or
        // requestCheckWhiteList saves it.
        getUserWhiteList().put(packageName, decision);
    }

    /**
     * An app on the system white list stays white unless the user decides to kill it, so that
     * decision is stored instead of removing the entry.
     */
    public void removeUserWhiteList(String packageName) {
        if (getSystemClearType(packageName) == AbstractSystemWhilteListManager.TYPE_CLEAR_WHITE_LIST) {
            getUserWhiteList().put(packageName, ProcessInfo.USER_SELECT_KILL);
        } else {
            getUserWhiteList().remove(packageName);
        }
    }

    public boolean isUserWhiteList(String packageName) {
        // Only an explicit don't-kill decision counts; an app kept only by the system list gives
        // false.
        return getUserWhiteList().getDecision(packageName) == ProcessInfo.USER_SELECT_DONT_KILL;
    }

    public boolean needSyncUserWhiteListData() {
        // Reads the manager directly, without loading it and without the lock.
        return mUserWhiteList.needSyncData();
    }

    public void saveUserWhiteList() {
        mUserWhiteList.save();
    }

    /**
     * The user's decision for each installed app that has one, or TYPE_CLEAR_WHITE_LIST for an app
     * that only the system white list keeps.
     */
    public Map<String, Integer> getWhiteListInInstalledApps() {
        Map<String, Integer> result = new HashMap<>();
        // System apps are included because the system white list may name them.
        for (String packageName : getInstallPackageList(true)) {
            int decision = getUserWhiteList().getDecision(packageName);
            if (decision != ProcessInfo.USER_SELECT_NONE) {
                result.put(packageName, decision);
            } else if (getSystemClearType(packageName) == AbstractSystemWhilteListManager.TYPE_CLEAR_WHITE_LIST) {
                result.put(packageName, AbstractSystemWhilteListManager.TYPE_CLEAR_WHITE_LIST);
            }
        }
        return result;
    }

    /**
     * Installed packages other than this app, with or without the system apps.
     */
    public List<String> getInstallPackageList(boolean isIncludeSystemApp) {
        List<String> result = new ArrayList<>();
        for (PackageInfo info : PackageUtils.getInstalledPackage(mContext, 0, isIncludeSystemApp)) {
            if (!info.packageName.equals(mContext.getPackageName())) {
                result.add(info.packageName);
            }
        }
        return result;
    }

    /**
     * The highest clear type the system white list gives the package, its main process or its
     * shared user id.
     */
    private int getSystemClearType(String packageName) {
        AbstractSystemWhilteListManager whiteList = getSystemWhiteList();
        // The package name also serves as the main process name, so both lookups use it. Example:
        // if the process value is higher than the package value, the process value wins, and a
        // higher shared-user value would win over both.
        int type = Math.max(whiteList.getPackageValue(packageName), whiteList.getProcessValue(packageName));
        try {
            String sharedUserId = mContext.getPackageManager().getPackageInfo(packageName, 0).sharedUserId;
            if (sharedUserId != null) {
                type = Math.max(type, whiteList.getShardUserIDValue(sharedUserId));
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.d(TAG, e.toString());
        }
        return type;
    }

    /**
     * The user's decision comes first; without one, only the system white list keeps an app.
     */
    static boolean isKillable(int clearType, int userSelection) {
        // Examples: a user kill decision makes even a system-white-listed app killable; a
        // don't-kill decision protects any app; with no decision, only TYPE_CLEAR_WHITE_LIST
        // protects it.
        if (userSelection != ProcessInfo.USER_SELECT_NONE) {
            return userSelection == ProcessInfo.USER_SELECT_KILL;
        }
        return clearType != AbstractSystemWhilteListManager.TYPE_CLEAR_WHITE_LIST;
    }

    public List<String> getKillProcessListFilter(List<String> list) {
        List<String> result = new ArrayList<>();
        for (String packageName : list) {
            // This app is always dropped, whatever its decisions are.
            if (!packageName.equals(mContext.getPackageName())
                    && isKillable(getSystemClearType(packageName), getUserWhiteList().getDecision(packageName))) {
                result.add(packageName);
            }
        }
        return result;
    }

    /**
     * Saves pending user decisions, then reloads both white lists (another cleaner may have changed
     * the user's).
     */
    public void requestCheckWhiteList() {
        // Saving before the reload keeps decisions made here from being lost when the list is read
        // back from storage.
        if (needSyncUserWhiteListData()) {
            saveUserWhiteList();
        }
        synchronized (this) {
            // Set under the lock because getUserWhiteList reads this flag while synchronized.
            mUserWhiteListLoaded = false;
        }
        refreshWhiteListData(true);
    }

    /**
     * Takes a newer kill_process_db (bundled or downloaded) into the files folder first.
     */
    public synchronized void refreshWhiteListData(boolean isLoadData) {
        // The update runs even when isLoadData is false, so the newer data is in place before the
        // next load.
        if (mSystemWhiteList.needUpdate()) {
            mSystemWhiteList.doUpdate();
        }
        if (isLoadData) {
            mSystemWhiteListLoaded = mSystemWhiteList.loadWhiteList();
        }
    }

    /*--------------------------------------------------------------------------------------
                * running processes
    --------------------------------------------------------------------------------------*/

    public synchronized List<ProcessInfo> getRunningProcessList() {
        // Callers get a copy, so changes they make never touch the cache; the ProcessInfo objects
        // inside are shared.
        return new ArrayList<>(mRunningProcessList);
    }

    /**
     * Scans again unless the last scan is younger than the cache interval.
     */
    public void requestRunningPackageList() {
        // The flag and the start event come before the cache check, so start and finish fire even
        // when the cache is used.
        mIsGetTaskWorking = true;
        fire(ProcessCleanerCallback::onStartRunningProcessInfo);
        // Example: with an interval of 60000 and a scan 30000 ms old, the cache is kept;
        // clearProcessInfoCache sets the time to 0 so that the next request scans.
        if (System.currentTimeMillis() - mRunningProcessListTime >= mCacheAbleInterval) {
            // The slow scan runs without the lock; only the swap of the list and its time is
            // guarded.
            List<ProcessInfo> list = scanRunningProcesses();
            synchronized (this) {
                mRunningProcessList = list;
                mRunningProcessListTime = System.currentTimeMillis();
            }
        }
        mIsGetTaskWorking = false;
        fire(ProcessCleanerCallback::onFinishRunningProcessInfo);
    }

    /**
     * Candidates are the launchable apps (or all user apps); an app counts as running when one of
     * its processes is listed or it is not in the stopped state.
     */
    private List<ProcessInfo> scanRunningProcesses() {
        Map<String, List<ActivityManager.RunningAppProcessInfo>> processes = new HashMap<>();
        List<ActivityManager.RunningAppProcessInfo> running = mActivityManager.getRunningAppProcesses();
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo process : running) {
                // A process hosting several packages is listed under each of them; with no package
                // list, the process name stands in for the package.
                for (String packageName : process.pkgList == null ? new String[]{process.processName} : process.pkgList) {
                    if (!processes.containsKey(packageName)) {
                        processes.put(packageName, new ArrayList<ActivityManager.RunningAppProcessInfo>());
                    }
                    processes.get(packageName).add(process);
                }
            }
        }

        List<String> candidates = mIsUsedBaseUserLaunchAbleApp
                ? PackageUtils.getLaunchAblePackageList(mContext) : getInstallPackageList(false);
        List<ProcessInfo> result = new ArrayList<>();
        // A null candidate list yields an empty scan.
        if (candidates == null) {
            return result;
        }

        final int total = candidates.size();
        for (int i = 0; i < total; i++) {
            final String packageName = candidates.get(i);
            final int count = i + 1;
            // Progress counts every candidate from 1 to total, including those skipped below.
            fire(callback -> callback.onProgressRunningProcessInfo(packageName, count, total));

            List<ActivityManager.RunningAppProcessInfo> own = processes.get(packageName);
            if (packageName.equals(mContext.getPackageName())
                    || (own == null && !PackageUtils.isRunningPackage(mContext, packageName))) {
                continue;
            }
            int clearType = getSystemClearType(packageName);
            // Apps on the ignore list are left out of the result entirely, not just left unchosen.
            if (clearType == AbstractSystemWhilteListManager.TYPE_CLEAR_APP_IGNORELIST) {
                continue;
            }
            result.add(newProcessInfo(packageName, own, clearType));
        }
        return result;
    }

    private ProcessInfo newProcessInfo(String packageName, List<ActivityManager.RunningAppProcessInfo> processes, int clearType) {
        ProcessInfo info = new ProcessInfo();
        info.setPackageName(packageName);
        String label = null;
        try {
            label = PackageUtils.getLabel(mContext, packageName);
            info.setIsSystem(PackageUtils.isSystemPackage(mContext, packageName));
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.d(TAG, e.toString());
        }
        info.setAppLabel(label == null || label.isEmpty() ? packageName : label);

        // processes is null for an app found only by its stopped state, or when called from
        // killProcess for a package that is not cached.
        int size = processes == null ? 0 : processes.size();
        int[] pids = new int[size];
        boolean background = true;
        for (int i = 0; i < size; i++) {
            pids[i] = processes.get(i).pid;
            // A larger importance value means a less important process, so the app is background
            // only if every process is at service level or below; an app with no processes stays
            // background.
            background &= processes.get(i).importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        }
        info.setPidArr(pids);
        info.setIsBackground(background);
        info.setUseMemoryKB(getUseMemoryKB(pids));

        int userSelection = getUserWhiteList().getDecision(packageName);
        info.setClearType(clearType);
        info.setUserSelection(userSelection);
        // Example: an app marked suggest-don't-kill is shown unchosen even when isKillable allows
        // it.
        info.setIsDefaultChoosen(isKillable(clearType, userSelection)
                && clearType != AbstractSystemWhilteListManager.TYPE_CLEAR_SUGGEST_DONT_KILL);
        return info;
    }

    /**
     * Total PSS of the processes in KB; 0 where the system gives no memory information.
     */
    private int getUseMemoryKB(int[] pids) {
        // With no pids, the system call is skipped and the result is 0.
        if (pids.length == 0) {
            return 0;
        }
        int total = 0;
        try {
            // getProcessMemoryInfo returns one MemoryInfo per pid; getTotalPss is in KB and the
            // values are summed as an int.
            for (Debug.MemoryInfo memoryInfo : mActivityManager.getProcessMemoryInfo(pids)) {
                total += memoryInfo.getTotalPss();
            }
        } catch (RuntimeException e) {
            DebugLog.exception(e);
        }
        return total;
    }

    public void clearProcessInfoCache() {
        synchronized (this) {
            // A time of 0 makes the next requestRunningPackageList scan again, provided the clock
            // is ahead of the interval.
            mRunningProcessList = new ArrayList<>();
            mRunningProcessListTime = 0;
        }
    }

    public boolean isGetTaskWorking() {
        return mIsGetTaskWorking;
    }

    /**
     * In milliseconds: a scan younger than this is served from the cache.
     */
    public void setCacheAbleInterval(int interval) {
        mCacheAbleInterval = interval;
    }

    /*--------------------------------------------------------------------------------------
                * kill
    --------------------------------------------------------------------------------------*/

    /**
     * Kills the given packages (filter them with getKillProcessListFilter first), marking each with
     * the user's selection. Killed packages leave the running list; once no killable one is left
     * the clean-all time is stamped.
     */
    public void killProcess(List<String> list, int setSelection) {
        mIsKillTasking = true;
        fire(ProcessCleanerCallback::onStartKillProcess);

        Map<String, ProcessInfo> running = new HashMap<>();
        // A package missing from the snapshot is built fresh with no pids, so it adds 0 KB.
        for (ProcessInfo info : getRunningProcessList()) {
            running.put(info.getPackageName(), info);
        }
        int totalKB = 0;
        for (String packageName : list) {
            ProcessInfo info = running.get(packageName);
            if (info == null) {
                info = newProcessInfo(packageName, null, getSystemClearType(packageName));
            }
            // For cached packages, this sets the selection on the same object mRunningProcessList
            // holds, so the survivor check below sees it.
            info.setUserSelection(setSelection);
            totalKB += info.getUseMemoryKB();
            mKiller.addQueue(info);
        }
        // The count comes from the killer's queue, not from the size of the list.
        final int queued = mKiller.getQueueSize();
        final int queuedKB = totalKB;
        fire(callback -> callback.onInfoKillProcess(queued, queuedKB));

        // The loop below reads the statuses that the kill has set on the shared ProcessInfo
        // objects by the time this call returns.
        mKiller.killProcessTask(0);

        boolean killableLeft = false;
        synchronized (this) {
            List<ProcessInfo> left = new ArrayList<>();
            for (ProcessInfo info : mRunningProcessList) {
                // Entries marked STATUS_KILLING leave the cache; any surviving entry that
                // isKillable still allows prevents the stamp.
                if (info.getStatus() != ProcessInfo.STATUS_KILLING) {
                    left.add(info);
                    killableLeft |= isKillable(info.getClearType(), info.getUserSelection());
                }
            }
            mRunningProcessList = left;
        }
        if (!killableLeft) {
            // An empty cache also counts as fully cleaned and gets stamped.
            setCleanAllProcessTime();
        }
        mIsKillTasking = false;
    }

    public void killProcessInManually(String packageName) {
        List<String> list = new ArrayList<>();
        list.add(packageName);
        // A kill decision with no filter queues the package even when it is on a white list.
        killProcess(list, ProcessInfo.USER_SELECT_KILL);
    }

    public void cancelKillProcess() {
        // The onCancel event that follows comes back through the listener in the constructor.
        mKiller.cancelTask();
    }

    public boolean isKillTasking() {
        return mIsKillTasking;
    }

    /**
     * In milliseconds: for this long after cleaning everything, the device counts as optimized.
     */
    public void setOptimizeInterval(int interval) {
        mOptimizeInterval = interval;
    }

    public boolean isCleanAllProcess() {
        // Example: with an interval of 3600000 and a stamp 1000000 ms old, this is true; with no
        // stamp the value read is 0, so it is false.
        return System.currentTimeMillis() - mPrefs.getLong(KEY_CLEAN_ALL_TIME, 0) < mOptimizeInterval;
    }

    public void setCleanAllProcessTime() {
        // apply stores the value in memory at once and writes it to disk in the background.
        mPrefs.edit().putLong(KEY_CLEAN_ALL_TIME, System.currentTimeMillis()).apply();
    }
}
