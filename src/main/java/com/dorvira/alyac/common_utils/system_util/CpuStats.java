/*
 * Measures CPU use as a percentage from two samples of /proc text taken an interval apart.
 * readSystemStat takes the first line of /proc/stat, the aggregate cpu line; the parsers split on
 * single whitespace and sum jiffy columns into busy and idle counts; the get*Usage methods turn
 * the differences between samples into a percentage. The sync* methods sleep the calling thread
 * between samples and return -1 when a sample cannot be read.
 */
package com.dorvira.alyac.common_utils.system_util;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * CPU 사용량
 */
public final class CpuStats {
    /**
     * The first /proc/stat line starts "cpu" followed by two spaces, so splitting on single
     * whitespace yields "cpu", an empty token, then user at index 2; index 5 is then the idle
     * column.
     */
    private static final int FIRST_SYS_CPU_COLUMN_INDEX = 2;
    private static final int IDLE_SYS_CPU_COLUMN_INDEX = 5;

    public static String readSystemStat() {
        String rawString = null;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            rawString = reader.readLine();
            reader.close();
        } catch (IOException e) {
            DebugLog.exception(e);
        }
        return rawString;
    }

    /**
     * Percentage is the busy delta over the busy-plus-idle delta; for example busy 1000→1300 and
     * idle 4000→4700 gives 300 / 1000 × 100 = 30. Returns -1 when a parse failed, when total time
     * did not grow, or when busy time went backwards.
     */
    public static float getSystemCpuUsage(String rawStringBefore, String rawStringAfter) {
        String[] toksBefore = rawStringBefore.split("\\s");
        long idleBefore = getSystemIdleTime(toksBefore);
        long uptimeBefore = getSystemUptime(toksBefore);

        String[] toksAfter = rawStringAfter.split("\\s");
        long idleAfter = getSystemIdleTime(toksAfter);
        long uptimeAfter = getSystemUptime(toksAfter);

        if (idleBefore < 0 || uptimeBefore < 0 || idleAfter < 0 || uptimeAfter < 0) {
            return -1.0f;
        }
        long totalBefore = idleBefore + uptimeBefore;
        long totalAfter = idleAfter + uptimeAfter;
        if (totalAfter <= totalBefore || uptimeAfter < uptimeBefore) {
            return -1.0f;
        }
        return (float) (uptimeAfter - uptimeBefore)
                / (float) (totalAfter - totalBefore) * 100f;
    }

    /**
     * Busy time sums every column from index 2 onward except idle, including iowait and any later
     * columns; the first non-numeric token logs and returns -1.
     */
    public static long getSystemUptime(String[] toks) {
        long uptime = 0;
        for (int i = FIRST_SYS_CPU_COLUMN_INDEX; i < toks.length; ++i) {
            if (i != IDLE_SYS_CPU_COLUMN_INDEX) {
                try {
                    uptime += Long.parseLong(toks[i]);
                } catch (NumberFormatException e) {
                    DebugLog.exception(e);
                    return -1;
                }
            }
        }
        return uptime;
    }

    /**
     * A non-numeric idle token logs and gives -1; a line with fewer than six tokens throws
     * ArrayIndexOutOfBoundsException instead.
     */
    public static long getSystemIdleTime(String[] toks) {
        try {
            return Long.parseLong(toks[IDLE_SYS_CPU_COLUMN_INDEX]);
        } catch (NumberFormatException e) {
            DebugLog.exception(e);
        }
        return -1;
    }

    /**
     * Reads the first line of /proc/<pid>/stat; any exception, such as a missing file, is logged
     * and yields null.
     */
    public static String readProcessStat(int pid) {
        String rawString = null;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/" + pid + "/stat", "r");
            rawString = reader.readLine();
            reader.close();
        } catch (Exception e) {
            DebugLog.exception(e);
        }
        return rawString;
    }

    /**
     * cpuTime is the system busy-jiffy delta over the same interval, so the result is the
     * process's share of busy time: 50 process jiffies over 200 system ones gives 25. Returns -1
     * when process time went backwards or cpuTime is not positive.
     */
    public static float getProcessCpuUsage(String rawStringBefore, String rawStringAfter,
                                           long cpuTime) {
        String[] toksBefore = rawStringBefore.split("\\s");
        long prcUptimeBefore = getProcessUptime(toksBefore);
        String[] toksAfter = rawStringAfter.split("\\s");
        long prcUptimeAfter = getProcessUptime(toksAfter);

        if (prcUptimeBefore < 0 || prcUptimeAfter < prcUptimeBefore || cpuTime <= 0.0) {
            return -1.0f;
        }
        return 100f * (prcUptimeAfter - prcUptimeBefore) / cpuTime;
    }

    /**
     * Tokens 13 and 14 are utime and stime in /proc/<pid>/stat; the indexes hold only while the
     * command-name field contains no whitespace.
     */
    public static long getProcessUptime(String[] toks) {
        return Long.parseLong(toks[13]) + Long.parseLong(toks[14]);
    }

    public long getProcessIdleTime(String[] toks) {
        return Long.parseLong(toks[16]) + Long.parseLong(toks[17]);
    }

    public static float syncGetSystemCpuUsage(long interval) {
        String rawStringBefore = readSystemStat();
        if (rawStringBefore == null) {
            return -1.0f;
        }
        try {
            // An interrupted sleep is ignored, so the second sample may be taken early.
            Thread.sleep(interval);
        } catch (Exception e) {
        }
        String rawStringAfter = readSystemStat();
        if (rawStringAfter == null) {
            return -1.0f;
        }
        return getSystemCpuUsage(rawStringBefore, rawStringAfter);
    }

    public static float syncGetProcessCpuUsage(int pid, long interval) {
        String prcRawStringBefore = readProcessStat(pid);
        String sysRawStringBefore = readSystemStat();
        if (prcRawStringBefore == null || sysRawStringBefore == null) {
            return -1.0f;
        }
        try {
            Thread.sleep(interval);
        } catch (Exception e) {
            DebugLog.exception(e);
            return -1.0f;
        }
        String prcRawStringAfter = readProcessStat(pid);
        String sysRawStringAfter = readSystemStat();
        if (prcRawStringAfter == null || sysRawStringAfter == null) {
            return -1.0f;
        }

        // The denominator is system busy time only, not busy plus idle.
        long sysUptimeBefore = getSystemUptime(sysRawStringBefore.split("\\s"));
        long sysUptimeAfter = getSystemUptime(sysRawStringAfter.split("\\s"));
        long uptimeDiff = sysUptimeAfter - sysUptimeBefore;

        return getProcessCpuUsage(prcRawStringBefore, prcRawStringAfter, uptimeDiff);
    }
}
