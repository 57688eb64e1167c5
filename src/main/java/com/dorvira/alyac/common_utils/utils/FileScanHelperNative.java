/*
 * Loads the FileScanHelper native library once and calls into it for file counts. loadLibrary
 * tries System.loadLibrary first, then lib/libFileScanHelper.so under the parent of the app's
 * files directory, and records success in sIsLoaded so later calls return at once. getFileCount
 * passes -1 as the second argument of the native getRecuriveFileCount and needs a successful load
 * beforehand.
 */
package com.dorvira.alyac.common_utils.utils;

import android.content.Context;

import java.io.File;

public class FileScanHelperNative {
    static boolean sIsLoaded = false;

    public static boolean loadLibrary(Context context) {
        if (sIsLoaded) {
            return true;
        }

        try {
            System.loadLibrary("FileScanHelper");
            sIsLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            // The do-while(false) is a breakable block: a missing context, directory or file ends
            // the fallback with sIsLoaded unchanged.
            do {
                if (context == null) {
                    break;
                }
                File filesDir = context.getFilesDir();
                if (filesDir == null) {
                    break;
                }
                File pkgDir = filesDir.getParentFile();
                if (pkgDir == null) {
                    break;
                }
                File reserveLibFile = new File(pkgDir, "/lib/libFileScanHelper.so");
                if (reserveLibFile.exists()) {
                    Runtime.getRuntime().load(reserveLibFile.getAbsolutePath());
                    sIsLoaded = true;
                }
            } while (false);
        }
        return sIsLoaded;
    }

    public static long getFileCount(String path) {
        return getRecuriveFileCount(path, -1/* RECURIVE_INFINITY */);
    }

    private static native long getRecuriveFileCount(String path, int recurive);
}
