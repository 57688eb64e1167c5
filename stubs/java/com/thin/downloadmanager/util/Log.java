// Part of ThinDownloadManager 1.4.0 (com.mani:ThinDownloadManager, which no registry serves): the
// first commit's copy under its real name (see ThinDownloadManager).
package com.thin.downloadmanager.util;

/**
 * Utility class for logging that can be switched on and off at runtime
 */
public final class Log {
	/**
	 * Default tag for overloads that take no tag. The varargs overload at the end does not use it.
	 */
	private static String sTag = "ThinDownloadManager";
    /**
     * Logging is off until enableLogging(true) is called. While it is off, every logging method returns 0
     * without calling Log.
     */
    private static boolean sEnableLog = false;
	
	private Log(){}

    /**
     * Returns the same flag as isAllowLog().
     */
    public static boolean isLoggingEnabled() {
        return sEnableLog;
    }

    public static void enableLogging(boolean enabled) {
        Log.sEnableLog = enabled;
    }
	
	/**
	 * Obtain the state of allow log
	 */
	public static boolean isAllowLog() {
		return sEnableLog;
	}
	
	/**
	 * Logs a message in verbose level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int v(String message) {
		// Log methods return the number of bytes written, so 0 also stands for "not logged".
		return sEnableLog ? android.util.Log.v(sTag, message) : 0; 
	}
	
	/**
	 * Logs a message in verbose level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 */
	public static int v(String tag, String message) {
		return sEnableLog ? android.util.Log.v(tag, message) : 0; 
	}
	
	/**
	 * Logs a message in verbose level
	 * 
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int v(String message, Throwable tr) {
		return sEnableLog ? android.util.Log.v(sTag, message, tr) : 0; 
	}
	
	/**
	 * Logs a message in verbose level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int v(String tag, String message, Throwable tr) {
		return sEnableLog ? android.util.Log.v(tag, message, tr) : 0; 
	}
	
	/**
	 * Logs a message in debug level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int d(String message) {
		return sEnableLog ? android.util.Log.d(sTag, message) : 0; 
	}
	
	/**
	 * Logs a message in debug level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 */
	public static int d(String tag, String message) {
		return sEnableLog ? android.util.Log.d(tag, message) : 0; 
	}
	
	/**
	 * Logs a message in debug level
	 * 
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int d(String message, Throwable tr) {
		return sEnableLog ? android.util.Log.d(sTag, message, tr) : 0; 
	}
	
	/**
	 * Logs a message in debug level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int d(String tag, String message, Throwable tr) {
		return sEnableLog ? android.util.Log.d(tag, message, tr) : 0; 
	}
	
	/**
	 * Logs a message in info level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int i(String message) {
		return sEnableLog ? android.util.Log.i(sTag, message) : 0;
	}
	
	/**
	 * Logs a message in info level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 */
	public static int i(String tag, String message) {
		return sEnableLog ? android.util.Log.i(tag, message) : 0;
	}
	
	/**
	 * Logs a message in info level
	 * 
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int i(String message, Throwable tr) {
		return sEnableLog ? android.util.Log.i(sTag, message, tr) : 0;
	}
	
	/**
	 * Logs a message in info level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int i(String tag, String message, Throwable tr) {
		return sEnableLog ? android.util.Log.i(tag, message, tr) : 0;
	}
	
	/**
	 * Logs a message in warn level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int w(String message) {
		return sEnableLog ? android.util.Log.w(sTag, message) : 0;
	}
	
	/**
	 * Logs a message in warn level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 */
	public static int w(String tag, String message) {
		return sEnableLog ? android.util.Log.w(tag, message) : 0;
	}
	
	/**
	 * Logs a message in warn level
	 * 
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int w(String message, Throwable tr) {
		return sEnableLog ? android.util.Log.w(sTag, message, tr) : 0;
	}
	
	/**
	 * Logs a message in warn level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int w(String tag, String message, Throwable tr) {
		return sEnableLog ? android.util.Log.w(tag, message, tr) : 0;
	}
	
	/**
	 * Logs a message in error level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int e(String message) {
		return sEnableLog ? android.util.Log.e(sTag, message) : 0;
	}
	
	/**
	 * Logs a message in error level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 */
	public static int e(String tag, String message) {
		return sEnableLog ? android.util.Log.e(tag, message) : 0;
	}
	
	/**
	 * Logs a message in error level
	 * 
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int e(String message, Throwable tr) {
		return sEnableLog ? android.util.Log.e(sTag, message, tr) : 0;
	}
	
	/**
	 * Logs a message in error level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int e(String tag, String message, Throwable tr) {
		return sEnableLog ? android.util.Log.e(tag, message, tr) : 0;
	}
	
	/**
	 * Logs a message with multiple parameters in verbose level
	 * 
	 * @param format
	 * 		message do format
	 * @param args
	 * 		parameters to log
	 */
	public static int v(String format, Object... args) {
		// This overload always tags with "test", not with sTag. Java prefers fixed-arity overloads,
		// so v("x", "y") goes to v(String tag, String message) and v("x", someThrowable) goes to
		// v(String, Throwable). Only other argument shapes reach this method. String.format runs
		// only while logging is on, so a disabled call pays no formatting cost and a bad format
		// string cannot throw.
		return sEnableLog ? android.util.Log.v("test", String.format(format, args)) : 0;
	}

}
