package com.dorvira.alyac.engine.cleaner.process;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.engine.cleaner.process.db_orm.CleanPackageInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Drains a queue of ProcessInfo and kills each package's background processes. It skips the
 * foreground app and the app shown behind a third-party lock screen, and reports progress to the
 * listener.
 */
class ProcessKiller {
    private final LinkedBlockingQueue<ProcessInfo> mRequestKillProcessQueue = new LinkedBlockingQueue<ProcessInfo>();
    private final ActivityManager mActivityManager;
    private final onTaskListener mListener;
    private boolean mIsStop;
    private List<String> m3rdLockScreenList;

    interface onTaskListener {
        void onKillProcess(String packageName, int useMemoryKB, int curProgress, int total);
        void onComplete(int clearTaskCount, long clearMemoryKB);
        void onCancel(int clearTaskCount, long clearMemoryKB);
    }

    ProcessKiller(Context ctx, onTaskListener listener) {
        mListener = listener;
        mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        m3rdLockScreenList = new ArrayList<>();
    }

    /**
     * Only sets the flag. The loop checks it before taking each item, so the item in progress
     * still finishes.
     */
    void cancelTask() {
        cancelTaskInternal();
    }

    void addQueue(ProcessInfo pInfo) {
        try {
            mRequestKillProcessQueue.put(pInfo);
        } catch (InterruptedException e) {
            //Thread interrupt. nothing to do.
        }
    }

    int getQueueSize() {
        return mRequestKillProcessQueue.size();
    }

    void set3rdLockScreenList(List<String> list) {
        if (list == null) return;
        m3rdLockScreenList = list;
    }

    /**
     * Blocks the calling thread. It sleeps delayTime/2 first, then delayTime after each kill. For
     * example, delayTime 200 with 3 killed items takes at least 100 + 3*200 = 700 ms.
     */
    void killProcessTask(long delayTime) {
        // A stop requested before the run reports onCancel(0, 0) and empties the queue. The flag
        // is reset only at the end.
        if (mIsStop) {
            if (mListener != null) {
                mListener.onCancel(0, 0);
            }
            clearTaskQueue();
        }
        long startTime = System.currentTimeMillis();
        int clearTaskCount = 0;
        int clearedPercentage = 0;
        int totalGarbage = 0;
        // total is fixed here. curProgress counts every item taken, skipped ones included.
        int total = mRequestKillProcessQueue.size();
        String topActivityPackageName = "";
        String topActivityPackageNameExceptLockSreen = "";

        // Entry 0 is the foreground task. Entry 1 is used only when entry 0 is a lock screen.
        List<ActivityManager.RunningTaskInfo> appProcesses = mActivityManager.getRunningTasks(2);    // 포그라운드에 실행중인 태스크를 구하기 위함.
        if (appProcesses != null && appProcesses.size() >= 1) {
            topActivityPackageName = appProcesses.get(0).topActivity.getPackageName();
            DebugLog.v("qa_boost", "topActivity app: " + topActivityPackageName);
        }

        if (m3rdLockScreenList != null && !m3rdLockScreenList.isEmpty()) {  // 예외로 처리할 lockScreen list를 돈다.
            for (String lockScreen : m3rdLockScreenList) {
                // Substring match against each list entry. An empty top package name matches any
                // entry.
                if (lockScreen.contains(topActivityPackageName)) {  // lockScreen 의 topActivity가 있는지 검사. true면
                    if (appProcesses != null && appProcesses.size() >= 2) { // 태스크 리스트를 가져왔고 사이즈가 2개 이상이면 getTopActivity가 true인 top2Activity를 예외처리 해야함.
                        topActivityPackageNameExceptLockSreen = appProcesses.get(1).topActivity.getPackageName();
                        DebugLog.v("qa_boost", "topActivityPackageNameExceptLockSreen app:" + topActivityPackageNameExceptLockSreen);
                    }
                    break;
                }
            }
        }

        if(delayTime > 0){
            try {
                Thread.sleep(delayTime/2);
            } catch (InterruptedException ex) {
                DebugLog.exception(ex);
            }
        }

        while (!mRequestKillProcessQueue.isEmpty() && !mIsStop) {
            clearedPercentage++;
            ProcessInfo pInfo;
            try {
                pInfo = mRequestKillProcessQueue.take();
            } catch (InterruptedException e) {
                // An interrupted take retries. The progress counter has already been advanced.
                continue;
            }

            String targetPackageName = pInfo.getPackageName();
            // Skipped packages add nothing to clearTaskCount or totalGarbage.
            if (!TextUtils.isEmpty(topActivityPackageName) && topActivityPackageName.equals(targetPackageName)) {
                DebugLog.v("qa_boost", "pass app is using: " + targetPackageName);
                continue;
            } else if (!TextUtils.isEmpty(topActivityPackageNameExceptLockSreen) && topActivityPackageNameExceptLockSreen.equals(targetPackageName)) {
                DebugLog.v("qa_boost", "pass app topActivity PackageName Except LockSreen: " + targetPackageName);
                continue;
            }

            pInfo.setStatus(ProcessInfo.STATUS_KILLING);
            totalGarbage += pInfo.getUseMemoryKB();
            clearTaskCount++;
            killBackgroundProcesses(pInfo);

            String processorName = targetPackageName + " " + pInfo.getAppLabel();
            if(mListener != null){
                mListener.onKillProcess(processorName, pInfo.getUseMemoryKB(), clearedPercentage, total);
            }
            if(delayTime > 0){
                try {
                    Thread.sleep(delayTime);
                } catch (InterruptedException ex) {
                    DebugLog.exception(ex);
                }
            }
        }

        if (mListener != null) {
            // An empty queue means every item was taken. Otherwise the loop stopped on mIsStop and
            // the rest is discarded. The discard only happens when a listener is set.
            if (mRequestKillProcessQueue.isEmpty()) {
                mListener.onComplete(clearTaskCount, totalGarbage);
            } else {
                mListener.onCancel(clearTaskCount, totalGarbage);
                clearTaskQueue();
            }
        }

        // Reset so the next run is not cancelled immediately.
        mIsStop = false;
        DebugLog.d("qa_boost", "porcess clear finish. time:" + (System.currentTimeMillis() - startTime));
    }

    void clearTaskQueue() {
        mRequestKillProcessQueue.clear();
    }

    private void cancelTaskInternal() {
        mIsStop = true;
    }

    private void killBackgroundProcesses(ProcessInfo tInfo) {
        mActivityManager.killBackgroundProcesses(tInfo.getPackageName());
        DebugLog.d("qa_boost", "killProcess:" + tInfo.toString());

        // Records the killed package after the kill request.
        new CleanPackageInfoModel(tInfo.getPackageName()).save();
    }
}
