/*
 * Static helpers that report whether this app holds runtime permissions and special accesses
 * (overlay drawing, writing system settings, notification policy, accessibility, usage stats),
 * open the matching system settings screens, and list the permissions and permission groups of any
 * installed package. The runtime checks treat a device below the version gate as already granted,
 * so callers can use them without their own version checks. The two group lookups walk every
 * permission group the platform defines and ask for each group's member permissions, matching them
 * against the package's own permission list. The class keeps no state between calls.
 */
package com.dorvira.alyac.common_utils.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 마시멜로 이상에서 권한 요청 도우미
 */

public abstract class PermissionUtil {
    /**
     * Returns true only when every entry equals PERMISSION_GRANTED. An empty array also yields
     * true, because the loop never runs.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below the isMarshmallow gate this returns true without checking anything. Otherwise it stops
     * at the first permission that is not granted, and an empty array counts as all granted.
     */
    public static boolean hasSelfPermission(Activity activity, String[] permissions) {
        if (!isMarshmallow()) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Single-permission form of the check above, with the same version shortcut.
     */
    public static boolean hasSelfPermission(Activity activity, String permissions) {
        if (!isMarshmallow()) {
            return true;
        }
        if (activity.checkSelfPermission(permissions) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Same rule as the Activity overloads, but on any Context, so services or the application
     * context can use it.
     */
    public static boolean hasSelfPermission(Context context, String[] permissions) {
        if (!isMarshmallow()) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSelfPermission(Context context, String permissions) {
        if (!isMarshmallow()) {
            return true;
        }
        if (context.checkSelfPermission(permissions) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * API 23 or higher. The hasSelfPermission overloads and canDrawOverlays use this as their
     * gate.
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Below the AndroidVersion.isOverMashmallow() gate, write access is reported as allowed.
     */
    public static boolean canWriteSettings(final Context context) {
        if (AndroidVersion.isOverMashmallow()) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    public static boolean canDrawOverlays(Context context) {
        if (isMarshmallow()) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * The annotation only quiets the API-level lint warning. At run time the version check keeps
     * the NotificationManager call off older devices.
     */
    @TargetApi(23)
    public static boolean isNotificationPolicyAccessGranted(final Context context) {
        if (AndroidVersion.isOverMashmallow()) {
            return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
        }
        return true;
    }

    /**
     * The "package:" URI opens the overlay screen on this app's own entry. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it.
     */
    public static void ShowDrawOverlaySetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showAccessibilitySetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads the global ACCESSIBILITY_ENABLED flag, and a missing setting counts as disabled. When
     * the flag is 1, the colon-separated ENABLED_ACCESSIBILITY_SERVICES list is scanned for "<own
     * package>/<serviceName>", ignoring case. For example, package com.example.app with
     * serviceName ".ScanService" matches the entry "com.example.app/.ScanService" but not
     * "com.example.app/com.example.app.ScanService", so serviceName must be written in the same
     * form the system stored.
     */
    public static boolean isAccessibilityEnabled(final Context context, final String serviceName) {
        int accessibilityEnabled;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                splitter.setString(settingValue);
                final String serviceState = context.getPackageName() + "/" + serviceName;
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    if (accessibilityService.equalsIgnoreCase(serviceState)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only a version check; it says nothing about whether access was granted.
     */
    public static boolean isUsageStatsAvailable() {
        return AndroidVersion.isOverLollipopMR1();
    }

    /**
     * Checks the usage-stats app-op for this process's uid. Only MODE_ALLOWED counts;
     * MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
     */
    public static boolean isUsageStatsEnabled(final Context context) {
        if (!AndroidVersion.isOverLollipopMR1()) {
            return false;
        }

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Works for any installed package. requestedPermissions and requestedPermissionsFlags are
     * parallel arrays, and a permission is kept when its flag carries
     * REQUESTED_PERMISSION_GRANTED. An unknown package throws NameNotFoundException, and a package
     * that requests nothing leaves requestedPermissions null, which throws NullPointerException.
     * Both are swallowed and yield an empty list.
     */
    public static List<String> getGrantedPermissions(Context context, String packageName) {
        List<String> grantedList = new ArrayList<>();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    grantedList.add(packageInfo.requestedPermissions[i]);
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }
        return grantedList;
    }

    /**
     * Starts from getGrantedPermissions. If nothing is granted it returns at once and skips the
     * costly per-group queries. A group is included when any one of its member permissions is
     * granted; the HashSet absorbs repeated adds from several granted members. Permissions that
     * belong to no platform group never contribute.
     */
    public static Set<PermissionGroupInfo> getGrantedPermissionGroups(Context context, String packageName) {
        List<String> grantedList = getGrantedPermissions(context, packageName);
        Set<PermissionGroupInfo> resultGroupList = new HashSet<>();
        if (grantedList.isEmpty()) {
            return resultGroupList;
        }

        PackageManager pm = context.getPackageManager();
        List<PermissionGroupInfo> groups = pm.getAllPermissionGroups(0);

        for (PermissionGroupInfo permissionGroupInfo : groups) {
            String groupName = permissionGroupInfo.name;
            try {
                List<PermissionInfo> permissionInfoList = pm.queryPermissionsByGroup(groupName, PackageManager.GET_META_DATA);
                for (PermissionInfo permissionInfo : permissionInfoList) {
                    // grantedList is a List, so each lookup is a linear scan.
                    // getPermissionGroupNames uses a HashSet for the same test.
                    if (grantedList.contains(permissionInfo.name)) {
                        resultGroupList.add(permissionGroupInfo);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return resultGroupList;
    }

    /**
     * Unlike getGrantedPermissionGroups, this matches requested permissions whether granted or
     * not, and returns group names. An unknown package, or a null requestedPermissions array,
     * fails before the loop starts; the failure is logged and the method returns an empty set.
     */
    public static Set<String> getPermissionGroupNames(Context context, String packageName) {
        Set<String> groupNames = new HashSet<>();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            Set<String> requestedPermissionsSet = new HashSet<>(Arrays.asList(packageInfo.requestedPermissions));

            PackageManager pm = context.getPackageManager();
            List<PermissionGroupInfo> groups = pm.getAllPermissionGroups(0);

            for (PermissionGroupInfo permissionGroupInfo : groups) {
                try {
                    List<PermissionInfo> permissionInfoList = pm.queryPermissionsByGroup(permissionGroupInfo.name, PackageManager.GET_META_DATA);
                    for (PermissionInfo permissionInfo : permissionInfoList) {
                        if (requestedPermissionsSet.contains(permissionInfo.name)) {
                            groupNames.add(permissionGroupInfo.name);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            DebugLog.exception(e);
        }

        return groupNames;
    }

    /**
     * Returns true as soon as any one permission needs a rationale. An empty argument list gives
     * false.
     */
    public static boolean shouldShowRequestPermissionRationale(final Activity activity, final String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
