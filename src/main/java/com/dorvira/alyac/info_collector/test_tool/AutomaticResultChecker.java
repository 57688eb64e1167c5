/*
 * Assembles a plain-text test report from device fields, recent app usage and a battery section.
 * getResult concatenates the three sections in a fixed order. The recent-apps section queries
 * UsageStatsManagerCompat for the last day and lists up to ten entries with their last-used time.
 * Each section ends with a newline, so the parts join without extra separators.
 */
package com.dorvira.alyac.info_collector.test_tool;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.dorvira.alyac.info_collector.provider.UsageStatsCompat;
import com.dorvira.alyac.info_collector.provider.UsageStatsManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class AutomaticResultChecker {
    private final Context mContext;

    public AutomaticResultChecker(Context context) {
        mContext = context;
    }

    /**
     * The leading empty string forces String concatenation of the section results.
     */
    public String getResult() {
        return "" +
                getDeviceInformation() +
                getRecentApps() +
                getBatteryConsumingApps();
    }

    private String getDeviceInformation() {
        // Uses Build.VERSION.CODENAME, the release codename, rather than a numeric SDK level.
        return "DEVICE=" + Build.DEVICE + " OS=" + Build.VERSION.CODENAME + "\n";
    }

    private String getRecentApps() {
        // hh is the 12-hour clock with no AM/PM marker, so 09:00 and 21:00 print the same.
        SimpleDateFormat packageEventSimpleDateFormat = new SimpleDateFormat("hh:mm, MM-dd");

        Calendar calendar = Calendar.getInstance();
        // The range starts exactly 24 hours before now (one calendar day back) and ends at the
        // current time.
        calendar.add(Calendar.DATE, -1);
        UsageStatsManagerCompat hmUsageStatsManager = new UsageStatsManagerCompat(mContext);
        List<UsageStatsCompat> stats = hmUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), System.currentTimeMillis());
        // Reverses whatever order the query returned, then takes entries from the front.
        Collections.reverse(stats);
        ListIterator<UsageStatsCompat> iterator = stats.listIterator();
        String recentApps = "\n1일간 최근 실행한 앱 10개=\n";
        // nextIndex() is checked before next(), so at most indexes 0 through 9 are printed; fewer
        // lines appear when the list is shorter.
        while (iterator.hasNext() && iterator.nextIndex() < 10) {
            UsageStatsCompat oldStats = iterator.next();
            recentApps += "    " + oldStats.getPackageName() + " (" + packageEventSimpleDateFormat.format(new Date(oldStats.getLastTimeUsed())) + ")\n";
        }

        return recentApps;
    }

    /**
     * Returns the entries in ascending order of value, kept by the LinkedHashMap. Collections.sort
     * is stable, so equal values keep their entry-set order. Values must be mutually Comparable or
     * the cast in compare throws.
     */
    private Map sortByValue(Map<String, Float> map) {
        List list = new LinkedList(map.entrySet());
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o1)).getValue()).compareTo(((Map.Entry) (o2)).getValue());
            }
        });

        Map result = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private String getBatteryConsumingApps() {
        String batteryConsumingApps = "\n배터리를 가장 많이 소모한 앱 10개=\n";
        return batteryConsumingApps;
    }
}
