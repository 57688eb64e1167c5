/*
 * Checks the battery estimates against fixed inputs: a debug battery level set on
 * BatteryStatusTrigger, and two installed apps whose foreground times come from the shadow
 * UsageStatsManager. setUp prepares the estimator and the shared BatteryUsingAppList singleton,
 * and each test refreshes that list before reading estimates from it. tearDown releases the
 * estimator and turns debug mode off. Tests that change the singleton's time range put
 * LAST_THREE_HOURS back in a finally block, so later tests start from that range.
 */
package com.dorvira.alyac.battery_optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.dorvira.alyac.SdkCoreApps;
import com.dorvira.alyac.battery_optimizer.estimate.BatteryEstimationManager;
import com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile.PowerProfileCorrectionUtils;
import com.dorvira.alyac.battery_optimizer.estimate.usage_info.BatteryUsingAppList;
import com.dorvira.alyac.battery_optimizer.estimate.usage_info.PackageBatteryUsageInfo;
import com.dorvira.alyac.battery_optimizer.estimate.usage_info.TimeRange;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.BatteryStatusTrigger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The battery engine that BatteryOptimizer runs behind the licence check: the apps using the
 * battery, the remaining and charging times, and the time an optimize gains.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreBatteryTest {
    private static final String GAME = "com.example.game";
    private static final String CHAT = "com.example.chat";

    private Application app;
    /**
     * A new instance for each test, since JUnit builds a fresh test object per test method.
     */
    private final BatteryEstimationManager estimator = new BatteryEstimationManager();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Trigger.setApplicationContext(app);
        // With debug mode on, the level is the value set here; 50% is why the expected remaining
        // and charging times below are half the profile defaults.
        BatteryStatusTrigger.getInstance().setDebugMode(true);
        BatteryStatusTrigger.getInstance().setDebugBatteryPercentage(50f);
        estimator.prepare(app);
        // The singleton needs the context before refreshList can read installed apps and usage
        // stats.
        BatteryUsingAppList.INSTANCE.setContext(app);

        SdkCoreApps.install(app, GAME, 10101, false);
        SdkCoreApps.install(app, CHAT, 10102, false);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usm = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // 45 and 15 foreground minutes within the last hour, so the shares are 45/60 = 75% and
        // 15/60 = 25%.
        usm.addUsageStats(UsageStatsManager.INTERVAL_BEST, usage(GAME, now, TimeUnit.MINUTES.toMillis(45)));
        usm.addUsageStats(UsageStatsManager.INTERVAL_BEST, usage(CHAT, now, TimeUnit.MINUTES.toMillis(15)));
    }

    @After
    public void tearDown() {
        estimator.release(app);
        BatteryStatusTrigger.getInstance().setDebugMode(false);
    }

    /**
     * Builds one usage record covering the hour before now, last used now, with the given
     * foreground time.
     */
    private static UsageStats usage(String packageName, long now, long foreground) {
        return ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(now - TimeUnit.HOURS.toMillis(1)).setLastTimeStamp(now).setLastTimeUsed(now)
                .setTotalTimeInForeground(foreground).build();
    }

    @Test
    public void batteryUsingListGivesEachRunningAppItsShare() {
        final List<Integer> progress = new ArrayList<>();
        // Progress values are collected so the test can check that the refresh reports 100 last.
        BatteryUsingAppList.INSTANCE.refreshList(progress::add, null);

        List<PackageBatteryUsageInfo> running = BatteryUsingAppList.INSTANCE.getRunningBatteryUsingAppList();
        assertEquals(2, running.size());
        assertEquals(GAME, running.get(0).getPackageName());
        // The game comes first with 45 of the 60 used minutes, which is 75%, within 0.01.
        assertEquals(75f, BatteryUsingAppList.INSTANCE.getUsingPercentage(running.get(0)), 0.01f);
        assertEquals(CHAT, running.get(1).getPackageName());
        assertEquals(25f, BatteryUsingAppList.INSTANCE.getUsingPercentage(running.get(1)), 0.01f);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void remainingAndChargingTimesScaleWithTheBatteryLevel() {
        // At 50% the remaining time is half the profile's default; the third check below sets 20%
        // and expects a fifth, so the estimate scales linearly with the level.
        long remain = BatteryEstimationManager.getBatteryRemainTimes(app, false, false, false);
        assertEquals(PowerProfileCorrectionUtils.getDefaultRemainTime(app) / 2, remain, 1);
        assertTrue(remain > TimeUnit.HOURS.toMillis(1));

        // USB charging of the profile's capacity at 500 mA, half of it still to charge
        long charging = Math.abs(BatteryEstimationManager.getBatteryRemainTimes(app, true, false, false));
        assertEquals(PowerProfileCorrectionUtils.getDefaultChargingTime(app) / 2, charging, 1);

        BatteryStatusTrigger.getInstance().setDebugBatteryPercentage(20f);
        assertEquals(PowerProfileCorrectionUtils.getDefaultRemainTime(app) / 5,
                BatteryEstimationManager.getBatteryRemainTimes(app, false, false, false), 1);
    }

    @Test
    public void optimizingTheUsingAppsGainsTheTimeTheyCost() {
        BatteryUsingAppList.INSTANCE.refreshList(null, null);
        // The gain from cleaning is read before the apps are removed, together with the remaining
        // time that the last flag set to true gives while they are still listed.
        long before = BatteryEstimationManager.getProcessCleanIncreasableTimes(app);
        long remainBefore = BatteryEstimationManager.getBatteryRemainTimes(app, false, false, true);
        assertTrue(before > 0);

        // Removing every running app leaves nothing to gain, and the remaining time grows by
        // exactly the earlier gain, within 1 ms.
        for (PackageBatteryUsageInfo info : BatteryUsingAppList.INSTANCE.getRunningBatteryUsingAppList()) {
            BatteryUsingAppList.INSTANCE.removeBatteryUsingAppListItem(info);
        }

        assertEquals(0, BatteryEstimationManager.getProcessCleanIncreasableTimes(app));
        assertEquals(remainBefore + before, BatteryEstimationManager.getBatteryRemainTimes(app, false, false, true), 1);
    }

    @Test
    public void runningAppsOverARangeShorterThanAnHourKeepTheRemainingTime() {
        // The ten-minute range is shorter than the hour the apps' usage covers, and the remaining
        // time must still come out positive.
        BatteryUsingAppList.INSTANCE.setTimeRange(TimeRange.LAST_TEN_MINUTE);
        try {
            BatteryUsingAppList.INSTANCE.refreshList(null, null);
            assertTrue(BatteryEstimationManager.getBatteryRemainTimes(app, false, false, true) > 0);
        } finally {
            BatteryUsingAppList.INSTANCE.setTimeRange(TimeRange.LAST_THREE_HOURS);
        }
    }

    @Test
    public void runningAppsUsingMoreThanTheHourCountAsAFullShare() throws Exception {
        // With the one-hour range the apps' 45 + 15 minutes fill the hour, a share of 1. Adding 12
        // more minutes makes 72/60 = 1.2, which the estimate treats as 1, so the remaining time
        // does not change.
        BatteryUsingAppList.INSTANCE.setTimeRange(TimeRange.LAST_ONE_HOUR);
        try {
            // 45 + 15 minutes of the last hour: a share of 1
            BatteryUsingAppList.INSTANCE.refreshList(null, null);
            long fullHour = BatteryEstimationManager.getBatteryRemainTimes(app, false, false, true);

            // 12 minutes more: a share of 1.2 counts as 1
            SdkCoreApps.install(app, "com.example.maps", 10103, false);
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                    UsageStatsManager.INTERVAL_BEST, usage("com.example.maps", System.currentTimeMillis(), TimeUnit.MINUTES.toMillis(12)));
            BatteryUsingAppList.INSTANCE.refreshList(null, null);
            assertEquals(fullHour, BatteryEstimationManager.getBatteryRemainTimes(app, false, false, true), 1);
        } finally {
            BatteryUsingAppList.INSTANCE.setTimeRange(TimeRange.LAST_THREE_HOURS);
        }
    }
}
