/*
 * Read-only view of one package's usage statistics over a queried time range.
 */
package com.dorvira.alyac.info_collector.provider;

public interface UsageStatsCompat {
    String getPackageName();

    long getFirstTimeStamp();

    long getLastTimeStamp();

    long getLastTimeUsed();

    long getTotalTimeInForeground();
}
