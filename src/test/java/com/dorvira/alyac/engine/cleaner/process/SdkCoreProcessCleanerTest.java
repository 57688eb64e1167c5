/*
 * Drives ProcessCleanerProxy against the shadow ActivityManager and package manager. Three apps
 * are installed, one cached process entry exists for GAME, and listeners record the scan and kill
 * callbacks in order. The tests cover the running list and memory percentage, and a kill that
 * spares the foreground app and records the cleaned package in the DBFlow database. They also
 * cover a user white list that persists across proxy instances, and a system white list read from
 * kill_process_db.dat and .info in the files directory, together with how a user decision
 * overrides it.
 */
package com.dorvira.alyac.engine.cleaner.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.dorvira.alyac.SdkCoreApps;
import com.dorvira.alyac.common_utils.utils.MemoryUtils;
import com.dorvira.alyac.engine.cleaner.process.db_orm.CleanPackageInfoModel;
import com.dorvira.alyac.engine.cleaner.process.whitelist.AppInfo;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The memory-cleaning engine that MemoryClean runs behind the licence check: running apps, their
 * cleaning and the white lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreProcessCleanerTest {
    private static final String GAME = "com.example.game";
    private static final String CHAT = "com.example.chat";
    private static final String IDLE = "com.example.idle";
    private static final String NEWS = "com.example.news";

    private Application app;
    private ProcessCleanerProxy proxy;
    /**
     * Scan callbacks as strings: "start", then "count/total" for each app.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by onFinishRunningProcessInfo; a synchronous refresh has filled it by the time
     * requestRefreshInfosSync returns.
     */
    private List<ProcessInfo> finished;

    private final ProcessCleanerProxy.OnRunningProcessInfoListener scanListener = new ProcessCleanerProxy.OnRunningProcessInfoListener() {
        public void onStartRunningProcessInfo() { events.add("start"); }
        public void onProgressRunningProcessInfo(String packageName, int count, int total) { events.add(count + "/" + total); }
        public void onFinishRunningProcessInfo(List<ProcessInfo> list) { finished = list; }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The proxy and the cleaned-package model use DBFlow, so FlowManager must be initialised
        // before the proxy is built.
        FlowManager.init(app);
        SdkCoreApps.install(app, GAME, 10101, false);
        SdkCoreApps.install(app, CHAT, 10102, false);
        // IDLE is installed with the last argument set to true and never shows up in the scan
        // results below.
        SdkCoreApps.install(app, IDLE, 10103, true);
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(GAME, 4242, new String[]{GAME});
        // The process entry for GAME is marked IMPORTANCE_CACHED.
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(game));
        proxy = new ProcessCleanerProxy(app);
        proxy.addListener(scanListener);
    }

    /**
     * Sorting the names keeps the assertions independent of the order the proxy reports.
     */
    private List<String> packagesOf(List<ProcessInfo> list) {
        List<String> names = new ArrayList<>();
        for (ProcessInfo info : list) names.add(info.getPackageName());
        Collections.sort(names);
        return names;
    }

    @Test
    public void runningProcessListHoldsTheRunningAppsAndMemoryUse() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 MiB total and 1000 MiB free make 3000/4000 = 75% used.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        proxy.requestRefreshInfosSync(false);

        // the launchable apps: the three installed ones and this app, which is left out
        assertEquals(Arrays.asList("start", "1/4", "2/4", "3/4", "4/4"), events);
        // IDLE and this app are counted in the progress but left out of the result, which holds
        // only CHAT and GAME.
        assertEquals(Arrays.asList(CHAT, GAME), packagesOf(finished));
        for (ProcessInfo info : finished) {
            // substring(12) strips "com.example.", so the expected labels are "game" and "chat".
            assertEquals(info.getPackageName().substring(12), info.getAppLabel());
            // With no white list loaded, every listed app is chosen for cleaning by default.
            assertTrue(info.isDefaultChoosen());
        }
        assertEquals(75, MemoryUtils.getUsedMemoryPercent(app));
    }

    @Test
    public void cleaningKillsTheSelectedAppsButNotTheForegroundOne() {
        final List<String> killed = new ArrayList<>();
        // A one-element array lets the anonymous listener hand back the finishing task count.
        final int[] finish = new int[1];
        proxy.addListener(new ProcessCleanerProxy.OnKillProcessListener() {
            public void onStartKillProcess() { killed.add("start"); }
            public void onInfoKillProcess(int taskCount, int totalKillSize) { killed.add("queued " + taskCount); }
            public void onProgressKillProcess(String packageName, int count, int total) { killed.add(packageName + " " + count + "/" + total); }
            public void onFinishKillProcess(int taskCount, int totalKillSize) { finish[0] = taskCount; }
            public void onCancelKillProcess(int taskCount, int totalKillSize) { killed.add("cancel"); }
        });
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // GAME owns the top task's activity, which makes it the foreground app for the kill below.
        top.topActivity = new ComponentName(GAME, GAME + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        proxy.requestRefreshInfosSync(false);

        proxy.requestKillProcessSync(Arrays.asList(GAME, CHAT), ProcessInfo.USER_SELECT_KILL);

        // Both packages are queued, but only CHAT gets a progress call, as 2 of 2, and the finish
        // count is 1, so GAME was skipped as the foreground app.
        assertEquals(Arrays.asList("start", "queued 2", CHAT + " 2/2"), killed);
        assertEquals(1, finish[0]);
        // The shadow keeps the package last passed to killBackgroundProcesses, which is CHAT.
        assertEquals(CHAT, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals(Collections.singletonList(GAME), packagesOf(proxy.getRunningProcessList()));
        // Each package actually cleaned is written as a CleanPackageInfoModel row; here only CHAT
        // is.
        List<CleanPackageInfoModel> cleaned = SQLite.select().from(CleanPackageInfoModel.class).queryList();
        assertEquals(1, cleaned.size());
        assertEquals(CHAT, cleaned.get(0).packageName);
    }

    @Test
    public void userWhiteListKeepsAppsFromCleaningAndPersists() {
        proxy.addUserWhiteList(CHAT);
        // Only after saving does a second proxy, built from the same context, see the entry.
        proxy.saveUserWhiteList();

        ProcessCleanerProxy other = new ProcessCleanerProxy(app);
        assertTrue(other.isUserWhiteList(CHAT));
        // The kill filter drops white-listed packages and keeps the rest in input order.
        assertEquals(Collections.singletonList(GAME), other.getKillProcessListFilter(Arrays.asList(GAME, CHAT)));
        final List<AppInfo> apps = new ArrayList<>();
        other.addListener(new ProcessCleanerProxy.OnGetKillProcessWhiteListListener() {
            public void onStartGetKillProcessWhiteList() {}
            public void onCancelGetKillProcessWhiteList() {}
            public void onProgressGetKillProcessWhiteList(AppInfo info) {}
            public void onFinishGetKillProcessWhiteList(List<AppInfo> list) { apps.addAll(list); }
        });
        // The synchronous call delivers onFinish before returning, so the list is complete here.
        other.getWhiteAppInfoListSync();
        HashSet<String> white = new HashSet<>();
        for (AppInfo info : apps) if (info.isWhiteList) white.add(info.packageName);
        assertEquals(Collections.singleton(CHAT), white);

        proxy.requestRefreshInfosSync(false);
        // The first proxy, refreshed after the save, no longer chooses CHAT by default.
        assertEquals(Collections.singletonList(GAME), packagesOf(filterDefault(finished)));

        other.removeUserWhiteList(CHAT);
        assertFalse(other.isUserWhiteList(CHAT));
        // After the removal the filter returns both packages again, in input order.
        assertEquals(Arrays.asList(GAME, CHAT), other.getKillProcessListFilter(Arrays.asList(GAME, CHAT)));
    }

    private static List<ProcessInfo> filterDefault(List<ProcessInfo> list) {
        List<ProcessInfo> result = new ArrayList<>();
        for (ProcessInfo info : list) if (info.isDefaultChoosen()) result.add(info);
        return result;
    }

    @Test
    public void systemWhiteListHidesKeepsOrSuggestsUnlessTheUserDecides() throws Exception {
        // The system list gives GAME package type 3, NEWS package type 1, and the sharedUserId
        // "shared.chat" type 2. In the results GAME is kept as white-listed, NEWS is absent, and
        // CHAT is the app marked suggest-don't-kill.
        try (FileOutputStream out = app.openFileOutput("kill_process_db.dat", Context.MODE_PRIVATE)) {
            out.write(("{\"process\":[],\"package\":[{\"name\":\"" + GAME + "\",\"type\":3},{\"name\":\"" + NEWS
                    + "\",\"type\":1}],\"sharedUserId\":[{\"name\":\"shared.chat\",\"type\":2}]}").getBytes());
        }
        // The matching .info file names revision 1 in its first field.
        try (FileOutputStream out = app.openFileOutput("kill_process_db.info", Context.MODE_PRIVATE)) {
            out.write("1,none".getBytes());
        }
        SdkCoreApps.install(app, NEWS, 10104, false);
        // A new proxy is built after the files are written, so it loads them.
        proxy = new ProcessCleanerProxy(app);
        proxy.addListener(scanListener);

        proxy.requestRefreshInfosSync(false);

        assertEquals(Arrays.asList(CHAT, GAME), packagesOf(finished));
        for (ProcessInfo info : finished) {
            assertEquals(info.getPackageName().equals(GAME), info.isWhiteList());
            assertEquals(info.getPackageName().equals(CHAT), info.isSuggestDontKillItem());
            // None of the listed apps is chosen by default, neither the white-listed one nor the
            // suggested one.
            assertFalse(info.isDefaultChoosen());
        }
        // A suggestion does not stop a kill: the filter keeps CHAT and drops only the white-listed
        // GAME.
        assertEquals(Collections.singletonList(CHAT), proxy.getKillProcessListFilter(Arrays.asList(GAME, CHAT)));
        // For installed apps the map holds the type from the file, 3 for GAME.
        assertEquals(Integer.valueOf(3), proxy.getWhiteListInInstalledApps().get(GAME));

        // A user decision replaces the system entry: GAME now maps to USER_SELECT_KILL and passes
        // the filter.
        proxy.removeUserWhiteList(GAME);
        assertEquals(Arrays.asList(GAME, CHAT), proxy.getKillProcessListFilter(Arrays.asList(GAME, CHAT)));
        assertEquals(Integer.valueOf(ProcessInfo.USER_SELECT_KILL), proxy.getWhiteListInInstalledApps().get(GAME));
    }
}
