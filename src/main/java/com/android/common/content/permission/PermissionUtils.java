/*
 * True only when both READ_CALL_LOG and READ_SMS are granted; if either is denied it returns
 * false, so callers need both before querying calls or messages.
 */
package com.android.common.content.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app may read the call log and the messages that the recent list merges.
 */
public class PermissionUtils {

    public static boolean hasPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }
}
