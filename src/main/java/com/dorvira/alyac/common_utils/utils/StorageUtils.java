/*
 * Measures the internal data partition and the primary external storage with StatFs, and sums the
 * two unless external storage is emulated. The used and percentage figures are derived from that
 * sum. It also finds another package's obb and cache folders by rewriting this app's own folder
 * paths, with a fixed-path fallback. SD card and OTG folders found by StorageCheckHelper are
 * memoized in static fields. getSDCardCacheDir only reads the SD card field, so it returns null
 * until getSDCardDirectory has filled it. clearAppsCache asks the PackageManager, through
 * reflection, to free storage on the data partition.
 */
package com.dorvira.alyac.common_utils.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.IPackageDataObserver;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.helpers.StorageCheckHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class StorageUtils {
    /**
     * Filled lazily by getSDCardDirectory. getSDCardCacheDir reads it but never fills it.
     */
    private static File sSDCardDirectory;
    /**
     * Filled lazily by getOTGDirectoryList.
     */
    private static List<File> sOTGDirectoryList;
    public static final String TAG = "com.dorvira.alyac.common_utils.utils.StorageUtils";

    /**
     * Size in bytes is block count × block size. From API 18 the long getters are used; older int
     * results are stored in long variables before multiplying, so the product cannot overflow int.
     * For example, 4,096-byte blocks × 7,812,500 blocks = 32,000,000,000 bytes.
     */
    public static long getTotalDataDirectorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long totalBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        return totalBlocks * blockSize;
    }

    /**
     * Uses available blocks, meaning those usable by apps rather than all free blocks, with the
     * same API 18 split as above.
     */
    public static long getAvailableDataDirectorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * Returns 0 when external storage is not mounted. A read-only mount still counts as present.
     */
    public static long getTotalExternalStorageDirectorySize() {
        if (!hasExternalStorage()) {
            return 0;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long totalBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        return totalBlocks * blockSize;
    }

    public static long getAvailableExternalStorageDirectorySize() {
        if (!hasExternalStorage()) {
            return 0;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * @return if emulated external storage return total data directory size ,
     * else return total data directory size + total external directory size
     */
    public static long getTotalSize() {
        long total = getTotalDataDirectorySize();
        if (!isExternalStorageEmulated()) {
            total += getTotalExternalStorageDirectorySize();
        }
        return total;
    }

    /**
     * @return if emulated external storage return available data directory size ,
     * else return available data directory size + available external directory size
     */
    public static long getAvailableSize() {
        long avalSize = getAvailableDataDirectorySize();
        if (!isExternalStorageEmulated()) {
            avalSize += getAvailableExternalStorageDirectorySize();
        }
        return avalSize;
    }

    /**
     * Builds the other package's folder by replacing this app's package name inside its own
     * getObbDir path; String.replace swaps every occurrence. That candidate is returned only if it
     * exists. Otherwise, or below API 11, it falls back to <external root>/Android/obb/<packName>,
     * which is not checked for existence.
     */
    public static File getObbFolder(Context context, String packName) {
        File result;
        if (Build.VERSION.SDK_INT >= 11) {
            result = new File(context.getObbDir().getAbsolutePath().replace(context.getPackageName(), packName));
            if (result.exists()) {
                return result;
            }
        }
        result = new File(getExternalStorageDirectory(), "/Android/obb/" + packName + "/");
        return result;
    }

    /**
     * Memoized: a lookup runs when refresh is true or nothing is cached yet. A null result leaves
     * the cache empty, so the next call tries again.
     */
    public static File getSDCardDirectory(Context context, boolean refresh) {
        if (refresh || sSDCardDirectory == null) {
            sSDCardDirectory = StorageCheckHelper.getSDCardFolder(context, true);
        }
        return sSDCardDirectory;
    }

    public static List<File> getOTGDirectoryList(Context context, boolean refresh) {
        if (refresh || sOTGDirectoryList == null) {
            sOTGDirectoryList = StorageCheckHelper.getOTGFolderList(context, true);
        }
        return sOTGDirectoryList;
    }

    /**
     * Prefers /storage/emmc/ whenever that folder exists, and otherwise uses the platform's
     * external storage directory.
     */
    public static File getExternalStorageDirectory() {
        File path = Environment.getExternalStorageDirectory();
        File extPath = new File("/storage/emmc/");
        if (extPath.exists()) {
            return extPath;
        } else {
            return path;
        }
    }

    /**
     * @param packageName cache 폴더를 원하는 패키지명
     * @see {@link android.content.Context#getExternalCacheDir()}
     * @return getExternalCacheDir()에서 packageName을 인자로 넘겨 변경한 Cache Directory 폴더 경로 or
     * /sdcard/Android/data/packageName/cache
     */
    public static File getExternalCacheDir(Context context, String packageName) {
        File result = null;
        // getExternalCacheDir can return null, for example when storage is unavailable. In that
        // case the method skips straight to the fixed-path fallback, which is not checked for
        // existence.
        File extCacheDir = context.getExternalCacheDir();
        if (extCacheDir != null) {
            result = new File(extCacheDir.getAbsolutePath().replace(context.getPackageName(), packageName));

            if (result.exists()) {
                return result;
            }
        }
        result = new File(getExternalStorageDirectory(), "/Android/data/" + packageName + "/cache/");
        return result;
    }

    /**
     * Returns null unless an SD card folder was cached earlier, still exists, and holds the
     * package's cache folder.
     */
    public static File getSDCardCacheDir(String packageName) {
        File result = null;
        if (sSDCardDirectory != null && sSDCardDirectory.exists()) {
            result = new File(sSDCardDirectory, "/Android/data/" + packageName + "/cache/");
            if (!result.exists()) {
                result = null;
            }
        }
        return result;
    }

    public static boolean hasExternalStorage() {
        final String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    // 에뮬레이트드 스토리지 여부
    public static boolean isExternalStorageEmulated() {
        // Before API 11 storage is reported as not emulated, so the totals add the external size.
        if (Build.VERSION.SDK_INT >= 11) {
            if (Environment.isExternalStorageEmulated()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true only when the reflective call ran without throwing. It says nothing about how
     * much was actually freed.
     */
    public static boolean clearAppsCache(Context context, IPackageDataObserver packageStatsObserver) {

        final PackageManager pm = context.getPackageManager();
        Method localMethod = null;
        try {
            // Scans public methods by name, takes the parameter types of the first match, and then
            // resolves that exact two-argument overload with getMethod.
            Method[] methods = pm.getClass().getMethods();
            for (Method m : methods) {
                if (m.getName().equals("freeStorageAndNotify")) {
                    Class[] params = m.getParameterTypes();
                    localMethod = pm.getClass().getMethod("freeStorageAndNotify", new Class[]{params[0], params[1]});
                    break;
                }
            }
        } catch (NoSuchMethodException e) {
            DebugLog.exception(e);
            return false;
        }

        if (localMethod == null) {
            return false;
        }

        try {
            // Requests that one byte less than the data partition's total size be made free. The
            // observer is passed through unchanged.
            localMethod.invoke(pm, new Object[]{getTotalDataDirectorySize() - 1, packageStatsObserver});
        } catch (IllegalAccessException | InvocationTargetException e) {
            DebugLog.exception(e);
            return false;
        }

        return true;
    }

    public static int getAvailablePercent() {
        // For example, 32 GB available of 128 GB gives 25.0, which rounds to 25. If both sizes are
        // 0, the float division gives NaN and Math.round returns 0.
        return Math.round((float) getAvailableSize() / (float) getTotalSize() * 100f);
    }

    public static long getUsingSize() {
        // Both sizes apply the same emulation rule, so they cover the same storage.
        return getTotalSize() - getAvailableSize();
    }

    public static int getUsingPercent() {
        // Derived from the rounded available percent, so the two figures always add up to 100; for
        // example, 33.4% available gives 33 and 67.
        return 100 - getAvailablePercent();
    }
}
