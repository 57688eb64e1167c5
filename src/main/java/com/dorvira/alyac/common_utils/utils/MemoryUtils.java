/*
 * Computes used physical memory, in bytes or as a whole percentage, as total memory minus
 * ActivityManager's availMem. The total is MemoryInfo.totalMem on API 16 and later, and the
 * MemTotal line of /proc/meminfo before that. The parsed total is cached in a static field and
 * falls back to 1 GB when the line can't be read as a number.
 */
package com.dorvira.alyac.common_utils.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.FileInputStream;
import java.io.IOException;

public class MemoryUtils {
    private static final int FAIL_TO_SIZE = -1;
    private static final long DEFAULT_TOTAL_MEMORY = 1 * 1024 * 1024 * 1024; // 1GB
    /**
     * Parsed total in bytes; 0 means not read yet, so an IOException before assignment leaves it 0
     * and a later call reads the file again.
     */
    private static long sTotalMemoryByParsing;

    public static long getUsedMemorySize(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long totalSize;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalSize = mi.totalMem;
        } else {
            totalSize = getTotalMemorySizeByParsing();
        }

        return totalSize - mi.availMem;
    }

    public static int getUsedMemoryPercent(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long totalSize;
        float usedPercent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalSize = mi.totalMem;
            // Casting to float before dividing keeps the fraction: 3 GB used of 4 GB gives 0.75 *
            // 100 = 75.0.
            usedPercent = (float) (totalSize - mi.availMem) / totalSize * 100;

        } else {
            totalSize = getTotalMemorySizeByParsing();
            usedPercent = (float) (totalSize - mi.availMem) / totalSize * 100;
        }

        // The int cast truncates, so 74.9 becomes 74.
        return (int) usedPercent;
    }

    public static long getTotalMemorySizeByParsing() {
        if (sTotalMemoryByParsing == 0) {
            try {
                String file = "/proc/meminfo";
                FileInputStream instream = new FileInputStream(file);

                try {
                    // For "MemTotal: 3882100 kB" this yields 3882100, cached as 3,975,270,400
                    // bytes.
                    int totalKb = parseFileForValue("MemTotal", instream);
                    // /proc/meminfo reports kB; MemoryInfo.availMem is in bytes.
                    sTotalMemoryByParsing = totalKb == FAIL_TO_SIZE ? FAIL_TO_SIZE : totalKb * 1024L;
                } finally {
                    instream.close();
                }
            } catch (IOException e) {
                DebugLog.exception(e);
            }

            // A failed parse stored FAIL_TO_SIZE above; replacing it here means -1 is never
            // returned as a total.
            if (sTotalMemoryByParsing == FAIL_TO_SIZE) { // 파싱 실패시 기본 값은 1GB
                sTotalMemoryByParsing = DEFAULT_TOTAL_MEMORY;
            }
        }

        return sTotalMemoryByParsing;
    }

    /**
     * Searches only what one read of up to 1024 bytes returns, comparing target byte by byte at
     * position 0 and after each newline. On a full match it returns the number that follows;
     * otherwise, or when the read or the number parse fails, it returns FAIL_TO_SIZE.
     */
    private static int parseFileForValue(String target, FileInputStream fs) {
        byte[] buffer = new byte[1024];
        int len;
        int i;

        try {
            len = fs.read(buffer);
            for (i = 0; i < len; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n')
                        i++;
                    for (int j = i; j < len; j++) {
                        int temp = j - i;
                        if (buffer[j] != target.charAt(temp))
                            break;
                        if (temp == target.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException ex) {
            DebugLog.exception(ex);
        } catch (NumberFormatException nfe) {
            DebugLog.exception(nfe);
        }
        return FAIL_TO_SIZE;
    }

    /**
     * Skips non-digits up to the first digit run before a newline and parses it, so ":   3882100
     * kB" gives 3882100; a newline or buffer end before any digit gives FAIL_TO_SIZE.
     */
    private static int extractValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;

                while (index < buffer.length && Character.isDigit(buffer[index]))
                    index++;

                String str = new String(buffer, 0, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        return FAIL_TO_SIZE;
    }
}
