/*
 * Wraps a ProcessCleaner and relays its events to three listener lists: running-process scans,
 * process kills, and whitelist gathering. The cleaner's callback object forwards each event to a
 * protected on* method here. Each on* method either posts a Message to mHandler, whose
 * handleMessage routes it by code to a dispatcher, or loops over the matching listeners directly
 * under the list's lock. The class also builds the whitelist view itself: it walks the installed
 * non-system packages, turns each into an AppInfo, and stops early when the shared ThreadCanceler
 * is set. Methods ending in Sync do their work on the calling thread, while requestCheckWhiteList,
 * requestWhiteAppInfoList and killProcessInManually each start a new Thread for it.
 */
package com.dorvira.alyac.engine.cleaner.process;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.task.ThreadCanceler;
import com.dorvira.alyac.common_utils.utils.PackageUtils;
import com.dorvira.alyac.engine.cleaner.process.whitelist.AbstractUserWhiteListManager;
import com.dorvira.alyac.engine.cleaner.process.whitelist.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProcessCleanerProxy {
    private static final String TAG = "ProcessCleanerProxy";

    /**
     * Codes are grouped by range: 100-102 are running-process scan events, 110-114 are kill events
     * and 200-203 are whitelist events. handleMessage matches these exact values to pick one of
     * the three dispatchers, so a new code must be added there as well.
     */
    public static final int TYPE_CALLBACK_START_RUNNING_PROCESS_INFO = 100;
    public static final int TYPE_CALLBACK_PROGRESS_RUNNING_PROCESS_INFO = 101;
    public static final int TYPE_CALLBACK_FINISH_RUNNING_PROCESS_INFO = 102;

    public static final int TYPE_CALLBACK_START_KILL_PROCESS = 110;
    public static final int TYPE_CALLBACK_INFO_KILL_PROCESS = 111;
    public static final int TYPE_CALLBACK_PROGRESS_KILL_PROCESS = 112;
    public static final int TYPE_CALLBACK_FINISH_KILL_PROCESS = 113;
    public static final int TYPE_CALLBACK_CANCEL_KILL_PROCESS = 114;

    public static final int TYPE_CALLBACK_START_GET_WHITELIST = 200;
    public static final int TYPE_CALLBACK_CANCEL_GET_WHITELIST = 201;
    public static final int TYPE_CALLBACK_PROGRESS_GET_WHITELIST = 202;
    public static final int TYPE_CALLBACK_FINISH_GET_WHITELIST = 203;

    protected Context mContext;
    /**
     * Created by initHandler with the no-argument Handler constructor, so it is bound to the
     * Looper of the thread that builds this proxy, and every handler-delivered callback runs on
     * that thread.
     */
    private Handler mHandler;
    private ProcessCleaner mProcessClear;
    /**
     * Chooses between posting events through mHandler and calling listeners directly. It starts
     * false, so by default listeners run on whatever thread raised the event.
     */
    private boolean mUsingHandlerNotify = false;
    /**
     * Kept as a field so that destory can detach the same instance it registered with the cleaner.
     */
    private ProcessCleanerCallback mProcessCleanerCallback;
    private UsageStatsCollector mUsageStats;
    
    /**
     * Each list is wrapped in synchronizedList, but every loop still synchronizes on the list
     * object itself, because the wrapper does not guard iteration. Add, remove and dispatch all
     * lock the same object, so a listener cannot be removed in the middle of a loop.
     */
    protected final List<OnRunningProcessInfoListener> mOnRunningProcessInfoListenerList;
    protected final List<OnKillProcessListener> mKillProcessListenerList;
    protected final List<OnGetKillProcessWhiteListListener> mGetWhiteListListenerList;
    
    /**
     * For a whitelist pass, start comes first, then one progress call per package, then either
     * finish or cancel. Finish receives null when the package data could not be read.
     */
    public interface OnGetKillProcessWhiteListListener {
        public void onStartGetKillProcessWhiteList();
        public void onCancelGetKillProcessWhiteList();
        public void onProgressGetKillProcessWhiteList(AppInfo info);
        public void onFinishGetKillProcessWhiteList(List<AppInfo> list);
    }
    
    /**
     * Totals reach these methods as int, even though the cleaner reports finish and cancel totals
     * as long.
     */
    public interface OnKillProcessListener {
        public void onStartKillProcess();
        public void onInfoKillProcess(int taskCount, int totalKillSize);
        public void onProgressKillProcess(String packageName, int apKillCount, int killSize);
        public void onFinishKillProcess(int taskCount, int totalKillSize);
        public void onCancelKillProcess(int taskCount, int totalKillSize);
    }

    public interface OnRunningProcessInfoListener {
        public void onStartRunningProcessInfo();
        public void onProgressRunningProcessInfo(String installPackageName, int processCount, int total);
        public void onFinishRunningProcessInfo(List<ProcessInfo> runningProcessList);
    }

    /**
     * The flag is shared by requestWhiteAppInfoList, which clears it, cancelGetWhiteList, which
     * sets it, and the loop in getWhiteAppInfoListSync, which polls it. getGetWhiteListCanceler
     * also exposes it to callers.
     */
    protected ThreadCanceler mGetWhiteListTaskCanceler;

    /**
     * Must run on a thread that has a Looper, because initHandler uses the no-argument Handler
     * constructor, which needs one. The handler is created before the cleaner so that the callback
     * wired in initProcessCleaner can always reach it.
     */
    public ProcessCleanerProxy(Context context)
    {
        mContext = context;
        initHandler();
        initProcessCleaner();

        mUsageStats = new UsageStatsCollector(context);

        mOnRunningProcessInfoListenerList =  Collections.synchronizedList(new ArrayList<OnRunningProcessInfoListener>());
        mKillProcessListenerList =  Collections.synchronizedList(new ArrayList<OnKillProcessListener>());
        mGetWhiteListListenerList =  Collections.synchronizedList(new ArrayList<OnGetKillProcessWhiteListListener>());
        mGetWhiteListTaskCanceler = new ThreadCanceler();
    }

    /**
     * Creates the cleaner with the source tag "from_activity" and a callback that sends every
     * cleaner event to this proxy's overridable on* methods. This lets subclasses intercept events
     * before they reach listeners.
     */
    protected void initProcessCleaner() {
        mProcessClear = new ProcessCleaner(mContext, "from_activity");
        mProcessCleanerCallback = new ProcessCleanerCallback() {
            @Override
            public void onStartRunningProcessInfo() {
                ProcessCleanerProxy.this.onStartRunningProcessInfo();
            }

            @Override
            public void onProgressRunningProcessInfo(String packageName, int current, int total) {
                ProcessCleanerProxy.this.onProgressRunningProcessInfo(packageName, current, total);
            }

            @Override
            public void onFinishRunningProcessInfo() {
                // The cleaner's finish event carries no list, so null is passed on. null here
                // means "read it from the cleaner": both the direct path and the handler
                // dispatcher replace it with mProcessClear.getRunningProcessList().
                ProcessCleanerProxy.this.onFinishRunningProcessInfo(null);
            }
            @Override
            public void onStartKillProcess() {
                ProcessCleanerProxy.this.onStartKillProcess();
            }

            @Override
            public void onInfoKillProcess(int taskCount, int totalKillSize) {
                ProcessCleanerProxy.this.onInfoKillProcess(taskCount, totalKillSize);
            }

            @Override
            public void onProgressKillProcess(String packageName, int apKillCount, int killSize) {
                ProcessCleanerProxy.this.onProgressKillProcess(packageName, apKillCount, killSize);
            }

            @Override
            public void onFinishKillProcess(int taskCount, long totalKillSize) {
                // The long total is narrowed to int further on, by sendMessage on the handler path
                // or by a cast on the direct path, because Message.arg2 and OnKillProcessListener
                // both take int.
                ProcessCleanerProxy.this.onFinishKillProcess(taskCount, totalKillSize);
            }

            @Override
            public void onCancelKillProcess(int taskCount, long totalKillSize) {
                ProcessCleanerProxy.this.onCancelKillProcess(taskCount, totalKillSize);
            }
            
        };
        mProcessClear.addCallback(mProcessCleanerCallback);
    }
    
    /**
     * Runs on the handler's thread and passes one message to every running-process listener. It
     * returns true only if at least one listener was called; an unknown code skips each listener
     * through continue, so hasListener stays false.
     */
    private boolean OnRunningProcessCallback(Message message ) {
        synchronized (mOnRunningProcessInfoListenerList) {
            boolean hasListener = false;
            for ( OnRunningProcessInfoListener listener : mOnRunningProcessInfoListenerList ) {
                if (message.what == TYPE_CALLBACK_START_RUNNING_PROCESS_INFO) {
                    listener.onStartRunningProcessInfo();
                }  else if (message.what == TYPE_CALLBACK_PROGRESS_RUNNING_PROCESS_INFO) {
                        listener.onProgressRunningProcessInfo((String)message.obj, message.arg1, message.arg2);
                } else if (message.what == TYPE_CALLBACK_FINISH_RUNNING_PROCESS_INFO) {

                    // Only the first listener's pass finds obj null and fetches the list. The
                    // fetched list is stored back into message.obj, so later listeners get the
                    // same instance. With no listeners, nothing is fetched.
                    if (message.obj == null && mProcessClear != null) {
                        message.obj = mProcessClear.getRunningProcessList();
                    }
        
                    listener.onFinishRunningProcessInfo((List<ProcessInfo>)message.obj);
                } else {
                    continue;
                }
                hasListener = true;
            }
            return hasListener;
        }
    }
    
    /**
     * Same dispatch pattern for kill events, reading the task count from arg1 and the total size
     * from arg2, as packed by the four-argument sendMessage.
     */
    private boolean OnKillProcessCallback(Message message ) {
        synchronized (mKillProcessListenerList) {
            boolean hasListener = false;
            for ( OnKillProcessListener listener : mKillProcessListenerList ) {
                if (message.what == TYPE_CALLBACK_START_KILL_PROCESS) {
                    listener.onStartKillProcess();
                }  else if (message.what == TYPE_CALLBACK_INFO_KILL_PROCESS) {
                    listener.onInfoKillProcess(message.arg1, message.arg2);
                } else if (message.what == TYPE_CALLBACK_PROGRESS_KILL_PROCESS) {
                    // For a progress event, obj holds the package name and arg1 and arg2 hold the
                    // per-app kill count and size, in the order onProgressKillProcess packs them.
                    listener.onProgressKillProcess((String)message.obj, message.arg1, message.arg2);
                } else if (message.what == TYPE_CALLBACK_FINISH_KILL_PROCESS) {
                    listener.onFinishKillProcess(message.arg1, message.arg2);
                } else if (message.what == TYPE_CALLBACK_CANCEL_KILL_PROCESS) {
                    listener.onCancelKillProcess(message.arg1, message.arg2);
                } else {
                    continue;
                }
                hasListener = true;
            }
            return hasListener;
        }
    }
    
    /**
     * Same dispatch pattern for whitelist events. Whitelist messages use the two-argument
     * sendMessage, so only obj carries data.
     */
    private boolean OnGetWhiteListCallback(Message message ) {
        synchronized (mGetWhiteListListenerList) {
            boolean hasListener = false;
            for ( OnGetKillProcessWhiteListListener listener : mGetWhiteListListenerList ) {
                if (message.what == TYPE_CALLBACK_START_GET_WHITELIST) {
                    listener.onStartGetKillProcessWhiteList();
                }  else if (message.what == TYPE_CALLBACK_CANCEL_GET_WHITELIST) {
                    listener.onCancelGetKillProcessWhiteList();
                } else if (message.what == TYPE_CALLBACK_PROGRESS_GET_WHITELIST) {
                    listener.onProgressGetKillProcessWhiteList((AppInfo)message.obj);
                } else if (message.what == TYPE_CALLBACK_FINISH_GET_WHITELIST) {
                    // The cast relies on onFinishGetWhiteList posting an ArrayList<AppInfo>, which
                    // is null when reading package data failed.
                    listener.onFinishGetKillProcessWhiteList((List<AppInfo>)message.obj);
                } else {
                    continue;
                }
                hasListener = true;
            }
            return hasListener;
        }
    }
     

    protected void initHandler() {
        // Sorts each message into one of three dispatchers by code range. Codes outside all three
        // ranges are dropped without effect.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {

                if (message.what == TYPE_CALLBACK_START_RUNNING_PROCESS_INFO ||
                    message.what == TYPE_CALLBACK_PROGRESS_RUNNING_PROCESS_INFO ||
                    message.what == TYPE_CALLBACK_FINISH_RUNNING_PROCESS_INFO) {
                    OnRunningProcessCallback(message);
                } else if (message.what == TYPE_CALLBACK_START_KILL_PROCESS ||
                    message.what == TYPE_CALLBACK_INFO_KILL_PROCESS || 
                    message.what == TYPE_CALLBACK_PROGRESS_KILL_PROCESS ||
                    message.what == TYPE_CALLBACK_FINISH_KILL_PROCESS ||
                    message.what == TYPE_CALLBACK_CANCEL_KILL_PROCESS) {
                    OnKillProcessCallback(message);
                } else if (message.what == TYPE_CALLBACK_START_GET_WHITELIST || 
                    message.what == TYPE_CALLBACK_CANCEL_GET_WHITELIST || 
                    message.what == TYPE_CALLBACK_PROGRESS_GET_WHITELIST || 
                    message.what == TYPE_CALLBACK_FINISH_GET_WHITELIST) {
                    OnGetWhiteListCallback(message);
                }

            }
        };
    }
    
    /*--------------------------------------------------------------------------------------
                * register/unregister Listener 
    --------------------------------------------------------------------------------------*/

    public void removeListener(Object listener) {
        // A listener may implement more than one interface, and each instanceof test runs on its
        // own, so one call removes it from every list it fits. List.remove removes only the first
        // matching entry, so a listener added twice still has one registration left.
        if (listener instanceof OnRunningProcessInfoListener) {
            synchronized(mOnRunningProcessInfoListenerList) {
                mOnRunningProcessInfoListenerList.remove(listener);
            }
        }
        if (listener instanceof OnKillProcessListener) {
            synchronized(mKillProcessListenerList) {
                mKillProcessListenerList.remove(listener);
            }
        }
        if (listener instanceof OnGetKillProcessWhiteListListener) {
            synchronized(mGetWhiteListListenerList) {
                mGetWhiteListListenerList.remove(listener);
            }
        }
    }

    public void addListener(Object listener) {
        // There is no duplicate check: adding the same listener twice makes it receive every event
        // twice. An object that implements none of the interfaces is logged and otherwise ignored.
        DebugLog.d(TAG, "addListener");
        if (listener instanceof OnRunningProcessInfoListener) {
            synchronized(mOnRunningProcessInfoListenerList) {
                mOnRunningProcessInfoListenerList.add((OnRunningProcessInfoListener)listener);
            }
        }
        if (listener instanceof OnKillProcessListener) {
            synchronized(mKillProcessListenerList) {
                mKillProcessListenerList.add((OnKillProcessListener)listener);
            }
        }
        if (listener instanceof OnGetKillProcessWhiteListListener) {
            synchronized(mGetWhiteListListenerList) {
                mGetWhiteListListenerList.add((OnGetKillProcessWhiteListListener)listener);
            }
        }
    }

    /*--------------------------------------------------------------------------------------
                * set/get User whitelist
    --------------------------------------------------------------------------------------*/
    public void setIsUsedBaseUserLaunchAbleApp(boolean isBase) {
        mProcessClear.setIsUsedBaseUserLaunchAbleApp(isBase);
    }

    public void setUserWhiteListManager(AbstractUserWhiteListManager adapter) {
        mProcessClear.setUserWhiteListManager(adapter);
    }

    public void addUserWhiteList(String packageName) {
        // Always passes 0 as the second argument to the cleaner.
        mProcessClear.addUserWhiteList(packageName, 0);
    }

    public void removeUserWhiteList(String packageName) {
        mProcessClear.removeUserWhiteList(packageName);
    }

    public boolean isUserWhiteList(String packageName) {
        return mProcessClear.isUserWhiteList(packageName);
    }
    
    public void saveUserWhiteList() {
        // Saves only when the cleaner reports pending changes. saveUserWhiteListSync saves
        // unconditionally and is the hook subclasses can override.
        if (!needSyncUserWhiteListData())
            return;
        
        saveUserWhiteListSync();
    }

    public boolean needSyncUserWhiteListData(){
        return mProcessClear.needSyncUserWhiteListData();
    }

    protected void saveUserWhiteListSync() {
        mProcessClear.saveUserWhiteList();
    }
    
    protected void sendMessage(int what, Object obj, int arg1, long arg2) {
        // Message.arg2 is an int, so arg2 is narrowed from long. This overload carries the kill
        // totals and running-process counts.
        final Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = (int)arg2;
        message.obj = obj;
        
        mHandler.sendMessage(message);
    }
    
    protected void sendMessage(int what, Object obj) {
        // arg1 and arg2 stay at their default 0, and a null obj leaves the field at its default
        // null, so both branches give the same message.
        final Message message = new Message();
        message.what = what;
        if (obj != null) {
            message.obj = obj;
        }
        mHandler.sendMessage(message);
    }

    /**
     * return WhiteList in the Installed apps
     *
     */
    protected Map<String, Integer> getWhiteListInInstalledApps() {
        return mProcessClear.getWhiteListInInstalledApps();
    }

    /**
     * 설치앱 전체 패키지 리스트 얻음
     * @param isIncludeSystemApp 시스템 앱 포함유무
     * @return 설치앱 전체 패키지 리스트
     */
    protected List<String> getInstallPackageList(boolean isIncludeSystemApp) {
        return mProcessClear.getInstallPackageList(isIncludeSystemApp);
    }

    /**
     * 모든 설치된 어플리케이션의 정보를 AppInfo 객체로 만들어 콜백으로 전달한다.
     * 이 작업은 시간이 걸리는 작업
     */
    public void getWhiteAppInfoListSync() {
        // Runs entirely on the calling thread, and listeners hear start before any package data is
        // read. If reading the whitelist map or the package list throws, listeners get
        // finish(null) and nothing else.
        onStartGetWhiteList();

        // white list check
        Map<String, Integer> whiteListPackagesMap;
        List<String> installPackageList;
        try {

            whiteListPackagesMap = getWhiteListInInstalledApps();

            // false excludes system apps, so only user-installed packages appear in the result.
            installPackageList = getInstallPackageList(false);
            
        } catch (Exception e) {
            onFinishGetWhiteList(null);
            return;
        }

        ArrayList<AppInfo> tmpAppInfoList = new ArrayList<AppInfo>();

        // When the package list is null or empty, the method returns after start without sending
        // finish or cancel.
        if (installPackageList != null && !installPackageList.isEmpty()) {
            for (String packageName : installPackageList) {

                // 취소 요청되면 해당 스레드 빠져나감.
                if (mGetWhiteListTaskCanceler.isCancelled()) {
                    // Checked before each package, so cancellation takes effect at the next
                    // package boundary. Listeners get cancel instead of finish, and the entries
                    // built so far are dropped.
                    DebugLog.d(TAG, "InitTask cancelled return");
                    onCancelGetWhiteList();
                    return;
                }

                AppInfo item = new AppInfo();

                String label = null;
                try {
                    // If the package has disappeared since the list was read, the
                    // NameNotFoundException is logged and label stays null, which the next step
                    // handles.
                    label = PackageUtils.getLabel(mContext, packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    DebugLog.d(TAG, e.toString());
                }

                item.packageName = packageName;
                // A null or empty label falls back to the package name. For example, a package
                // with no label is shown by its package name.
                item.appLabel = (TextUtils.isEmpty(label)) ? packageName : label;

                // The map value becomes userSelection, and any value other than 1 marks the app as
                // whitelisted. For example, 0 or 2 gives isWhiteList true, while 1 keeps it false.
                // Packages missing from the map get neither field set here.
                if (whiteListPackagesMap.containsKey(item.packageName)) {
                    item.userSelection = whiteListPackagesMap.get(item.packageName);
                    if (item.userSelection != 1) {
                        item.isWhiteList = true;
                    } 
                }


                // Each item is reported as soon as it is built, and finish then delivers the full
                // list in the order getInstallPackageList returned the packages.
                tmpAppInfoList.add(item);
                onProgressGetWhiteList(item);
            }

            DebugLog.d(TAG, "TYPE_CALLBACK_FINISH_GET_WHITELIST");
            onFinishGetWhiteList(tmpAppInfoList);
        }
    }

    /**
     * 지정한 패키지 리스트의 프로세스를 종료한다.
     * @param taskList 종료할 패키지 리스트
     */
    public boolean requestKillProcessSync(List<String> taskList, int setSelection) {
        // Always returns true. Progress and outcome are reported only through the kill callbacks.
        mProcessClear.killProcess(taskList, setSelection);
        return true;
    }


    public List<String> getKillProcessListFilter(List<String> list){
        return mProcessClear.getKillProcessListFilter(list);
    }

    /**
     * 화이트리스트 새로고침. Thread에서 콜되어야함
     */
    public boolean requestCheckWhiteListSync() {
        
        // Blocks the calling thread, which is why requestCheckWhiteList runs it on a new Thread.
        // It always returns true.
        mProcessClear.requestCheckWhiteList();
        return true;
    }

    /**
     * RunningProcessList 새로고침. Thread에서 콜되어야 한다.
     */
    public boolean requestRefreshInfosSync(boolean refreshPackageUsageStats) {
        // When asked, usage stats are queried before the running-package request is made. It
        // always returns true.
        if (refreshPackageUsageStats)
            refreshPackageUsageStats();

        mProcessClear.requestRunningPackageList();

        return true;
    }

    /**
     * 실행중인 프로세스 리스트를 리턴.
     */

    public List<ProcessInfo> getRunningProcessList(){
        return mProcessClear.getRunningProcessList();
    }
    
    public void syncUserWhiteList() {
        // Does nothing unless the cleaner reports pending whitelist changes. Otherwise it starts a
        // background whitelist check and returns at once.
        if (!needSyncUserWhiteListData())
            return;
        
        requestCheckWhiteList();
    }

    public void requestCheckWhiteList() {
        // Each call starts its own Thread with no guard, so calls made close together run their
        // checks at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestCheckWhiteListSync();
            }
        }).start();
    }

    class GetWhiteListTaskThread extends Thread{
        @Override
        public void run() {
            getWhiteAppInfoListSync();
        }
    }

    protected Thread mGetWhiteListThread;
    public void requestWhiteAppInfoList() {

        // The flag is cleared before the thread starts, so an earlier cancelGetWhiteList does not
        // stop the new pass. Every pass shares this one canceler, so a later cancel stops any pass
        // that is still running.
        mGetWhiteListTaskCanceler.setCancelled(false);
        // Overwritten on each call, so the field refers only to the most recently started thread.
        mGetWhiteListThread = new GetWhiteListTaskThread();
        mGetWhiteListThread.start();
    }

    public void killProcessInManually(final String killedPackageName) {
        // Runs killProcessInManuallySync on a new Thread for each call and returns at once.
        // Results come through the kill callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                killProcessInManuallySync(killedPackageName);
            }
        }).start();
    }
    
    public void killProcessInManuallySync(String packageName) {
        mProcessClear.killProcessInManually(packageName);
    }

    public void cancelKillProcess() {
        mProcessClear.cancelKillProcess();
    }

    /**
     * 핸들러 메시지와 콜백을 제거 함.
     */
    public void destory() {

        // Clears queued messages so that no handler-delivered callback reaches listeners after
        // this call. The listener lists themselves are left as they are.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mProcessCleanerCallback != null) {
            // Detaches the forwarding callback, so later cleaner events no longer reach this
            // proxy's on* methods.
            mProcessClear.removeCallback(mProcessCleanerCallback);
        }
    }

    public void cancelGetWhiteList() { 
        // Only sets the flag. The whitelist loop notices it before its next package, which can
        // happen after this method returns.
        mGetWhiteListTaskCanceler.setCancelled(true);
    }

    public ThreadCanceler getGetWhiteListCanceler() { 
        // Returns the same instance the whitelist loop polls, so setting it from outside has the
        // same effect as cancelGetWhiteList.
        return mGetWhiteListTaskCanceler;
    }


    public void clearCache() {
        //전체 어플리케이션 정보 캐시 삭제
        mProcessClear.clearProcessInfoCache();

    }


    public boolean isRunningPackageListTask() {
        return mProcessClear.isGetTaskWorking();
    }
    
    public boolean isKillTasking() {
        return mProcessClear.isKillTasking();
    }

    // 캐시 유효 시간
    public void setCacheAbleInterval(int interval) {
        // The value is passed through unchanged; its unit is defined by the cleaner.
        mProcessClear.setCacheAbleInterval(interval);
    }
    
    public void setOptimizeInterval(int interval) {
        mProcessClear.setOptimizeInterval(interval);
    }


    public boolean isOptimized() {
        // Reports the cleaner's isCleanAllProcess state. setCleanAllProcessTime is the matching
        // call that records a full clean.
        return mProcessClear.isCleanAllProcess();
    }

    public void setCleanAllProcessTime() {
        mProcessClear.setCleanAllProcessTime();
    }
    
    public void refreshWhiteListData(boolean isLoadData) {
        mProcessClear.refreshWhiteListData(isLoadData);
    }

    public void refreshPackageUsageStats(){
        // Null-checked here, unlike getLastUse and the permission checks below, which call
        // mUsageStats directly.
        if (mUsageStats != null)
            mUsageStats.queryStats();
    }

    public long getLastUse(String pakcageName) {
        // Passes the package name straight through to the collector's last-usage query.
        return mUsageStats.queryLastUsage(pakcageName);
    }
    public boolean canUsageStatsAPI() {
        return mUsageStats.canUsageStatsAPI();
    }

    public boolean hasPermissionUsageStats() {
        return mUsageStats.isPermissionGranted();
    }

    /**
     * Callback method
     */

    protected void onStartRunningProcessInfo(){
        // Every on* method below follows this pattern. With handler notification on, the event
        // becomes a Message handled on the handler's thread. Otherwise listeners are called right
        // away, on the thread that raised the event, while the list lock is held.
        if (mUsingHandlerNotify) {
            sendMessage(TYPE_CALLBACK_START_RUNNING_PROCESS_INFO, null,0,0);
        } else {
            synchronized (mOnRunningProcessInfoListenerList) {
                for ( OnRunningProcessInfoListener listener : mOnRunningProcessInfoListenerList )
                    listener.onStartRunningProcessInfo();
            }
        }
    }

    protected void onProgressRunningProcessInfo(String installPackageName, int processCount, int total){
        if (mUsingHandlerNotify) {
            // The package name goes into obj and the two counts into arg1 and arg2, which
            // OnRunningProcessCallback unpacks in the same order.
            sendMessage(TYPE_CALLBACK_PROGRESS_RUNNING_PROCESS_INFO,
                    installPackageName,
                    processCount,
                    total);
        } else {
            synchronized (mOnRunningProcessInfoListenerList) {
                for ( OnRunningProcessInfoListener listener : mOnRunningProcessInfoListenerList)
                    listener.onProgressRunningProcessInfo(installPackageName, processCount, total);
            }
        }
    }

    protected void onFinishRunningProcessInfo(List<ProcessInfo> runningProcessList){
        if (mUsingHandlerNotify) {
            // A null list is posted as-is. The handler dispatcher fills it in later, so the list
            // is read when the message is handled, not when it is posted.
            sendMessage(TYPE_CALLBACK_FINISH_RUNNING_PROCESS_INFO, runningProcessList,0,0);
        } else {
            // On the direct path, a null list is replaced once before the loop, so every listener
            // receives the same list.
            if (runningProcessList == null && mProcessClear != null)
                runningProcessList = mProcessClear.getRunningProcessList();
            synchronized (mOnRunningProcessInfoListenerList) {
                for ( OnRunningProcessInfoListener listener : mOnRunningProcessInfoListenerList)
                    listener.onFinishRunningProcessInfo(runningProcessList);
            }
        }
    }
    
    protected void onStartKillProcess() {
        if (mUsingHandlerNotify) {
            sendMessage(TYPE_CALLBACK_START_KILL_PROCESS, null, 0, 0);
        } else {
            synchronized (mKillProcessListenerList) {
                for ( OnKillProcessListener listener : mKillProcessListenerList)
                    listener.onStartKillProcess();
            }
        }
    }
    protected void onInfoKillProcess(int taskCount, int totalKillSize) {
        if (mUsingHandlerNotify) {
            // arg1 carries taskCount and arg2 carries totalKillSize, matching what
            // OnKillProcessCallback reads for the info code.
            sendMessage(TYPE_CALLBACK_INFO_KILL_PROCESS, null, taskCount, totalKillSize);
        } else {
            synchronized (mKillProcessListenerList) {
                for ( OnKillProcessListener listener : mKillProcessListenerList)
                    listener.onInfoKillProcess(taskCount, totalKillSize);
            }
        }
    }
    protected void onProgressKillProcess(String packageName, int apKillCount, int killSize) {
        if (mUsingHandlerNotify) {
            sendMessage(TYPE_CALLBACK_PROGRESS_KILL_PROCESS, packageName, apKillCount, killSize);
        } else {
            synchronized (mKillProcessListenerList) {
                for ( OnKillProcessListener listener : mKillProcessListenerList)
                    listener.onProgressKillProcess(packageName, apKillCount, killSize);
            }
        }
    }
    protected void onFinishKillProcess(int taskCount, long totalKillSize) { 
        if (mUsingHandlerNotify) {
            sendMessage(TYPE_CALLBACK_FINISH_KILL_PROCESS, null, taskCount, totalKillSize);
        } else {
            synchronized (mKillProcessListenerList) {
                // Narrows the long total to int, just as sendMessage does on the handler path, so
                // both paths give listeners the same value.
                for ( OnKillProcessListener listener : mKillProcessListenerList)
                    listener.onFinishKillProcess(taskCount, (int) totalKillSize);
            }
        }
    }
    protected void onCancelKillProcess(int taskCount, long totalKillSize) { 
        if (mUsingHandlerNotify) {
            sendMessage(TYPE_CALLBACK_CANCEL_KILL_PROCESS, null, taskCount, totalKillSize);
        } else {
            synchronized (mKillProcessListenerList) {
                // Same int narrowing as the finish path, for the case where a kill run is
                // cancelled.
                for ( OnKillProcessListener listener : mKillProcessListenerList)
                    listener.onCancelKillProcess(taskCount, (int) totalKillSize);
            }
        }
    }
    
    protected void onStartGetWhiteList() {
        if (mUsingHandlerNotify) {
            // Whitelist events use the two-argument sendMessage, so arg1 and arg2 stay 0 and obj
            // is null for the start and cancel codes.
            sendMessage(TYPE_CALLBACK_START_GET_WHITELIST, null);
        } else {
            synchronized (mGetWhiteListListenerList) {
                for ( OnGetKillProcessWhiteListListener listener : mGetWhiteListListenerList)
                    listener.onStartGetKillProcessWhiteList();
            }
        }
    }

    protected void onCancelGetWhiteList() { 
        if (mUsingHandlerNotify) {
            sendMessage(TYPE_CALLBACK_CANCEL_GET_WHITELIST, null);
        } else {
            synchronized (mGetWhiteListListenerList) {
                for ( OnGetKillProcessWhiteListListener listener : mGetWhiteListListenerList)
                    listener.onCancelGetKillProcessWhiteList();
            }
        }
    }
    protected void onProgressGetWhiteList(AppInfo info) {
        if (mUsingHandlerNotify) {
            // The AppInfo travels in obj and is cast back in OnGetWhiteListCallback.
            sendMessage(TYPE_CALLBACK_PROGRESS_GET_WHITELIST, info);
        } else {
            synchronized (mGetWhiteListListenerList) {
                for ( OnGetKillProcessWhiteListListener listener : mGetWhiteListListenerList)
                    listener.onProgressGetKillProcessWhiteList(info);
            }
        }
    }
    /**
     * Receives null when getWhiteAppInfoListSync could not read package data, and listeners get
     * that null unchanged on either path.
     */
    protected void onFinishGetWhiteList(ArrayList<AppInfo> tmpAppInfoList) { 
        if (mUsingHandlerNotify) {
            sendMessage(TYPE_CALLBACK_FINISH_GET_WHITELIST, tmpAppInfoList);
        } else {
            synchronized (mGetWhiteListListenerList) {
                for ( OnGetKillProcessWhiteListListener listener : mGetWhiteListListenerList)
                    listener.onFinishGetKillProcessWhiteList(tmpAppInfoList);
            }
        }
    }

}
