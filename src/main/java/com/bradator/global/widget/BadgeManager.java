/*
 * Keeps one shared count of unread missed calls, taken from call-log rows whose type is missed and
 * whose NEW flag is 1. refreshOemBadge recounts, stores the result in lastBadgeCount, broadcasts
 * it to the launcher when the badge setting is on and passes it to the TabListener. init, the
 * Context overload of setListener, setRecentOn and clearBadge all end in that refresh. Call-log
 * errors are logged and treated as no calls.
 */
package com.bradator.global.widget;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;

import com.bradator.global.listener.TabListener;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;

import java.util.ArrayList;

/**
 * The missed-call badge: the unread missed calls of the call log, counted on the recent tab (the
 * TabListener gets the count) and on the launcher icon (the OEM badge broadcast). The count is 0
 * while the recent list is on screen, and clearBadge marks the missed calls read.
 */
public class BadgeManager {
    private static final String TAG = "BadgeManager";
    /**
     * The same selection is used for counting and for clearing, so clearBadge marks as read
     * exactly the rows that were counted.
     */
    private static final String UNREAD_MISSED = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND " + CallLog.Calls.NEW + "=1";
    /**
     * Created lazily in the synchronized getInstance. The other methods are not synchronized.
     */
    private static BadgeManager instance = null;

    /**
     * setListener hands this value to a new listener without querying the call log again.
     */
    private int lastBadgeCount = 0;
    private boolean recentOn = false;
    /** The number of the call PhoneListener handled last. */
    private String callPackage = null;
    private TabListener listener = null;

    /** One caller among the unread missed calls, with how many times they called. */
    public static class BadgeEntry {
        private final String number;
        /**
         * Starts at 1 for the call that created the entry, and getOemRecentEntries raises it for
         * each further call from the same number.
         */
        private int count = 1;

        BadgeEntry(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }

        public int getCount() {
            return count;
        }
    }

    public static synchronized BadgeManager getInstance() {
        if (instance == null) {
            instance = new BadgeManager();
        }
        return instance;
    }

    public void init(Context context) {
        refreshOemBadge(context);
    }

    /** The screen that shows the count; it gets the current count at once. */
    public void setListener(TabListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onTabSelected(lastBadgeCount);
        }
    }

    /** A screen that was just given the call-log permission: counting starts now. */
    public void setListener(Context context) {
        // Only refreshes the count; the listener already set stays as it is.
        init(context);
    }

    public int getLastBadgeCount() {
        return lastBadgeCount;
    }

    /** A page not yet attached to its screen hands in no context: the flag is kept, the count waits. */
    public void setRecentOn(Context context, boolean on) {
        recentOn = on;
        if (context != null) refreshOemBadge(context);
    }

    public String getCallPackage() {
        return callPackage;
    }

    public void setCallPackage(String number) {
        callPackage = number;
    }

    /** Counts the unread missed calls again and shows the count. */
    public void refreshOemBadge(Context context) {
        int count = 0;
        // While the recent list is on screen, the call log is not queried and 0 is shown.
        if (!recentOn) {
            for (BadgeEntry entry : getOemRecentEntries(context)) {
                count += entry.getCount();
            }
        }
        lastBadgeCount = count;
        // The count is stored and the listener is told even when the launcher badge is switched
        // off.
        if (AppSettings.getInstance().isBadgeCountEnable(context)) {
            sendOemBadge(context, count);
        }
        if (listener != null) {
            listener.onTabSelected(count);
        }
    }

    /** Marks the missed calls read and empties the badge. */
    public void clearBadge(Context context) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NEW, 0);
        values.put(CallLog.Calls.IS_READ, 1);
        try {
            // Clears NEW and sets IS_READ on every unread missed row. If that is refused, the
            // exception is logged and the refresh still runs, showing whatever is still unread.
            context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, UNREAD_MISSED, null);
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.error(TAG, "clearBadge " + e);
        }
        refreshOemBadge(context);
    }

    /** The unread missed calls by caller, newest caller first. */
    public ArrayList<BadgeEntry> getOemRecentEntries(Context context) {
        ArrayList<BadgeEntry> entries = new ArrayList<>();
        // Rows come newest first, so each entry takes the position of its caller's newest call.
        // For example, numbers A, B, A give A with count 2 and then B with count 1, for a badge of
        // 3.
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER}, UNREAD_MISSED, null, CallLog.Calls.DATE + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // A null number becomes "", so all calls without a number are counted together
                // under one entry.
                String number = cursor.getString(0) == null ? "" : cursor.getString(0);
                BadgeEntry found = null;
                // Numbers are unique within entries, so at most one entry matches. The search is
                // linear for each row.
                for (BadgeEntry entry : entries) {
                    if (entry.number.equals(number)) found = entry;
                }
                if (found != null) {
                    found.count++;
                } else {
                    entries.add(new BadgeEntry(number));
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.error(TAG, "getOemRecentEntries " + e);
        }
        return entries;
    }

    /** The number of the newest unread missed call, "" when there is none. */
    public String getUnreadCallNumber(Context context) {
        ArrayList<BadgeEntry> entries = getOemRecentEntries(context);
        // Entries keep newest-first order, so index 0 is the newest unread caller.
        return entries.isEmpty() ? "" : entries.get(0).getNumber();
    }

    /** The number of the newest missed call, read or not, "" when there is none. */
    public String getLastMissedNumber(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER}, CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE, null,
                CallLog.Calls.DATE + " DESC")) {
            // Unlike the badge query, this one ignores NEW, so it also finds missed calls that are
            // already read.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.error(TAG, "getLastMissedNumber " + e);
        }
        return "";
    }

    /** Shows count on the launcher icon through the badge broadcast that launchers listen to. */
    public void sendOemBadge(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The broadcast names the package and the launcher activity class. An app with no launcher
        // entry sends nothing.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
