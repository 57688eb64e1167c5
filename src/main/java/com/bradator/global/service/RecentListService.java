/*
 * Runs call-log and message-log sync jobs for the recent list, each start request on its own
 * background thread, choosing the job from the EXTRA_KEY_SERVICE_TYPE extra. The static isSyncing
 * and isCountingRecent flags let other code see whether a sync, or the full call-log pass, is
 * running. A task that starts while a sync is running does nothing.
 */
package com.bradator.global.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

public final class RecentListService extends Service
{

    /** Sync all calllog and messagelog */
    public static final int TYPE_SYNC_ALL = 0;
    /** Sync new calllog */
    public static final int TYPE_SYNC_NEW = 1;
    /** Delete the recent list */
    public static final int TYPE_DELETE   = 2;


    /**
     * Syncs the call-log count using the EXTRA_KEY_COUNT value passed with the intent.
     */
    public static final int TYPE_SYNC_COUNT   = 3;

    public static final String SYNC_ACTION = "SYNC_PHONE_RECENT_HISTORY";

    private static final String TAG = "RecentListService";

    /**
     * True for the whole run of syncRecentList. SyncTask checks it first, so a request that
     * arrives during a sync is dropped, not queued.
     */
    private static boolean isSyncing;

    private static boolean isCountingRecent;

    public static boolean isSyncing() {
        return isSyncing;
    }

    public static boolean isCountingRecent() {
        return isCountingRecent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("RecentListService : onStartCommand");

        int type = -1;
        int count = -1;
        if (intent != null) {
            type = intent.getIntExtra("EXTRA_KEY_SERVICE_TYPE", -1);
            count = intent.getIntExtra("EXTRA_KEY_COUNT", -1);
        }
        // Each start command spawns a new thread. Under START_STICKY the system may restart the
        // service with a null intent, giving type -1, which falls to the default case and does
        // nothing.
        new Thread(new SyncTask(type, count)).start();
        return START_STICKY;
    }

    private class SyncTask implements Runnable {
        int serviceType;
        int count;

        public SyncTask(int type, int count) {
            serviceType = type;
            this.count = count;
        }

        @Override
        public void run() {
            LogUtil.error(TAG, "sendResultPhoneContactList(run)");
            if (!isSyncing) {
                syncRecentList(serviceType, count);
            }
        }
    }

    private void syncRecentList(int type, int count) {
        isSyncing = true;
        switch (type) {
            case TYPE_SYNC_ALL:
                // Sets the recent-day window to -365 before the full sync.
                StringUtil.setRecentDays(-365);
                isCountingRecent = true;
                int syncCallSize = DbHelper.getInstance(getBaseContext()).syncCallLog(getBaseContext());


                // Covers only the call-log pass. The SMS sync below runs after the flag is
                // cleared.
                isCountingRecent = false;

                // The first-sync flag is set only if the call and SMS syncs together report more
                // than zero. Trace: 0 calls plus 3 messages sets it, 0 plus 0 does not.
                if ((syncCallSize + DbHelper.getInstance(getBaseContext()).syncSmsLog(getBaseContext())) > 0) {
                    AppSettings.getInstance().setAppFirstSyncRecent(getApplicationContext(), true);
                }



                break;
            case TYPE_SYNC_NEW:
                DbHelper.getInstance(getBaseContext()).refresh(getBaseContext());

                break;
            case TYPE_DELETE:
                DbHelper.getInstance(getBaseContext()).removeContactLast(0);

                break;

            case TYPE_SYNC_COUNT:

                DbHelper.getInstance(getBaseContext()).syncCallLogCount(getBaseContext(), count);

                break;

            default:
                break;
        }
        // Cleared after every type, including unknown ones.
        isSyncing = false;
    }

    @Override
    public IBinder onBind(Intent intents) {
        return null;
    }

}
