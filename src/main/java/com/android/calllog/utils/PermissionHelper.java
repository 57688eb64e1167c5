/*
 * Static wrappers over TelecomManager that turn a missing permission into a quiet failure instead
 * of a thrown SecurityException.
 */
package com.android.calllog.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.TelecomManager;

/**
 * Telecom calls of the call-log stack that need the dialer's permissions or role.
 */
public class PermissionHelper {

    public static Uri getCallLogUri(Context context) {
        // The context is not used; the result is always CallLog.Calls.CONTENT_URI.
        return CallLog.Calls.CONTENT_URI;
    }

    /** Ends the ongoing call; false without the ANSWER_PHONE_CALLS permission or with no call. */
    public static boolean endCall(Context context) {
        try {
            return ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Clears the missed-call notification; only the default dialer may. */
    public static void cancelMissedCallsNotification(Context context) {
        // Only SecurityException is caught; without the default-dialer role the call does nothing.
        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).cancelMissedCallsNotification();
        } catch (SecurityException e) {
        }
    }
}
