/*
 * Cuts the remaining-time estimate by extra current drawn by running apps. Their summed foreground
 * time, spread over the hours of the usage list's time range, sets what share of a mid-speed CPU
 * current applies. Any network traffic adds the Wi-Fi on and active currents. The total current is
 * taken as a fraction of battery capacity and removed from the time.
 */
package com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.estimate.correction.Correctable;
import com.dorvira.alyac.battery_optimizer.estimate.usage_info.BatteryUsingAppList;
import com.dorvira.alyac.battery_optimizer.estimate.usage_info.PackageBatteryUsageInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProfileRunningProcessCorrection implements Correctable {

    @Override
    public long getCorrectionValue(final Context context, final long originRemainTime) {
        long trafficUsage = 0;
        long totalRunningTimeInForeground = 0;

        final List<PackageBatteryUsageInfo> runningApps = BatteryUsingAppList.INSTANCE
                .getRunningBatteryUsingAppList();
        for (final PackageBatteryUsageInfo runningApp : runningApps) {
            trafficUsage += runningApp.getTrafficUsage();
            totalRunningTimeInForeground += runningApp.getTotalTimeInForeground();
        }

        final double batteryCapacity = PowerProfile.getInstance().getBatteryCapacity();
        // Picks the middle speed step as a typical CPU current. With one step, or no speed array,
        // the index is 0.
        final double cpuPowerAverage = PowerProfile.getInstance().getAveragePower(
                PowerProfile.POWER_CPU_ACTIVE,
                PowerProfile.getInstance().getNumSpeedSteps() / 2);
        final long rangeStartTime = BatteryUsingAppList.INSTANCE.getTimeRange().getCalendar()
                .getTimeInMillis();
        // hours elapsed since the range start, including the fraction
        final double rangeHours = (double) (System.currentTimeMillis() - rangeStartTime) / TimeUnit.HOURS.toMillis(1);
        // Foreground milliseconds per elapsed hour, divided by one hour in milliseconds, gives the
        // share of the range spent in the foreground. For example, 1,800,000 ms over 2 hours gives
        // 0.25.
        final double cpuUsePowerPerHours = ((double) totalRunningTimeInForeground / rangeHours) / TimeUnit.HOURS.toMillis(1);
        double ampere = 0;
        // The rate scales the CPU current, up to all of it at 1 or more.
        ampere += cpuPowerAverage * Math.min(cpuUsePowerPerHours, 1);
        // Only the presence of traffic counts, not its amount.
        if (trafficUsage > 0) {
            final double radioPower = PowerProfile.getInstance().getAveragePower(
                    PowerProfile.POWER_WIFI_ACTIVE)
                    + PowerProfile.getInstance().getAveragePower(PowerProfile.POWER_WIFI_ON);
            ampere += radioPower;
        }

        // 단위 mA
        long correctionRemainTime = (long) ((originRemainTime) * (1.0 - ampere
                / batteryCapacity));
        return correctionRemainTime;
    }

}
