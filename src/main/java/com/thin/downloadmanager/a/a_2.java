package com.thin.downloadmanager.a;

import android.util.Log;

/**
 * Utility class for logging that can be switched on and off at runtime
 */
public final class a_2 {
	/**
	 * Default tag for overloads that take no tag. The varargs overload at the end does not use it.
	 */
	private static String a = "ThinDownloadManager";
    /**
     * Logging is off until a(true) is called. While it is off, every logging method returns 0
     * without calling Log.
     */
    private static boolean b = false;
	
	private a_2(){}

    /**
     * Returns the same flag as b().
     */
    public static boolean a() {
        return b;
    }

    public static void a(boolean enabled) {
        a_2.b = enabled;
    }
	
	/**
	 * Obtain the state of allow log
	 */
	public static boolean b() {
		return b;
	}
	
	/**
	 * Logs a message in verbose level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int a(String message) {
		// Log methods return the number of bytes written, so 0 also stands for "not logged".
		return b ? Log.v(a, message) : 0; 
	}
	
	/**
	 * Logs a message in verbose level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 */
	public static int a(String tag, String message) {
		return b ? Log.v(tag, message) : 0; 
	}
	
	/**
	 * Logs a message in verbose level
	 * 
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int a(String message, Throwable tr) {
		return b ? Log.v(a, message, tr) : 0; 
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
	public static int a(String tag, String message, Throwable tr) {
		return b ? Log.v(tag, message, tr) : 0; 
	}
	
	/**
	 * Logs a message in debug level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int b(String message) {
		return b ? Log.d(a, message) : 0; 
	}
	
	/**
	 * Logs a message in debug level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 */
	public static int b(String tag, String message) {
		return b ? Log.d(tag, message) : 0; 
	}
	
	/**
	 * Logs a message in debug level
	 * 
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int b(String message, Throwable tr) {
		return b ? Log.d(a, message, tr) : 0; 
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
	public static int b(String tag, String message, Throwable tr) {
		return b ? Log.d(tag, message, tr) : 0; 
	}
	
	/**
	 * Logs a message in info level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int c(String message) {
		return b ? Log.i(a, message) : 0;
	}
	
	/**
	 * Logs a message in info level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 */
	public static int c(String tag, String message) {
		return b ? Log.i(tag, message) : 0;
	}
	
	/**
	 * Logs a message in info level
	 * 
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int c(String message, Throwable tr) {
		return b ? Log.i(a, message, tr) : 0;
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
	public static int c(String tag, String message, Throwable tr) {
		return b ? Log.i(tag, message, tr) : 0;
	}
	
	/**
	 * Logs a message in warn level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int d(String message) {
		return b ? Log.w(a, message) : 0;
	}
	
	/**
	 * Logs a message in warn level
	 * 
	 * @param tag
	 * 		Log tag
	 * @param message
	 * 		Log message
	 */
	public static int d(String tag, String message) {
		return b ? Log.w(tag, message) : 0;
	}
	
	/**
	 * Logs a message in warn level
	 * 
	 * @param message
	 * 		Log message
	 * @param tr
	 * 		Exception to log
	 */
	public static int d(String message, Throwable tr) {
		return b ? Log.w(a, message, tr) : 0;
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
	public static int d(String tag, String message, Throwable tr) {
		return b ? Log.w(tag, message, tr) : 0;
	}
	
	/**
	 * Logs a message in error level
	 * 
	 * @param message
	 * 		Log message
	 */
	public static int e(String message) {
		return b ? Log.e(a, message) : 0;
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
		return b ? Log.e(tag, message) : 0;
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
		return b ? Log.e(a, message, tr) : 0;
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
		return b ? Log.e(tag, message, tr) : 0;
	}
	
	/**
	 * Logs a message with multiple parameters in verbose level
	 * 
	 * @param format
	 * 		message do format
	 * @param args
	 * 		parameters to log
	 */
	public static int a(String format, Object... args) {
		// This overload always tags with "test", not with a. Java prefers fixed-arity overloads,
		// so a("x", "y") goes to a(String tag, String message) and a("x", someThrowable) goes to
		// a(String, Throwable). Only other argument shapes reach this method. String.format runs
		// only while logging is on, so a disabled call pays no formatting cost and a bad format
		// string cannot throw.
		return b ? Log.v("test", String.format(format, args)) : 0;
	}

}
