/*
 * Holds a log tag, a false debug flag, empty private log methods and a stack-location helper.
 */
package com.dorvira.alyac.util;

public final class AlyacLog {
	private static final String logTag = "ALYAC_LOG";
    private static final boolean debugEnabled = false;

    // Empty logging stubs
    private static void v() {}

    private static void d() {}

    private static void i() {}

    private static boolean isDebugEnabled() {
        return debugEnabled;
    }

    private static String callerLocation() {
        // Index 0 is this method and 1 its caller, so index 2 names the caller's caller.
        StackTraceElement element = new Throwable().getStackTrace()[2];
        return "at "+element;
    }
}
