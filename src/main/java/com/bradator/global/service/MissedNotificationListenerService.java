/*
 * Listens to posted and removed status-bar notifications, catches the system phone or telecom
 * missed-call notification, and replaces it with a custom missed-call notification posted under id
 * 1665. A posted system notification is stored in pendingNotifications by its key, passed to
 * showMissedNotification on the main handler, and then cancelled through dismissNotification.
 * notifyMissedCall builds the replacement from RemoteViews filled by fillCallViews and
 * bindActionButtons, using badge entries for counts and caller lists. Callbacks only act while the
 * service is bound and needsWorkaround or featureEnabled is true, which onCreate decides once. On
 * matching devices, a configuration-change receiver rebuilds the cached own notification.
 */
package com.bradator.global.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.atv.more.AtvNotifySender;
import com.bradator.global.callui.SCIDObject;
import com.bradator.global.common.Constants;
import com.bradator.global.receiver.MissedCallNotificationReceiver;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.widget.BadgeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MissedNotificationListenerService extends NotificationListenerService {
    private static String logTag = "MissedNotificationListenerService";

    /**
     * Static handle set in onCreate so that other code can call clearAllNotifications through
     * getInstance; it is null until the service is first created.
     */
    private static MissedNotificationListenerService instance = null;
    
    /**
     * Clones of system missed-call notifications keyed by StatusBarNotification key, filled only
     * on API 21 and up; clearPendingNotifications cancels every entry and empties the map.
     */
    private static HashMap<String, StatusBarNotification> pendingNotifications;
    private Handler handler = new Handler();

    /**
     * True between onBind and onUnbind; every callback and notifyMissedCall return early when it
     * is false.
     */
    private boolean bound = false;
    /**
     * Together with featureEnabled this gates all work; when both are false, each callback returns
     * at its guard.
     */
    private boolean needsWorkaround = false;
    private boolean featureEnabled = false;
    
    /**
     * Circular contact photos keyed by phone number, so repeated rebuilds of the notification skip
     * the contact lookup; default icons are never stored here.
     */
    private HashMap<String, Bitmap> photoCache = new HashMap<>();

    private BroadcastReceiver configReceiver;
    
    /**
     * Reassigned on every notifyMissedCall and config-change rebuild; mainViews is the collapsed
     * view, and subViews the expanded view, which is used only in portrait.
     */
    private RemoteViews mainViews = null;
    private RemoteViews subViews = null;
    
    /**
     * Last clone of this service's own clearable notification with id 1665, captured in
     * onNotificationPosted; the config receiver re-posts from it, and clearOwnNotification cancels
     * it.
     */
    private static StatusBarNotification ownNotification;

    /**
     * Decides the two gating flags once per service instance. On SDK 26 and up both are forced to
     * false, so the listener becomes inert there. If anything throws, the exception is swallowed
     * and the flags keep their false defaults.
     */
    @Override
    public void onCreate() {
        LogUtil.debug(logTag, "onCreate");
        instance = this;
        try {
            pendingNotifications = new HashMap<String, StatusBarNotification>();
            String deviceModel = CommonUtil.getDeviceModel(MissedNotificationListenerService.this);
            
            if (CommonUtil.getSdkVersion() >= 26) {
                needsWorkaround = false;
                featureEnabled = false;
            } else {
                needsWorkaround = CommonUtil.isOldSamsungOrLgModel(deviceModel);
                featureEnabled = CommonUtil.isDefaultDialer(this);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns null if the service has not been created yet, so callers must check before use.
     */
    public static MissedNotificationListenerService getInstance() {
        return instance;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        LogUtil.debug(logTag, "onUnbind getAction" + intent.getAction());
        // For device models containing "SHV-E330", badge counting is turned off in settings and
        // BadgeManager is re-initialised, mirroring what onBind turns on.
        if (needsWorkaround) {
            String model = CommonUtil.getDeviceModel(this);
            if (model != null && model.contains("SHV-E330")) {
                AppSettings.getInstance().setBadgeCountEnable(MissedNotificationListenerService.this, false);
                BadgeManager.getInstance().init(MissedNotificationListenerService.this);
            }
        }

        // The receiver exists only if onBind registered it; clearing the field afterwards lets a
        // later onBind register a fresh one without a double unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (configReceiver != null) {
                unregisterReceiver(configReceiver);
                configReceiver = null;
            }
        }
        return super.onUnbind(intent);
    }

    /**
     * Marks the service bound before anything else, because every callback checks bound first.
     */
    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        LogUtil.debug(logTag, "onBind getAction" + intent.getAction());
        if (needsWorkaround) {
            String model = CommonUtil.getDeviceModel(this);
            if (model != null && model.contains("SHV-E330")) {
                AppSettings.getInstance().setBadgeCountEnable(MissedNotificationListenerService.this, true);
                BadgeManager.getInstance().init(MissedNotificationListenerService.this);
            }

            // Any previous receiver is unregistered before a new one is created, so repeated binds
            // never leave two receivers delivering the same configuration change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (configReceiver != null) {
                    unregisterReceiver(configReceiver);
                    configReceiver = null;
                }
                configReceiver = createConfigReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(android.content.Intent.ACTION_CONFIGURATION_CHANGED);
                registerReceiver(configReceiver, filter);
            }
        }
        return super.onBind(intent);
    }
    
    /**
     * Builds a receiver that re-posts the custom notification after a configuration change such as
     * a rotation, so the layout matches the new orientation. It does nothing when the service is
     * unbound or when no own notification has been captured yet.
     */
    private BroadcastReceiver createConfigReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!bound) {
                    return;
                }

                if (intent != null) {
                    String action = intent.getAction();
                    if (android.content.Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ownNotification != null) {
                                // Number lookup order: the unread call number comes first, then
                                // the call package, and a non-empty change-call number from
                                // settings overrides both. showMissedNotification tries the first
                                // two in the opposite order.
                                String changeCallNum = BadgeManager.getInstance().getUnreadCallNumber(context);
                                if (StringUtil.isEmpty(changeCallNum)) {
                                    changeCallNum = BadgeManager.getInstance().getCallPackage();
                                }
                                if(!StringUtil.isEmpty(AppSettings.getInstance().getChangeCallNum(getApplicationContext()))) {
                                    changeCallNum = AppSettings.getInstance().getChangeCallNum(getApplicationContext());
                                }
                                
                                // Fresh RemoteViews are created so that no actions from the
                                // previous orientation carry over; notifyMissedCall replaces them
                                // again anyway.
                                mainViews = new RemoteViews(context.getPackageName(), R.layout.notification_incallui);
                                subViews = new RemoteViews(context.getPackageName(), R.layout.notification_incallui);
                                // Passes isRefresh false, so this rebuild may still schedule the
                                // one delayed badge-count refresh inside notifyMissedCall.
                                notifyMissedCall(MissedNotificationListenerService.this, ownNotification, "com.android.phone.action.RECENT_CALLS", changeCallNum, false);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Handles one posted notification in three steps. It filters for the system missed-call
     * notification, stores it, and hands a clone to showMissedNotification. Notifications from
     * this app's package with id 1665 are only remembered in ownNotification.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The sbn null check must come before getPackageName below; the later sbn != null test is
        // always true by then.
        if (!bound || sbn == null || (!needsWorkaround && !featureEnabled)) {
            return;
        }

        String packageName = sbn.getPackageName();

        if (sbn != null && CommonUtil.getSdkVersion(this) >= 21) {
            LogUtil.debug(logTag, "onNotificationPosted1 pacageName " + packageName + " key " + sbn.getKey()
                    + " id " + sbn.getId() + " tag " + sbn.getTag());
        } else {
            LogUtil.debug(logTag, "onNotificationPosted1 pacageName " + packageName);
        }
        // A missed call is recognised in two ways: a com.android.phone notification with id 1, or
        // any clearable notification from com.android.server.telecom.
        if (("com.android.phone".equals(packageName) && sbn.getId() == 1)
                || ("com.android.server.telecom".equals(packageName) && sbn.isClearable())) {
            
            LogUtil.debug(logTag, "onNotificationPosted sbn.getPackageName()1 " + sbn.getPackageName());
            // getKey exists only from API 21, so older devices keep no pending entry and later
            // cleanup relies on the package, tag and id instead.
            if (CommonUtil.getSdkVersion(this) >= 21) {
                // Android L+ has getKey in SBN, save it for later
                if (pendingNotifications != null && !pendingNotifications.containsKey(sbn.getKey())) {
                    pendingNotifications.put(sbn.getKey(), sbn.clone());
                }
            }

            // Samsung notifications that carry a deleteIntent are only logged, not re-posted
            Notification noti = sbn.getNotification();
            // When the manufacturer string matches and the notification has a delete intent, it is
            // only logged, and no custom notification is shown for it.
            if (noti != null && noti.deleteIntent != null && "SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)) {
                LogUtil.error(logTag, "onNotificationPosted noti.deleteIntent = " + noti.deleteIntent);
            } else {
                showMissedNotification(sbn.clone());
            }
            
            // On "SHV-E330" models the OEM badge is refreshed one second later through
            // scheduleBadgeUpdate.
            String model = CommonUtil.getDeviceModel(this);
            if (model != null && model.contains("SHV-E330")) {
                scheduleBadgeUpdate();
            }
        } else if ("com.bradator.global".equals(packageName)) {
            // Captures the notification that notifyMissedCall posts under id 1665, so the config
            // receiver can rebuild it and clearOwnNotification can cancel it.
            if (sbn.isClearable() && sbn.getId() == 1665) {
                ownNotification = sbn.clone();
            }
        }
    }
    
    /**
     * Same flow as the one-argument overload, with one difference: in the skip branch the delete
     * intent is also set to null on the posted notification object.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        if (!bound || sbn == null || (!needsWorkaround && !featureEnabled)) {
            return;
        }

        String packageName = sbn.getPackageName();

        if (sbn != null && CommonUtil.getSdkVersion(this) >= 21) {
            LogUtil.debug(logTag, "onNotificationPosted1 pacageName " + packageName + " key " + sbn.getKey()
                    + " id " + sbn.getId() + " tag " + sbn.getTag());
        } else {
            LogUtil.debug(logTag, "onNotificationPosted1 pacageName " + packageName);
        }
        if (("com.android.phone".equals(packageName) && sbn.getId() == 1)
                || ("com.android.server.telecom".equals(packageName) && sbn.isClearable())) {
            
            LogUtil.debug(logTag, "onNotificationPosted sbn.getPackageName()1 " + sbn.getPackageName());
            if (CommonUtil.getSdkVersion(this) >= 21) {
                // Android L+ has getKey in SBN, save it for later
                if (pendingNotifications != null && !pendingNotifications.containsKey(sbn.getKey())) {
                    pendingNotifications.put(sbn.getKey(), sbn.clone());
                }
            }

            // Samsung notifications that carry a deleteIntent lose it and are not re-posted
            Notification noti = sbn.getNotification();
            if (noti != null && noti.deleteIntent != null && "SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)) {
                LogUtil.error(logTag, "onNotificationPosted noti.deleteIntent = " + noti.deleteIntent);
                noti.deleteIntent = null;
            } else {
                showMissedNotification(sbn.clone());
            }
            
            String model = CommonUtil.getDeviceModel(this);
            if (model != null && model.contains("SHV-E330")) {
                scheduleBadgeUpdate();
            }
        } else if ("com.bradator.global".equals(packageName)) {
            if (sbn.isClearable() && sbn.getId() == 1665) {
                ownNotification = sbn.clone();
            }
        }
    }

    /**
     * Called by the system when a notification disappears, and called directly by the dismiss and
     * clear helpers to cancel one. Either way it asks the system to cancel the notification passed
     * in.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // The same guard as in the post callbacks applies, so the internal helpers cancel nothing
        // while the service is unbound or inactive.
        if (!bound || sbn == null || (!needsWorkaround && !featureEnabled)) {
            return;
        }
        
        if (sbn != null && CommonUtil.getSdkVersion(this) >= 21) {
            LogUtil.debug(logTag, "onNotificationRemoved pacageName " + sbn.getPackageName() + " key " + sbn.getKey()
                    + " id " + sbn.getId() + " tag " + sbn.getTag());
        } else {
            LogUtil.debug(logTag, "onNotificationRemoved pacageName " + sbn.getPackageName());
        }
        // On API 21 and up the notification is cancelled by its key; below that it is cancelled by
        // the package, tag and id triple.
        if (CommonUtil.getSdkVersion(this) >= 21) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }

    /**
     * Removes the original system notification once its replacement has been posted, and drops its
     * pending entry. It skips everything if the service is not found among the running services.
     */
    private void dismissNotification(StatusBarNotification sbn) {
        if (sbn != null && isServiceRunning()) {
            onNotificationRemoved(sbn);
            // The key is removed even below API 21, where no entries were stored, so the removal
            // is a no-op there.
            pendingNotifications.remove(sbn.getKey());
        }
    }

    /**
     * Cancels every stored system notification and then empties the map.
     */
    private void clearPendingNotifications() {
        if (isServiceRunning() && pendingNotifications != null) {
            for (String key : pendingNotifications.keySet()) {
                StatusBarNotification sbn = pendingNotifications.get(key);
                if (sbn != null) {
                    onNotificationRemoved(sbn);
                }
            }
            // The map is cleared only after the loop, because removing entries while iterating the
            // key set would throw ConcurrentModificationException; onNotificationRemoved itself
            // does not touch the map.
            pendingNotifications.clear();
        }
    }
    
    /**
     * Cancels the captured own notification and forgets it, so the config receiver stops
     * rebuilding it.
     */
    private void clearOwnNotification() {
        if (ownNotification != null && isServiceRunning()) {
            onNotificationRemoved(ownNotification);
            ownNotification = null;
        }
    }

    /**
     * Public entry point, reached through getInstance, that removes both the pending system
     * notifications and the custom one. Any exception is logged and swallowed, so the caller never
     * sees a failure.
     */
    public void clearAllNotifications() {
        if (!bound || (!needsWorkaround && !featureEnabled)) {
            return;
        }
        
        // Pending system notifications are cleared first, then the custom one; each helper checks
        // on its own that the service is running.
        try {
            clearPendingNotifications();
            clearOwnNotification();
        } catch (Exception e) {
            LogUtil.error(logTag, "remove Exception e : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Scans the running services for this class name and returns true at the first match. Any
     * exception from the system service returns false. The elapsed time is logged only when no
     * match is found.
     */
    private boolean isServiceRunning() {
        long startTime = System.currentTimeMillis();
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service, so a match is not missed because
            // of a result limit.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (MissedNotificationListenerService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.error(logTag, "isServiceRunningCheck Error :  " + e);
            return false;
        }
        long liveTime = System.currentTimeMillis();
        liveTime = liveTime - startTime;
        LogUtil.debug(logTag, "isServiceRunningCheck runningTime " + liveTime);
        return false;
    }

    /**
     * Defers the replacement to the handler thread, the thread that created this service. It then
     * picks a number, posts the custom notification, and finally dismisses the original.
     */
    private void showMissedNotification(final StatusBarNotification sbn) {
        if (!needsWorkaround && !featureEnabled) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The call package is tried first, then the unread call number; a non-empty
                    // change-call number from settings always wins.
                    String changeCallNum = BadgeManager.getInstance().getCallPackage();
                    if (StringUtil.isEmpty(changeCallNum)) {
                        changeCallNum = BadgeManager.getInstance().getUnreadCallNumber(MissedNotificationListenerService.this);
                    }
                    if(!StringUtil.isEmpty(AppSettings.getInstance().getChangeCallNum(getApplicationContext()))) {
                        changeCallNum = AppSettings.getInstance().getChangeCallNum(getApplicationContext());
                    }
                    // From API 23 the custom layout is built here. Below that, CommonUtil draws
                    // it.
                    if (Build.VERSION.SDK_INT >= 23) {
                        notifyMissedCall(MissedNotificationListenerService.this, sbn, "com.android.phone.action.RECENT_CALLS", changeCallNum, false);
                    } else {
                        CommonUtil.showMissedCallNotification(MissedNotificationListenerService.this, sbn, "com.android.phone.action.RECENT_CALLS", changeCallNum);
                    }
                    // The original is dismissed only after the replacement is shown, so there is
                    // no moment without a missed-call notification.
                    dismissNotification(sbn);
                }
            });
        }
    }

    /**
     * Refreshes the OEM badge one second after the post, without blocking the callback.
     */
    private void scheduleBadgeUpdate() {
        if (!needsWorkaround && !featureEnabled) {
            return;
        }
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BadgeManager.getInstance().refreshOemBadge(MissedNotificationListenerService.this);
                }
            }, 1000);
        }
    }

    /**
     * Builds and posts the custom missed-call notification under id 1665, replacing any earlier
     * one with that id. The title text and badge count come from the badge entries when badge
     * counting is enabled, and otherwise from the original's title. When isRefresh is false and
     * the count does not match the expected last count plus one, it re-runs itself once, two
     * seconds later, with isRefresh true.
     */
    private void notifyMissedCall(final Context context, final StatusBarNotification sbn, final String activity, final String callPackage, boolean isRefresh) {
        // Unbound means no posting; this also stops the delayed refresh if the service was unbound
        // in the meantime.
        if (!bound) {
            return;
        }
        try {
            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            Notification noti = sbn.getNotification();
            // The callPackage argument is used as the phone number throughout: for the
            // display-name lookup, the action buttons and the photo.
            String number = callPackage;
            String name = AddressUtil.getDisplayName(context, number);
            String text = context.getResources().getString(R.string.STR_missed_call);
            // A count of -1 marks that badge counting is disabled. fillCallViews and the
            // action-button checks use it to choose the multi-caller layout without buttons.
            int badgeCount = -1;

            boolean isBadgeEnabled = AppSettings.getInstance().isBadgeCountEnable(context);

            mainViews = new RemoteViews(context.getPackageName(), R.layout.notification_incallui);
            subViews = new RemoteViews(context.getPackageName(), R.layout.notification_incallui);

            Intent resultIntent = new Intent();
            resultIntent.setClass(context, AtvNotifySender.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            resultIntent.putExtra("TO_SEND_ACTIVITY", activity);
            // Request code 1665 together with FLAG_UPDATE_CURRENT lets each post replace the
            // extras of the earlier PendingIntent instead of creating a new one.
            PendingIntent pendIntent = PendingIntent.getActivity(context, 1665,
                    resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The delete intent notifies the receiver when the user swipes the notification away;
            // FLAG_ONE_SHOT lets it fire only once.
            Intent dissmissIntent = new Intent(this, MissedCallNotificationReceiver.class);
            dissmissIntent.setAction("com.bradator.global.notification_delete_missed_call");
            PendingIntent pendDismissIntent = PendingIntent.getBroadcast(context, 1665,
                    dissmissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Stays empty unless there are two or more badge entries, and an empty caller selects
            // the single-caller layout with action buttons.
            String caller = "";
            if (isBadgeEnabled) {
                ArrayList<BadgeManager.BadgeEntry> items = BadgeManager.getInstance().getOemRecentEntries(context);
                if (items != null && items.size() > 0) {
                    StringBuilder callers = new StringBuilder();
                    badgeCount = 0;
                    // Builds a comma-separated caller list and sums the counts. For example,
                    // entries with counts 2 and 1 give "first name(2), second number" and a
                    // badgeCount of 3. A caller without a contact name is shown as a formatted
                    // number.
                    for (int i = 0; i < items.size(); i++) {
                        BadgeManager.BadgeEntry item = items.get(i);
                        int cnt = item.getCount();
                        String num = item.getNumber();

                        if (i != 0) {
                            callers.append(", ");
                        }
                        String name2 = AddressUtil.getDisplayName(context, num);

                        if (StringUtil.isEmpty(name2)) {
                            callers.append(StringUtil.formatPhoneNumber(this, num));
                        } else {
                            callers.append(name2);
                        }
                        if (cnt > 1) {
                            callers.append("(" + cnt + ")");
                        }
                        badgeCount += cnt;
                    }

                    // A single entry keeps caller empty even when its count is above 1, so that
                    // caller still gets the single-caller layout.
                    if (items.size() > 1) {
                        caller = callers.toString();
                    }

                    // A plural count switches the text to the formatted plural string and pushes
                    // the count to the OEM badge; a count of 1 keeps the singular text.
                    if (badgeCount > 1) {
                        text = String.format(context.getResources().getString(R.string.STR_missed_calls), badgeCount);
                        BadgeManager.getInstance().sendOemBadge(context, badgeCount);
                    }
                    LogUtil.debug(logTag, "doMissedNotify isBadgeEnabled " + isBadgeEnabled + " badgeCnt " + badgeCount);

                    if (!isRefresh) {
                        // Guards against stale badge data. For example, if the last badge count is
                        // 2 and the entries sum to 4, then 4 is not equal to 3, so a refresh is
                        // scheduled. The refresh passes isRefresh true, so it cannot schedule
                        // another.
                        if (badgeCount != BadgeManager.getInstance().getLastBadgeCount() + 1) {// refresh
                            LogUtil.info(logTag, "doMissedNotify items.size : " + items.size()
                                    + " getOldBadgeCount + 1 : "
                                    + (BadgeManager.getInstance().getLastBadgeCount() + 1));
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null && sbn != null) {
                                        LogUtil.debug(logTag, "doMissedNotify isRefrash start!");
                                        notifyMissedCall(context, sbn, activity, callPackage, true);
                                    }
                                }
                            }, 2000L);
                        }
                    }
                } else {
                    // With badge counting on but no entries, the count is estimated as the last
                    // count plus one; for example, a last count of 2 gives 3 and the plural text.
                    // No OEM badge is sent in this branch.
                    badgeCount = BadgeManager.getInstance().getLastBadgeCount() + 1;
                    if (badgeCount > 1) {
                        text = String.format(context.getResources().getString(R.string.STR_missed_calls), badgeCount);
                    }
                    LogUtil.debug(logTag, "doMissedNotify isBadgeEnabled " + isBadgeEnabled + " badgeCnt " + badgeCount);
                }
            } else {
                // With badges off, the original notification's title is reused when extras exist,
                // and badgeCount stays -1.
                text = (noti != null && noti.extras != null) ? noti.extras.getString(Notification.EXTRA_TITLE) : text;
                LogUtil.debug(logTag, "doMissedNotify isBadgeEnabled " + isBadgeEnabled + " badgeCnt " + badgeCount);
            }
            
            CharSequence tickerText = null;
            long timestamp = 0;
            RemoteViews contentView = null;
            RemoteViews customBigContentView = null;
            
            // Without the original notification there are no content views, no click or delete
            // intents on it, and the time falls back to the current time.
            if (noti != null) {
                tickerText = noti.tickerText;
                timestamp = noti.when;
            
                contentView = mainViews;
                // An expanded view is attached only in portrait, for a number that is not private,
                // with a single caller; in every other case customBigContentView stays null.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        && !StringUtil.isPrivateNumber(context, number) && StringUtil.isEmpty(caller)) {
                    customBigContentView = subViews;
                }
                
                // The original notification object also gets this app's click and delete intents.
                noti.contentIntent = pendIntent;
                noti.deleteIntent = pendDismissIntent;
            }

            String currentDate = "";
            Calendar cal1 = null;
            Calendar cal2 = null;
            // Both times are cut to the start of their day, so only a call from an earlier day gets
            // the date prefix.
            if (timestamp > 0) {
                cal1 = Calendar.getInstance();
                cal1.setTimeInMillis(timestamp);
                cal1.set(Calendar.HOUR_OF_DAY, 0);
                cal1.set(Calendar.MINUTE, 0);
                cal1.set(Calendar.SECOND, 0);
                cal1.set(Calendar.MILLISECOND, 0);
                cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(System.currentTimeMillis());
                cal2.set(Calendar.HOUR_OF_DAY, 0);
                cal2.set(Calendar.MINUTE, 0);
                cal2.set(Calendar.SECOND, 0);
                cal2.set(Calendar.MILLISECOND, 0);
                
                // Example: a call at 23:50 on the previous day gives a start-of-day value earlier
                // than today's, so the date text is prefixed; a call earlier today gets only the
                // HH:mm time.
                if(cal2.getTimeInMillis() > cal1.getTimeInMillis()) {
                    currentDate = StringUtil.getDateText(timestamp, context) + " ";
                }
            } else {
                // A missing timestamp falls back to now, so setWhen and the HH:mm label show the
                // time of the post.
                timestamp = System.currentTimeMillis();
            }
            
            // From API 26 the channel must exist before posting, or the notification is not shown;
            // the builder below uses the same channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CommonUtil.createDefaultNotificationChannel(context, false, false);
            }

            // create the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL_ID)
                    .setContent(contentView)
                    .setCustomBigContentView(customBigContentView)
                    .setAutoCancel(true)
                    .setWhen(timestamp)
                    .setContentIntent(pendIntent)
                    .setDeleteIntent(pendDismissIntent)
                    .setContentTitle(name)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.status_ic_call);
            // On Jelly Bean and up, MAX overrides the HIGH priority set in the chain above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_MAX);
            }
            
            // The original ticker is reused when it is non-empty; otherwise the singular
            // missed-call string is shown.
            if (tickerText != null && tickerText.length() > 0) {
                builder.setTicker(tickerText);
            } else {
                builder.setTicker(context.getResources().getString(R.string.STR_missed_call));
            }
            Notification notification = builder.build();
            
            // Combines the optional date prefix with a 24-hour time, for example a date text
            // followed by "21:05", or just "21:05" today.
            String callTime = currentDate + new SimpleDateFormat("HH:mm").format(new Date(timestamp));
            // In portrait the collapsed view never shows the controls; only the expanded view gets
            // the buttons. Buttons appear only for a single, non-private caller with badge
            // counting on.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                fillCallViews(context, mainViews, text, number, name, callTime, caller, badgeCount);
                mainViews.setViewVisibility(R.id.controllerContainer, View.GONE);
                
                fillCallViews(context, subViews, text, number, name, callTime, caller, badgeCount);
                LogUtil.debug(logTag, "doMissedNotify badgeCnt " + badgeCount);
                
                if (StringUtil.isEmpty(caller) && badgeCount != -1 && !StringUtil.isPrivateNumber(context, number)) {
                    bindActionButtons(context, subViews, number);
                    subViews.setViewVisibility(R.id.controllerContainer, View.VISIBLE);
                } else {
                    subViews.setViewVisibility(R.id.controllerContainer, View.GONE);
                }
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fillCallViews(context, mainViews, text, number, name, callTime, caller, badgeCount);
                
                if (StringUtil.isEmpty(caller) && badgeCount != -1 && !StringUtil.isPrivateNumber(context, number)) {
                    bindActionButtons(context, mainViews, number);
                    mainViews.setViewVisibility(R.id.controllerContainer, View.VISIBLE);
                } else {
                    mainViews.setViewVisibility(R.id.controllerContainer, View.GONE);
                }
            }

            try {
                // A SecurityException while posting is printed and ignored, so the service keeps
                // running without the notification.
                notiManager.notify(1665, notification);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one RemoteViews with the state text, the time, and caller details. It uses one of two
     * layouts: a single caller with a photo, chosen when caller is empty and badgeCount is not -1,
     * or otherwise a caller list or a badge-off layout with a generic icon. Landscape adds a
     * divider and larger middle text.
     */
    private void fillCallViews(Context context, RemoteViews view, String action, String number, String name,
            String time, String caller, int badgeCount) {
        view.setViewVisibility(R.id.tvCallState, View.VISIBLE);
        view.setTextViewText(R.id.tvCallState, action);
        view.setViewVisibility(R.id.tvCallTime, View.VISIBLE);
        view.setTextViewText(R.id.tvCallTime, time);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setViewVisibility(R.id.topDivider, View.VISIBLE);
            view.setTextViewTextSize(R.id.tvMidInfo, TypedValue.COMPLEX_UNIT_SP, 14);
        }
        
        // This condition matches the one that decides whether action buttons are bound, so the
        // photo layout and the buttons always appear together.
        if (StringUtil.isEmpty(caller) && badgeCount != -1) {
            JsonObject jsonObject = DbHelper.getInstance(context).getNumberInfo(number);
            new SCIDObject(context, number, jsonObject);
            
            if (!StringUtil.isEmpty(name)) {
                view.setViewVisibility(R.id.tvNumber, View.VISIBLE);
                view.setTextViewText(R.id.tvNumber, StringUtil.formatPhoneNumber(this, number));
                view.setViewVisibility(R.id.tvText, View.GONE);
                
                view.setTextViewText(R.id.tvMidInfo, name);
                view.setTextColor(R.id.tvMidInfo, ContextCompat.getColor(context, R.color.color_black));

                // A cached photo for the number is used directly, with no contact lookup.
                Bitmap bitmap = photoCache.get(number);
                if (bitmap == null) {
                    long cid = AddressUtil.getContactIdByNumber(context, number);
                    if (cid > 0) {
                        // The retry-based photo lookup runs first; the plain lookup is the
                        // fallback when it returns null.
                        Bitmap b = AddressUtil.getContactPhotoWithRetry(context, cid);
                        if (b == null) {
                            b = AddressUtil.getContactPhoto(context, cid, false);
                        }
                        if (b != null) {
                            // Only a found photo is made circular and cached; without one, the
                            // default icon is set and the lookup runs again on the next rebuild.
                            b = ImageUtil.toCircle(b);
                            view.setImageViewBitmap(R.id.rivPhoto, b);
                            photoCache.put(number, b);
                        } else {
                            view.setImageViewResource(R.id.rivPhoto, R.drawable.svg_default_call_info_ic_05_w);
                        }
                    } else {
                        view.setImageViewResource(R.id.rivPhoto, R.drawable.svg_default_call_info_ic_05_w);
                    }
                } else {
                    view.setImageViewBitmap(R.id.rivPhoto, bitmap);
                }
            } else {
                view.setViewVisibility(R.id.tvNumber, View.GONE);
                view.setViewVisibility(R.id.tvText, View.GONE);
                view.setTextViewText(R.id.tvMidInfo, StringUtil.formatPhoneNumber(this, number));
                view.setTextColor(R.id.tvMidInfo, ContextCompat.getColor(context, R.color.color_black));
                view.setImageViewResource(R.id.rivPhoto, R.drawable.svg_default_call_info_ic_05_w);
                // The text size of 16 overrides the 14 set above for landscape, giving the bare
                // number larger text when there is no contact name.
                if (view != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view.setTextViewTextSize(R.id.tvMidInfo, TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }
        } else {
            // Reached for more than one caller or when badge counting is off. An empty caller
            // hides the second line; otherwise that line lists the callers.
            if (StringUtil.isEmpty(caller)) {
                view.setViewVisibility(R.id.tvNumber, View.GONE);
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view.setTextViewTextSize(R.id.tvMidInfo, TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                view.setViewVisibility(R.id.tvNumber, View.VISIBLE);
                view.setTextViewText(R.id.tvNumber, caller);
                view.setTextColor(R.id.tvNumber, 0x80000000);
            }

            // The middle line shows the name when one was found, and otherwise the formatted
            // number.
            if (!StringUtil.isEmpty(name)) {
                view.setTextViewText(R.id.tvMidInfo, name);
            } else {
                view.setTextViewText(R.id.tvMidInfo, StringUtil.formatPhoneNumber(this, number));
            }
            view.setTextColor(R.id.tvMidInfo, ContextCompat.getColor(context, R.color.color_black));
            // This branch always shows the multi-caller icon, not a contact photo.
            view.setImageViewResource(R.id.rivPhoto, R.drawable.svg_default_call_info_ic_07_w);
            
            view.setViewVisibility(R.id.tvText, View.GONE);
        }
    }
    
    /**
     * Wires the call, message and block buttons to broadcasts carrying the number, and always
     * hides the hang-up button. A private number leaves each button invisible but still reserves
     * its space.
     */
    private void bindActionButtons(Context context, RemoteViews view, String number) {
        // Call
        if (StringUtil.isPrivateNumber(context, number)) {
            view.setViewVisibility(R.id.btnAnswerCall, View.INVISIBLE);
        } else {
            Intent it = new Intent(this, MissedCallNotificationReceiver.class);
            it.setAction("com.bradator.global.notification_action_call");
            it.putExtra("EXTRA_KEY_IS_MISSING_CALL",  true);
            it.putExtra("PHONE_NUMBER", number);
            // All three broadcasts use request code 1665 but different actions, so they remain
            // separate PendingIntents rather than replacing each other.
            PendingIntent pie = PendingIntent.getBroadcast(context, 1665, it, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            view.setOnClickPendingIntent(R.id.btnAnswerCall, pie);
            view.setViewVisibility(R.id.btnAnswerCall, View.VISIBLE);
        }
        
        // Message
        if (StringUtil.isPrivateNumber(context, number)) {
            view.setViewVisibility(R.id.btnMessage, View.INVISIBLE);
        } else {
            Intent it2 = new Intent(this, MissedCallNotificationReceiver.class);
            it2.setAction("com.bradator.global.notification_action_send_message");
            it2.putExtra("EXTRA_KEY_IS_MISSING_CALL", true);
            it2.putExtra("PHONE_NUMBER", number);
            PendingIntent pie2 = PendingIntent.getBroadcast(context, 1665, it2, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            view.setOnClickPendingIntent(R.id.btnMessage, pie2);
            view.setViewVisibility(R.id.btnMessage, View.VISIBLE);
        }
        
        // Block
        if (StringUtil.isPrivateNumber(context, number)) {
            view.setViewVisibility(R.id.tvMainRight, View.INVISIBLE);
            view.setViewVisibility(R.id.btnMainLeft, View.INVISIBLE);
        } else {
            Intent it3 = new Intent(this, MissedCallNotificationReceiver.class);
            it3.setAction("com.bradator.global.notification_action_block");
            it3.putExtra("EXTRA_KEY_IS_MISSING_CALL", true);
            it3.putExtra("PHONE_NUMBER", number);
            PendingIntent pie3 = PendingIntent.getBroadcast(context, 1665, it3, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // A count above zero for type "N" switches the label to the "on" wording.
            int blocked = DbHelper.getInstance(context).getCountByType(number, "N");
            
            // In portrait the block action sits on the left button and the right button is hidden
            // but keeps its space; in landscape it sits on the right and the left button is
            // removed from the layout.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                view.setOnClickPendingIntent(R.id.btnMainLeft, pie3);
                view.setTextViewCompoundDrawables(R.id.tvMainLeft, R.drawable.noti_ic_06_n, 0, 0, 0);
                if(blocked > 0) {
                    view.setTextViewText(R.id.tvMainLeft, context.getResources().getString(R.string.recent_detail_btn_block_on));
                } else {
                    view.setTextViewText(R.id.tvMainLeft, context.getResources().getString(R.string.recent_detail_btn_block));
                }
                
                view.setViewVisibility(R.id.btnMainRight, View.INVISIBLE);
            } else {
                view.setOnClickPendingIntent(R.id.btnMainRight, pie3);
                if(blocked > 0) {
                    view.setTextViewText(R.id.tvMainRight, context.getResources().getString(R.string.recent_detail_btn_block_on));
                } else {
                    view.setTextViewText(R.id.tvMainRight, context.getResources().getString(R.string.recent_detail_btn_block));
                }
                
                view.setViewVisibility(R.id.btnMainLeft, View.GONE);
            }
            // The divider next to the right button is hidden for both orientations once a block
            // button is wired.
            view.setViewVisibility(R.id.ivMainRightDivider, View.INVISIBLE);
        }
        
        // Hangup
        view.setViewVisibility(R.id.btnEndCall, View.GONE);
    }
}
