/*
 * Application subclass that, in the main process, starts app-wide components, watches contacts,
 * messages and the call log for changes, and keeps a Messenger link to PhoneHistoryService to ask
 * it for sync jobs. Content observers set refreshPending and call scheduleRefresh, which posts
 * refreshThread two seconds later; its run picks an action code from database flags and sends it
 * through sendMessageToService. That method delivers only after bindPhoneHistoryService has
 * connected and serviceMessenger is set. Replies come back through IncomingHandler, which passes
 * sync results to the registered TabListeners and clears handlerBusy. In secondary processes whose
 * name carries the ":" suffix, onCreate returns early after at most theme and crash-handler setup.
 */
package com.bradator.global;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;

import com.android.cache.NumberInfoCache;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.BuildFlavor;
import com.bradator.global.common.Constants;
import com.bradator.global.common.NativeCall;
import com.bradator.global.common.ThemeManager;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.fragment.util.DataHelper;
import com.bradator.global.listener.CancelListener;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.listener.TabListener;
import com.bradator.global.net.ImageCache;
import com.bradator.global.net.NetAPI;
import com.bradator.global.net.ObjectCache;
import com.bradator.global.receiver.ContactChangeObserver;
import com.bradator.global.service.PhoneHistoryService;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ConfigUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.BadgeManager;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ContextProvider;
import com.bradator.lib.model.ReqCommonInfo;
import com.bradator.lib.net2.NetworkAdapter;
import com.bradator.lib.net2.NumberInfoRepository;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ContextProvider through getContext, which returns this Application, so code in the
 * lib packages can reach an application-wide context.
 */
public class WhoWhoAPP extends MultiDexApplication implements ContextProvider {
    private static final String TAG = "WhoWhoAPP";
    public static final int DEFAULT_TIMEOUT = 7000;
    /**
     * Of these, STATE_RUNNING and STATE_PAUSED are sent as the EXTRA_KEY_SERVICE_TYPE action of
     * sync requests: STATE_RUNNING when flag 50 has records and STATE_PAUSED when sync is enabled.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;

    public static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";

    static {
        // Runs once when the class loads, before onCreate, so AppCompat can load vector drawables
        // from resources on API levels below 21.
        if (Build.VERSION.SDK_INT < 21) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    public static boolean initialized = false;
    public static boolean firstRun = false;
    public static boolean isReady = false;
    public static boolean isForeground = false;
    public static int CODE_NONE = -1;
    public static int CODE_ZERO = 0;
    public static int CODE_ONE = 1;
    public static int CODE_TWO = 2;
    public static int CODE_THREE = 3;
    public static int CODE_UNSET = -1;
    // AtvMain's pages, in the order it adds them; the fourth page is search and more together.
    public static final int TAB_RECENT = 0;
    public static final int TAB_CONTACT = 1;
    public static final int TAB_DIALER = 2;
    public static final int TAB_SEARCH = 3;
    public static final int TAB_MORE = 4;
    public static boolean isBatteryOptimizePushed = false;
    /**
     * Set to a new BuildFlavor near the start of onCreate in every process, before the
     * process-name check, so it is null only until then.
     */
    public static BuildFlavor instance;
    /**
     * Session values start as empty strings rather than null, so the getters return null only if a
     * setter was given null.
     */
    private static String currentPhoneNumber = "";
    private static String currentUserId = "";
    private static String currentToken = "";

    public static String getCurrentPhoneNumber() {
        return currentPhoneNumber;
    }

    public static void setCurrentPhoneNumber(String phoneNumber) {
        currentPhoneNumber = phoneNumber;
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }

    public static void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public static String getCurrentToken() {
        return currentToken;
    }

    public static void setCurrentToken(String token) {
        currentToken = token;
    }

    /**
     * Created first thing in onCreate; onAppForeground calls it, and the lifecycle callbacks that
     * trigger onAppForeground are registered only after this is set.
     */
    private WhoApiManager apiClient;

