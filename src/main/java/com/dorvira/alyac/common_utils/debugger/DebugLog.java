/*
 * Static logging facade. Every level funnels into print, which forwards to the Log instance
 * installed by setDebug, so output can be switched at runtime by swapping or clearing that
 * instance.
 */
package com.dorvira.alyac.common_utils.debugger;

/**
 * The SDK's switchable logger. Nothing is written until setDebug hands in a Log built with debug
 * true.
 */
public final class DebugLog {
    /**
     * Volatile, so a Log set on one thread is seen by logging calls on other threads.
     */
    private static volatile Log sLog;

    public static void setDebug(Log log) {
        sLog = log;
    }

    public static void v(String tag, String msg) {
        print(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(android.util.Log.DEBUG, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(android.util.Log.ERROR, tag, msg);
    }

    public static void exception(Throwable e) {
        // Passes a null tag, which Log replaces with the package name.
        print(android.util.Log.ERROR, null, android.util.Log.getStackTraceString(e));
    }

    private static void print(int priority, String tag, String msg) {
        // Reads the field once, so a concurrent setDebug(null) between the check and the call
        // cannot cause a NullPointerException.
        Log log = sLog;
        if (log != null) {
            log.print(priority, tag, msg);
        }
    }
}