    /**
     * Holds the handler that was installed before UncaughtExceptionHandlerApplication; it is saved
     * only in the incall process, and the custom handler passes every crash on to it.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private NetAPI netApi;
    private ObjectCache objectCache;

    // Resource Observer
    private ContentObserver mmsObserver, callLogObserver;
    /**
     * Both receivers are created lazily in initReceivers, and their null checks keep repeat calls
     * from registering a second copy.
     */
    private BroadcastReceiver numberInfoReceiver;
    private BroadcastReceiver missedCallReceiver;
    private Map<String, Integer> countMap;
    /**
     * Starts true, so the first refreshThread run checks the flags even without an observer
     * change; observers set it back to true and that run clears it.
     */
    private boolean refreshPending = true;
    /**
     * Once a check of flag 498 returns true, this stays true until setSyncEnabled(false), because
     * the refresh code re-checks only while it is false.
     */
    private boolean syncEnabled = false;
    /**
     * True from the moment scheduleRefresh posts until IncomingHandler has handled any reply from
     * the service; while true, scheduleRefresh cancels the pending post before posting again.
     */
    private boolean handlerBusy = false;
    /**
     * Created while the Application is constructed on the main thread, so posted refresh work runs
     * on the main looper.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Posted to refreshHandler as a Runnable and not started as a thread, so run executes on the
     * main looper. With a change pending it sends STATE_RUNNING when flag 50 has records, 3 when
     * the service is not already syncing recents, and otherwise -1; with nothing pending it still
     * sends -1.
     */
    private Thread refreshThread = new Thread(new Runnable() {
        @Override
        public void run() {
            int action = -1;

            if (refreshPending) {
                refreshPending = false;

                // Flag 498 is checked only when flag 50 has no records and sync is not already
                // enabled, and a true result is kept in syncEnabled.
                boolean running = checkServiceFlag(50);
                if (!running && !syncEnabled) {
                    syncEnabled = checkServiceFlag(498);
                }

                if (running) {
                    action = WhoWhoAPP.STATE_RUNNING;
                } else {
                    if (!PhoneHistoryService.isRecentSyncing()) {
                        action = 3;
                    }
                }
            }
            // Sent even when action stayed -1, so every posted run produces a request to the
            // service.
            sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT, action, null);
        }
    });
    private ContactChangeObserver contactsObserver = null;
    /**
     * Listener registries. Service listeners receive sync event types from IncomingHandler and
     * notifyServiceListeners, result listeners receive number lookup callbacks, and refresh
     * listeners receive onCancel from notifyRefreshListeners.
     */
    ArrayList<TabListener> serviceListeners = new ArrayList<TabListener>();
    ArrayList<MessageListener> resultListeners = new ArrayList<MessageListener>();
    ArrayList<CancelListener> refreshListeners = new ArrayList<CancelListener>();
    private DataHelper cacheHelper = new DataHelper();

    /**
     * Set true as soon as bindService is called, before the connection exists;
     * sendMessageToService also needs serviceMessenger, so both must hold before anything is sent.
     */
    boolean isBound = false;
    private Messenger serviceMessenger = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);

            try {
                // The first message carries replyMessenger so the service can send results back to
                // IncomingHandler.
                Message msg = Message.obtain(null, PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_CONNECTED);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
                LogUtil.error("WhoWhoAPP", "mConnection, onServiceConnected!!");
                // Until the first recent sync has been recorded, a full sync is requested; after
                // that, a paused-type request goes out only when sync is enabled.
                if (!AppSettings.isProviderMode().isAppFirstSyncRecent(getApplicationContext())) {
                    AppSettings.isProviderMode().getMsgKeySet(getApplicationContext());
                    sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT, PhoneHistoryService.SYNC_TYPE_FULL, null);
                } else {
                    if (isSyncEnabled()) {
                        sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT, STATE_PAUSED, null);
                    }
                }
                // On KitKat or later a cache sync is also requested on every connect, including
                // reconnects.
                if (CommonUtil.isKitKatOrLater(WhoWhoAPP.this)) {
                    sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_CACHE, PhoneHistoryService.SYNC_TYPE_CACHE, null);
                }
            } catch (RemoteException e) {
                LogUtil.error("WhoWhoAPP", "mConnection, RemoteException!!");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the messenger makes sendMessageToService drop messages until the next
            // connect; isBound stays true.
            serviceMessenger = null;
            LogUtil.error("WhoWhoAPP", "mConnection, onServiceDisconnected!!");
            // The return value is ignored: if the service is reported as running, nothing more
            // happens here; if not, it is restarted and waitForServiceStart binds again once it
            // runs.
            checkPhoneHistoryService(); // 다시 연결 시작
        }
    };
    /**
     * Its IncomingHandler is built while the Application is constructed, so replies from the
     * service are handled on the main looper.
     */
    final Messenger replyMessenger = new Messenger(new IncomingHandler());
    /**
     * Only onActivityResumed does work, so every resume of any activity runs onAppForeground and
     * its common-info, config and block-list requests.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity act) {
                    onAppForeground();
                }

                public void onActivityCreated(Activity act, Bundle b) {
                }

                public void onActivityPaused(Activity act) {
                }

                public void onActivityDestroyed(Activity act) {
                }

                public void onActivitySaveInstanceState(Activity act, Bundle b) {
                }

                public void onActivityStarted(Activity act) {
                }

                public void onActivityStopped(Activity act) {
                }
            };

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    /**
     * Rebuilds and initializes the NetAPI whenever it is missing or reports it is not initialized,
     * so callers always get one that reported init.
     */
    public NetAPI getNetApi() {
        if (netApi == null || !netApi.isInit()) {
            netApi = new NetAPI();
            netApi.init();
        }

        return netApi;
    }

    public ObjectCache getObjectCache() {
        if (objectCache == null) {
            objectCache = new ObjectCache(this);
        }

        return objectCache;
    }

    /**
     * Created from initReceivers; the no-argument Handler binds to the looper of the calling
     * thread, which is the main one when called from onCreate.
     */
    private ContentObserver createMmsObserver() {
        return new ContentObserver(new Handler()) {
            public void onChange(boolean selfChange) {
                LogUtil.debug(TAG, "messageReceiver onChange");
                refreshPending = true;
                scheduleRefresh();
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };
    }

    private ContentObserver createCallLogObserver() {
        return new ContentObserver(new Handler()) {
            public void onChange(boolean selfChange) {
                LogUtil.debug(TAG, "callLogReceiver onChange");
                // Code 2 is stored by missedCallReceiver, which refreshes the badge itself on its
                // broadcast, so here the badge is refreshed only for other codes and only when
                // badge counts are on.
                if (AppSettings.isProviderMode().getOemManufactureCode(WhoWhoAPP.this) != 2 && AppSettings.isProviderMode().isBadgeCountEnable(WhoWhoAPP.this)) {
                    BadgeManager.getInstance().refreshOemBadge(WhoWhoAPP.this);
                }
                refreshPending = true;
                scheduleRefresh();
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };
    }

    private BroadcastReceiver createNumberInfoReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (intent != null && "com.bradator.global.NUMBERINFO_CHANGE".equals(action)) {
                    // forceType is 0 when the extra is absent. When both extras are present, the
                    // single PHONE_NUMBER wins and PHONE_NUMBERS is ignored.
                    int forceType = intent.getIntExtra("EXTRA_KEY_NUMBERINFO_FORCE_TYPE", 0);
                    if (intent.hasExtra("PHONE_NUMBER")) {
                        String phoneNumber = intent.getStringExtra("PHONE_NUMBER");
                        lookupPhoneNumber(phoneNumber, forceType);
                    } else if (intent.hasExtra("PHONE_NUMBERS")) {
                        ArrayList<String> phoneNumbers = intent.getStringArrayListExtra("PHONE_NUMBERS");
                        lookupPhoneNumbers(phoneNumbers, forceType);
                    }
                }
            }
        };
    }

    private BroadcastReceiver createMissedCallReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The first such broadcast stores manufacture code 2 in settings for good; from
                // then on createCallLogObserver no longer refreshes the badge itself.
                if (intent != null && "lge.intent.action.MISSED_CALLS".equals(action)) {
                    if (AppSettings.isProviderMode().getOemManufactureCode(WhoWhoAPP.this) != 2) {
                        AppSettings.isProviderMode().setOemManufactureCode(WhoWhoAPP.this, 2);
                    }
                    if (AppSettings.isProviderMode().isBadgeCountEnable(WhoWhoAPP.this)) {
                        BadgeManager.getInstance().refreshOemBadge(WhoWhoAPP.this);
                    }
                }
            }
        };
    }

    /**
     * Debounces observer bursts. The first change posts refreshThread for 2000 ms later and sets
     * handlerBusy; while busy, each further change cancels that post and posts again. Example:
     * changes at 0 ms and 500 ms give one run at 2500 ms.
     */
    private void scheduleRefresh() {
        if (refreshThread != null) {
            LogUtil.debug(TAG, "isRun " + handlerBusy);
            if (refreshHandler != null) {
                LogUtil.debug(TAG, "isRun " + handlerBusy);
                if (handlerBusy) {
                    refreshHandler.removeCallbacks(refreshThread);
                    refreshHandler.postDelayed(refreshThread, 2000L);
                    handlerBusy = true;
                }
                else {
                    refreshHandler.postDelayed(refreshThread, 2000L);
                    handlerBusy = true;
                }
            }
        }
    }

    /**
     * Unlike refreshThread, this always evaluates the flags and picks STATE_RUNNING, STATE_PAUSED
     * when sync is enabled, or 3 otherwise, so it never sends -1; it also does not touch
     * handlerBusy.
     */
    public void refreshAsync() {
        if (refreshHandler != null) {
            refreshHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshPending = false;
                    boolean running = checkServiceFlag(50);
                    if (!running && !syncEnabled) {
                        syncEnabled = checkServiceFlag(498);
                    }

                    int action = -1;
                    if (running) {
                        action = WhoWhoAPP.STATE_RUNNING;
                    } else {
                        if (syncEnabled) {
                            action = WhoWhoAPP.STATE_PAUSED;
                        } else {
                            action = 3;
                        }
                    }
                    sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT, action, null);
                }
            });
        }
    }

    /**
     * Posted rather than sent directly, so the request is queued on the main looper after work
     * already posted there.
     */
    public void requestUpdate() {
        if (refreshHandler != null) {
            refreshHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT, PhoneHistoryService.SYNC_TYPE_BLOCK_WHITE, null);
                }
            });
        }
    }

    /**
     * Passes event type 3 to every service listener, the same path IncomingHandler uses with the
     * action from a sync result.
     */
    public void notifyServiceListeners() {
        dispatchServiceEvent(3);
    }

    /**
     * Iterates by index and skips null entries; a listener that removes itself during the callback
     * shifts later entries down by one.
     */
    private void dispatchServiceEvent(int eventType) {
        if (serviceListeners != null) {
            for (int i = 0; i < serviceListeners.size(); i++) {
                TabListener listener = serviceListeners.get(i);
                if (listener != null) {
                    listener.onTabSelected(eventType);
                }
            }
        }
    }

    /**
     * Each callback from NumberInfoCache for this key is forwarded unchanged to every registered
     * result listener; onMessage is ignored.
     */
    public void lookupPhoneNumber(String key, int forceType) {
        NumberInfoCache.getInstance().fetchNumberInfoMode(getApplicationContext(), key, new MessageListener() {
            @Override
            public void onEvent(int status, String tag, boolean loading, Object data) {
                if (resultListeners != null) {
                    for (int i = 0; i < resultListeners.size(); i++) {
                        MessageListener listener = resultListeners.get(i);
                        if (listener != null) {
                            listener.onEvent(status, tag, loading, data);
                        }
                    }
                }
            }

            @Override
            public void onMessage(String extra) {
            }
        }, forceType);
    }

    /**
     * One fetch per key, each with its own forwarding callback, so result listeners get separate
     * events per number. Example: three numbers give at least three event streams.
     */
    public void lookupPhoneNumbers(ArrayList<String> keys, int forceType) {
        for (String key : keys) {
            NumberInfoCache.getInstance().fetchNumberInfoMode(getApplicationContext(), key, new MessageListener() {
                @Override
                public void onEvent(int status, String tag, boolean loading, Object data) {
                    if (resultListeners != null) {
                        for (int i = 0; i < resultListeners.size(); i++) {
                            MessageListener listener = resultListeners.get(i);
                            if (listener != null) {
                                listener.onEvent(status, tag, loading, data);
                            }
                        }
                    }
                }

                @Override
                public void onMessage(String extra) {
                }
            }, forceType);
        }
    }

    public void notifyRefreshListeners() {
        if (refreshListeners != null) {
            for (int i = 0; i < refreshListeners.size(); i++) {
                CancelListener listener = refreshListeners.get(i);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    }

    /**
     * True when DbHelper reports records for the given flag; used only with 50 and 498.
     */
    private boolean checkServiceFlag(int flag) {
        return DbHelper.getInstance(this).hasRecords(this, flag);
    }

    /**
     * Remove-then-add keeps one entry per listener under equals and moves a re-added one to the
     * end. Example: [A, B] plus A gives [B, A], so A is never called twice.
     */
    public void addServiceListener(TabListener listener) {
        if (listener != null) {
            serviceListeners.remove(listener);
            serviceListeners.add(listener);
        }
    }

    public void removeServiceListener(TabListener listener) {
        if (listener != null) {
            serviceListeners.remove(listener);
        }
    }

    public void addResultListener(MessageListener listener) {
        if (listener != null) {
            resultListeners.remove(listener);
            resultListeners.add(listener);
        }
    }

    public void removeResultListener(MessageListener listener) {
        if (listener != null) {
            resultListeners.remove(listener);
        }
    }

    public void addRefreshListener(CancelListener listener) {
        if (listener != null) {
            refreshListeners.remove(listener);
            refreshListeners.add(listener);
        }
    }

    public void removeRefreshListener(CancelListener listener) {
        if (listener != null) {
            refreshListeners.remove(listener);
        }
    }

    /**
     * Lazily recreated, so callers never get null even if the field was cleared.
     */
    public DataHelper getCacheHelper() {
        if (cacheHelper == null) {
            cacheHelper = new DataHelper();
        }
        return cacheHelper;
    }

    public Map<String, Integer> getCountMap() {
        if (countMap == null) {
            countMap = new HashMap<String, Integer>();
        }
        return countMap;
    }

    /**
     * The order matters: apiClient, country and Constants come first, the process check then
     * decides whether this is a secondary process, and the main-process setup below depends on
     * permissions and the native library state.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(TAG, "Application class Created!");

        apiClient = new WhoApiManager();
        CountryUtil.getInstance().detectCountry(this);

        WhoWhoAPP.instance = new BuildFlavor();
        Constants.init(this);

        // A Firebase failure is only printed and does not stop startup; logging is enabled only
        // when initialization did not throw.
        try {
            FirebaseApp.initializeApp(this);
            LogUtil.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This process's name is found by matching its pid in the running-process list.
        final int pid = android.os.Process.myPid();
        ActivityManager manager = ((ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE));
        // This check encloses the rest of onCreate: when the manager or the process list is null,
        // none of the setup below runs, including receivers, service binding and AppsFlyer.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            if (manager != null && manager.getRunningAppProcesses() != null) {
                final List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
                synchronized (processInfos) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                        if (processInfo != null && processInfo.pid == pid) {
                            String processName = processInfo.processName;
                            LogUtil.info("DevLog", "Application class Created! processName: " + processName);
                            // A name containing the ":" suffix marks a secondary process, which
                            // returns here. Only the incall process gets the theme init with true
                            // and the custom crash handler; others get nothing further.
                            if (!StringUtil.isEmpty(processName) && processName
                                    .contains("com.bradator.global:")) {
                                if (processName.equals("com.bradator.global:incall")) {
                                    try {
                                        ThemeManager.getInstance().init(this, true);
                                        // The previous handler must be saved before replacing it,
                                        // because UncaughtExceptionHandlerApplication hands every
                                        // crash on to it.
                                        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                                        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());
                                    } catch (Exception e) {
                                        // nothing
                                    }
                                }
                                LogUtil.info("DevLog", "Application class Created! processName RETURN: " + processName);
                                return;
                            }
                        }
                    }
                }
            }

        // init Components
        ThemeManager.getInstance().init(this, false);
        // Only the main process reaches this point; SIM info is set up only when READ_PHONE_STATE
        // is already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            SimInfoManager.getInstance().init(this, false);
        }

        // When a NativeCall instance exists but its library did not load, onCreate stops here,
        // skipping network setup, lifecycle callbacks, receivers, service binding and AppsFlyer.
        if (NativeCall.getInstance() != null) {
            if (!NativeCall.loaded) {
                return;
            }
        }


        // init network
        NetworkAdapter.getInstance().setContextHolder(this);
        // Both network singletons get this Application as their context holder before any request
        // made from onAppForeground.
        NumberInfoRepository.getInstance().setContextHolder(this);

        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // Below Android 6.0 the own phone number is read and stored, but only when it is not
        // empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String myPhoneNumber = StringUtil.getMyPhoneNumber(getApplicationContext());
            if (!StringUtil.isEmpty(myPhoneNumber)) {
                AppSettings.isProviderMode().setPhoneNumberTemp(getApplicationContext(), myPhoneNumber);
            }
        }

        // The server URL and server mode are switched only when the LGE setting is on and the
        // detected country is Korea.
        if (AppSettings.isProviderMode().isLgeEnable(getApplicationContext()) &&
                CountryUtil.getInstance().isKorea()) {
            Constants.serverUrl = "http://api.callerapp.example:8114";
            Constants.setServerMode(true, AppSettings.isProviderMode().isLgeEnable(getApplicationContext()));
        }

        // From Android 6.0 the overlay right is checked at runtime; below it the flag is simply
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //안드로이드 6.0이상
                if(Settings.canDrawOverlays(this)) {
                    TopScreenManager.canDrawOverlays = true;
                } else {
                    TopScreenManager.canDrawOverlays = false;
                }
            } else {
                //안드로이드 6.0미만
                TopScreenManager.canDrawOverlays = true;
            }
        LogUtil.info(TAG,"End Option restore login01");
        int sdNever = CommonUtil.getSdkVersion(getApplicationContext());
        int currentVer = CommonUtil.getCurrentVersionCode(getApplicationContext());

        // The literal version codes are thresholds that differ by SDK level; inside, the restore
        // runs only once, because setEndOptionRestore(true) makes every later launch skip it.
        if ( ( (sdNever >= Build.VERSION_CODES.HONEYCOMB && currentVer > 1402195) || ( sdNever < Build.VERSION_CODES.HONEYCOMB && currentVer > 1002195))) {
            if (AppSettings.isProviderMode().isEndOptionRestore(getApplicationContext())) {

            } else {
                //설정복원
                AppSettings.isProviderMode().isWhowhoCloseInContact(getApplicationContext());
                // The current values are read and written back, so they are stored explicitly in
                // settings before the restore is marked done.
                boolean enExecCidNotInContact = AppSettings.isProviderMode().isWhowhoExecNotInContact(getApplicationContext());
                boolean enNoReceiveInCall = AppSettings.isProviderMode().isWhowhoCloseNonReceive(getApplicationContext());

                AppSettings.isProviderMode().setWhowhoExecNotInContact(getApplicationContext(), enExecCidNotInContact);
                AppSettings.isProviderMode().setWhowhoCloseNonReceive(getApplicationContext(), enNoReceiveInCall);
                AppSettings.isProviderMode().setEndOptionRestore(getApplicationContext(), true);
            }
        }

        // Replaced on every main-process start, even if getObjectCache had already made one.
        objectCache = new ObjectCache(this);

        // Badges, observers and service binding need call log and SMS read access; below Android
        // 6.0 these are granted at install, so this block always runs there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)) {

            BadgeManager.getInstance().init(this);
            initReceivers();
            initDataBinding();
        }

        // update image server url
        String imageServerUrl = AppSettings.isProviderMode().getImageServerUrl(this);
        // A stored image server URL overrides the default only when it is not empty.
        if (!StringUtil.isEmpty(imageServerUrl)) {
            Constants.imageServerUrl = imageServerUrl;
        }

        // 알약 예외처리.
        if (CommonUtil.getSdkVersion(getApplicationContext()) <= Build.VERSION_CODES.HONEYCOMB) {
            // On SDK versions up to HONEYCOMB this setting is forced off on every launch.
            AppSettings.isProviderMode().setAlyacSettingValue(getApplicationContext(), false);
        }



        // app version 당 최신 버전 업데이트
        int currentIntVersion = CommonUtil.getCurrentVersionCode(this);
        // The stored version code is -1 or less when none has been saved yet.
        int versionNumber = AppSettings.isProviderMode().getIntVersionTempNew(this);

        LogUtil.info("WhoWhoAPP", "getIntAppVersionCheckChange = " +
                AppSettings.isProviderMode().getIntVersionTempNew(this) + " getCurrentIntVersion " + currentIntVersion);
        // Without a profile email, a first launch only saves the current code, and later launches
        // call initAppUpdate every time, even with an equal code. With an email, it runs only when
        // the stored code is older. Example: stored 100, current 101 gives initAppUpdate(100,
        // 101), which stores 101.
        if(StringUtil.isEmpty(AppSettings.isProviderMode().getProfileEmail(this))){
            if (versionNumber <= -1) {
                AppSettings.isProviderMode().setIntVersionTempNew(this, currentIntVersion);
            } else {
                initAppUpdate(versionNumber, currentIntVersion);
            }
        } else {
            if (versionNumber < currentIntVersion) {
                initAppUpdate(versionNumber, currentIntVersion);
            }

        }

        // From Android 8.0 a notification channel must exist before notifications are posted, so
        // the default one is created at startup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CommonUtil.createDefaultNotificationChannel(this, false, false);
        }
        // AppsFlyer is started last and only in the main process, after every early return has
        // been passed.
        initAppsFlyer();
        }
    }

    /**
     * Each registration has its own try, so one failure is logged and the rest still register; the
     * null checks make repeat calls no-ops for what is already registered.
     */
    public void initReceivers() {
        try {
            if (contactsObserver == null) {
                contactsObserver = new ContactChangeObserver(this, new Handler());
                getContentResolver().
                        registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true, contactsObserver);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "initCallLogReceiver Exception e : " + e);
        }

        try {
            if (mmsObserver == null) {
                mmsObserver = createMmsObserver();
                // Observes the combined MMS-SMS provider with descendants included, so any message
                // change triggers scheduleRefresh.
                Uri uriSMSURI = Uri.parse("content://mms-sms/");
                getContentResolver().registerContentObserver(uriSMSURI, true, mmsObserver);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "initCallLogReceiver Exception e : " + e);
        }

        try {
            if (callLogObserver == null) {
                callLogObserver = createCallLogObserver();
                // The call log observer also refreshes the OEM badge before scheduling a refresh.
                Uri callLogUri = Uri.parse(CallLog.Calls.CONTENT_URI + "");
                getContentResolver().registerContentObserver(callLogUri, true, callLogObserver);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "initCallLogReceiver Exception e : " + e);
        }
        try {
            if (numberInfoReceiver == null) {
                numberInfoReceiver = createNumberInfoReceiver();
                IntentFilter numberInfoIntent = new IntentFilter();
                numberInfoIntent.addAction("com.bradator.global.NUMBERINFO_CHANGE");
                // Registered on the Application context, so it lives as long as the process; only
                // the NUMBERINFO_CHANGE action reaches it.
                registerReceiver(numberInfoReceiver, numberInfoIntent);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "initCallLogReceiver Exception e : " + e);
        }

        try {
            if (missedCallReceiver == null) {
                missedCallReceiver = createMissedCallReceiver();
                IntentFilter missedCallIntent = new IntentFilter();
                missedCallIntent.addAction("lge.intent.action.MISSED_CALLS");
                registerReceiver(missedCallReceiver, missedCallIntent);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "initCallLogReceiver Exception e : " + e);
        }
    }

    /**
     * Only saves the new version code; the old one is logged and nothing else is done with it.
     */
    private void initAppUpdate(int oldVersion, int newVersion) {
        LogUtil.info(TAG,"initAppUpdate(" + oldVersion + ")");

        AppSettings.isProviderMode().setIntVersionTempNew(this, newVersion);
    }

    /**
     * Once, and only while this app is the default dialer, asks the service for an OEM block sync.
     * When remote config disables it, the sync is marked done without running, so it is not tried
     * again.
     */
    public void notifyAppsFlyer() {
        if(!AppSettings.isProviderMode().isOemBlockSync(this) && CommonUtil.isDefaultDialerOnApi24(this)){
            if(ConfigUtil.getInstance(this).self().getBoolean(ConfigUtil.remoteEnableCallScreeningSync)){
                sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK, PhoneHistoryService.SYNC_TYPE_OEM_BLOCK, null);
            } else {
                AppSettings.isProviderMode().setOemBlockSync(this, true);
            }


        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Walks the cause chain and prints each throwable's trace into one string.
     */
    private String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause = e;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        final String result = writer.toString();
        printWriter.close();
        return result;
    }

    /**
     * Writes to WhoWho/logs/ under external storage, creating both folders first. The file is
     * named by date and time to the second and opened without append, so two logs in the same
     * second overwrite each other.
     */
    public void writeLogFile(String e) {
        LogUtil.info("DevLog", e);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath().toString() +
                "/WhoWho/";

        File file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }


        path += "logs/";
        file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("[yyyy_MM_dd][HH_mm_ss]");
        String dateTime = sdf.format(date);
        String versionCode = "get version failed";
        try {
            // Falls back to the text "get version failed" when the package lookup fails.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.toString();
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }


        BufferedWriter bufWriter = null;
        try {
            bufWriter = new BufferedWriter(new FileWriter(file + "/" + dateTime + ".txt"));

            String line = "==========================[" + versionCode + "]=====================================================";
            bufWriter.write(line);
            line = "==========================[" + dateTime + "]=====================================================";
            bufWriter.write(line);
            bufWriter.newLine();
            bufWriter.newLine();
            bufWriter.write(e);
            bufWriter.newLine();
            bufWriter.newLine();
            bufWriter.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void exitApp(Context context) {
        try {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops cached bitmaps and clears the cache; on pre-Lollipop devices a garbage collection is
     * also requested.
     */
    public void clearImageCache() {
        ImageCache.getInstance(200).deleteBitmap();
        ImageCache.getInstance(200).clearCache();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            System.gc();
        }
    }

    /**
     * Binds at once if the service already runs; otherwise checkPhoneHistoryService starts it and
     * returns false, and waitForServiceStart binds once it runs.
     */
    public void initDataBinding() {
        LogUtil.debug(TAG, "initDataBinding start");
        if (checkPhoneHistoryService()) {
            bindPhoneHistoryService();
        }
    }

    /**
     * Returns false after starting the service, even when the start succeeds, so the caller does
     * not bind before the service is running.
     */
    private boolean checkPhoneHistoryService() {
        LogUtil.error(TAG, "checkService, PhoneHistoryService.isRunning() : " + PhoneHistoryService.isServiceRunning(getApplicationContext()));

        if (!PhoneHistoryService.isServiceRunning(getApplicationContext())) {
            try {
                getApplicationContext().startService(new Intent(getApplicationContext(), PhoneHistoryService.class));
                waitForServiceStart();
            } catch (Exception e) {
                LogUtil.error(TAG, "checkService, Exception " + e);
            }
            return false;
        }

        return true;
    }

    private void bindPhoneHistoryService() {
        // connect first
        Intent intent = new Intent(this, PhoneHistoryService.class);
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected later sets
        // serviceMessenger and sends the first messages.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    /**
     * Polls every 1000 ms on the calling thread's looper until the service reports running, then
     * binds once; there is no limit on attempts.
     */
    private void waitForServiceStart() {
        LogUtil.error(TAG, "========================================================== waitServiceStart");
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PhoneHistoryService.isServiceRunning(WhoWhoAPP.this)) {
                    bindPhoneHistoryService();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Messages are dropped, not queued, while unbound or before onServiceConnected; each carries
     * the send time, the action as EXTRA_KEY_SERVICE_TYPE and optional data, and a RemoteException
     * is ignored.
     */
    public void sendMessageToService(int type, int action, String data) {
        LogUtil.error(TAG, "sendMessageToService Start!! SEND_MESSAGE_TO_SYNC_RECENT mIsBound " + isBound);
        if (isBound && serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, type);
                msg.replyTo = replyMessenger;
                Bundle bundle = new Bundle();
                bundle.putLong("EXTRA_KEY_RUN_TIME", System.currentTimeMillis());
                bundle.putInt("EXTRA_KEY_SERVICE_TYPE", action);
                bundle.putString("data", data);
                msg.setData(bundle);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Common info is sent at most once per distinct StringUtil.getCurrentTime value, and only when
     * a token exists; the time is stored after the request, so the next resume with the same value
     * skips it.
     */
    public void onAppForeground() {

        String prevCheckTime = AppSettings.isProviderMode().getCurrApp2Check(getContext());
        String currentTime = StringUtil.getCurrentTime();
        if (!currentTime.equals(prevCheckTime)
                && !StringUtil.isEmpty(NetworkAdapter.getInstance().getToken()))  {
            ReqCommonInfo object = new ReqCommonInfo(getApplicationContext());
            LogUtil.info("WhoWhoAPP_dev", object.toString());

            apiClient.sendCommonInfo(getContext(), object, null);
            //다음 에 실행되어야 하므로 현재 시간 을 입력
            AppSettings.isProviderMode().setCurrApp2Check(getApplicationContext(), currentTime);

        }
        // The config check and the block list request run on every resume, with or without the
        // common-info send.
        syncUserAppConfig(getContext());
        requestBlockList();
    }

    /**
     * When the local table has rows but none matches the current theme id, the server config is
     * reset to the BAS values and the local theme is switched to BAS.
     */
    private void syncUserAppConfig(Context context) {
        if( DbHelper.getInstance(context).countRows(context) > 0) {
            String currentThemeId = AppSettings.isProviderMode().getWhowhoDownTheme(context);
            if (!DbHelper.getInstance(context).existsRow(context, currentThemeId)) {
                apiClient.sendUserAppConfig(getApplicationContext(),
                        new UserAppConfigList("MEN", "THM", "BAS", "", "",
                                "THM", "BAS"), null);

                ThemeManager.getInstance().changeTheme(this, "BAS", null, false, null);
            }
        }
    }

    private void requestBlockList() {
        LogUtil.error("WhoWhoAPP","callApi : callApi_GetBlockList");
        apiClient.loadBlockedList(this, true, null);
    }

    /**
     * The conversion callbacks do nothing; the customer user id is set before init and
     * startTracking, with the same key string used for both calls.
     */
    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        AppsFlyerLib.getInstance().setCustomerUserId(CommonUtil.getOrCreateUuid(this));
        AppsFlyerLib.getInstance().init(getString(R.string.apps_flyer_key), conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.apps_flyer_key));
    }

    /**
     * Returns this Application, the long-lived context that library code receives.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Handles only sync results. Listeners are told when the count is above zero or sync is
     * enabled, and a result with action 1 is followed by a paused-type request while sync is
     * enabled. Example: count 0 and sync off notify no one.
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.info(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SEND_SYNC_RESULT:
                    Bundle bundle = msg.getData();
                    if (bundle != null && bundle.containsKey("EXTRA_KEY_JSON_OBJECT")) {
                        JSONObject json = JsonUtil.parseObject(bundle.getString("EXTRA_KEY_JSON_OBJECT"));

                        // Missing keys give -1, so a result without a count notifies listeners
                        // only when sync is enabled.
                        int action = JsonUtil.getInt(json, "EXTRA_KEY_SERVICE_TYPE", -1);
                        int count = JsonUtil.getInt(json, "EXTRA_KEY_COUNT", -1);
                        JsonUtil.getLong(json, "EXTRA_KEY_RUN_TIME", 0L);
                        if (count > 0 || syncEnabled) {
                            dispatchServiceEvent(action);
                        }
                        if (action == 1) {
                            if (isSyncEnabled()) {
                                sendMessageToService(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT, STATE_PAUSED, null);
                            }
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }

            // Any reply clears handlerBusy, even one of an unknown type, so the next
            // scheduleRefresh posts without cancelling first.
            handlerBusy = false;
        }
    }

    public void onEvent(String event) {

    }

    /**
     * Installed only in the incall process. On Android 6.0 and later it cancels notification 9001
     * when the crashing process is incall, then hands the crash on.
     */
    class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                final int pid = android.os.Process.myPid();
                ActivityManager manager = ((ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE));

                if (manager != null && manager.getRunningAppProcesses() != null) {
                    final List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
                    synchronized (processInfos) {
                        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                            if ( processInfo != null && processInfo.pid == pid
                                    && !StringUtil.isEmpty(processInfo.processName)
                                    && processInfo.processName.contains("com.bradator.global:incall")) {

                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    notificationManager.cancel(9001);
                                    LogUtil.info(TAG, "uncaughtException incall cancel Noti !!");
                                }

                            }
                        }
                    }
                }

            }
            // Hands the crash on to the handler saved in onCreate before this one was installed.
            defaultExceptionHandler.uncaughtException(t, e);
        }
    }
}
