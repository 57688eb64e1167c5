/*
 * Wraps PackageManager, ActivityManager and settings intents to look up installed packages,
 * labels, icons, launchable activities and running state, and reads /proc/<pid>/cmdline to map a
 * process id to its name. Each method is static and stands alone, fetching the PackageManager from
 * the passed Context on each call. Many return null, false or -1 for a null Context or empty
 * package name before any lookup, while others let NameNotFoundException reach the caller.
 */
package com.dorvira.alyac.common_utils.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.util.IoUtils;
import com.dorvira.util.android.system_util.ProcessStatusParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class PackageUtils {
    public static final String TAG = "com.dorvira.alyac.common_utils.utils.PackageUtils";
    private static final String SCHEME = "package";

    /**
     * Flags 0 requests no extra data; an unknown package throws NameNotFoundException to the
     * caller.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String packageName) throws NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationInfo(packageName, 0);
    }

    public static String getLabel(Context context, ActivityInfo activityInfo) {
        if (activityInfo == null || context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        return activityInfo.loadLabel(pm).toString();
    }

    /**
     * Returns null for a null context or empty name, but an unknown package still throws
     * NameNotFoundException from getApplicationInfo.
     */
    public static String getLabel(Context context, String packageName) throws NameNotFoundException {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = getApplicationInfo(context, packageName);
        return pm.getApplicationLabel(applicationInfo).toString();
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) throws NameNotFoundException {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        return pm.getPackageInfo(packageName, 0);
    }

    /**
     * Reads the manifest of an APK file that need not be installed; null when the file or context
     * is missing, and also when getPackageArchiveInfo can't parse the file.
     */
    public static PackageInfo getPackageInfo(Context context, File apkFile) {
        if (apkFile == null || !apkFile.exists() || context == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        return packageInfo;
    }

    /**
     * Returns -1 for a null context, an empty name or an unknown package.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return -1;
        }

        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            DebugLog.exception(e);
        }

        return -1;
    }

    public static ActivityInfo getActivityInfo(Context context,
                                               String packageName, String className)
            throws NameNotFoundException {
        // Only packageName is checked; className goes to ComponentName as given.
        if (TextUtils.isEmpty(packageName) || context == null) {
            return null;
        }

        ComponentName comp = new ComponentName(packageName, className);
        return context.getPackageManager().getActivityInfo(comp, 0);
    }

    /**
     * Tests the FLAG_SYSTEM bit; appInfo must not be null.
     */
    public static boolean isSystemPackage(ApplicationInfo appInfo) {
        return ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static boolean isSystemPackage(Context context, String packageName) throws NameNotFoundException {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }

        final ApplicationInfo appInfo = getApplicationInfo(context, packageName);
        return isSystemPackage(appInfo);
    }

    /**
     * The system call needs the KILL_BACKGROUND_PROCESSES permission in the app's manifest.
     */
    public static void killBackgroundProcesses(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }

    /**
     * Returns null rather than an empty list when the context is null or no applications come
     * back; entries with an empty package name are skipped.
     */
    public static List<String> getInstalledPackageNameList(Context context) {
        List<ApplicationInfo> installApps = getInstalledApplications(context);

        if (installApps == null || installApps.isEmpty()) {
            return null;
        }

        List<String> packageNameList = new ArrayList<>(installApps.size());

        for (ApplicationInfo app : installApps) {
            if (!TextUtils.isEmpty(app.packageName)) {
                packageNameList.add(app.packageName);
            }
        }

        return packageNameList;
    }

    /**
     * Keeps entries with a non-null applicationInfo and, unless includeSystem is true, drops those
     * isSystemPackage flags as system apps; flags is passed to getInstalledPackages unchanged.
     */
    public static ArrayList<PackageInfo> getInstalledPackage(Context context, int flags, boolean includeSystem) {
        PackageManager packageManager = context.getPackageManager();

        ArrayList<PackageInfo> list = new ArrayList();

        List<PackageInfo> packageList = packageManager.getInstalledPackages(flags);

        for (PackageInfo packageInfo : packageList) {
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                if (includeSystem || !PackageUtils.isSystemPackage(packageInfo.applicationInfo)) {
                    list.add(packageInfo);
                }
            }
        }

        return list;
    }

    public static List<ApplicationInfo> getInstalledApplications(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        return pm.getInstalledApplications(0);
    }

    /**
     * Sorts the launchable activities in place by their loaded labels using
     * PackageItemInfo.DisplayNameComparator.
     */
    public static List<ActivityInfo> getNamedSortLanchableActivityList(Context context) {
        if (context == null) {
            return null;
        }

        List<ActivityInfo> list = getLaunchAbleActivityList(context);

        if(list != null && !list.isEmpty()){
            PackageManager pm = context.getPackageManager();
            Collections.sort(list, new PackageItemInfo.DisplayNameComparator(pm));
        }

        return list;
    }

    /**
     * A package with several launcher activities appears once because names go through a HashSet,
     * so the result order follows the set rather than the query.
     */
    public static List<String> getLaunchAblePackageList(Context context) {
        List<ActivityInfo> list = getLaunchAbleActivityList(context);

        if (list == null || list.isEmpty()) {
            return null;
        }

        HashSet<String> appSet = new HashSet<>(list.size());

        for (ActivityInfo info : list) {
            appSet.add(info.packageName);
        }

        return new ArrayList<>(appSet);
    }

    /**
     * Resolves every activity that handles ACTION_MAIN with CATEGORY_LAUNCHER, the entries a
     * launcher lists; the contains check skips an ActivityInfo already in the list.
     */
    public static List<ActivityInfo> getLaunchAbleActivityList(Context context) {
        if (context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();

        List<ActivityInfo> appList = new LinkedList<>();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> res = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : res) {
            if (!appList.contains(resolveInfo.activityInfo)) {
                appList.add(resolveInfo.activityInfo);
            }
        }

        return appList;
    }

    /**
     * True when getPackageInfo finds the package; a missing package gives false silently, and any
     * other RuntimeException from the lookup is logged and also gives false.
     */
    public static boolean isInstalledActivities(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (NameNotFoundException e) {
        } catch (RuntimeException e) {
            DebugLog.exception(e);
        }

        return false;
    }

    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts(SCHEME, packageName, null);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that isn't an Activity start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK here, since with it the result for requestCode would come back as
     * canceled at once.
     */
    public static void showInstalledAppDetailsForResult(Activity activity, String packageName, int requestCode) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.fromParts(SCHEME, packageName, null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the system uninstall prompt for the package; removal happens only if the user confirms
     * it there.
     */
    public static void startActivityForDeletePackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        Uri uri = Uri.fromParts(SCHEME, packageName, null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Drawable getApplicationIcon(Context context, String packageName) throws NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationIcon(packageName);
    }

    /**
     * Does nothing when getLaunchIntentForPackage returns null, as for a package that isn't
     * installed or has no launcher activity.
     */
    public static void startActivityForLaunch(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);

        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }

    public static void startActivityForOpenFile(Context context, String path) {

        // Takes the text after the last dot, so "/sdcard/a.pdf" gives "pdf"; with no dot,
        // lastIndexOf gives -1 and the whole path becomes the extension.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        Intent myIntent = new Intent();
        myIntent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(path);
        // The MIME type is null for an extension the map doesn't know, leaving the intent with
        // data but no type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        myIntent.setDataAndType(Uri.fromFile(file), type);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            DebugLog.d("exception", e.toString());
        }
    }

    /**
     * Returns the class name of the first launcher activity found for packageName, or an empty
     * string when none matches.
     */
    public static String getMainLauncherClassName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Get all Apps with main Entrance:
        List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0 /* no flags */);

        for (ResolveInfo appInfo : appList) {
            if (appInfo.activityInfo.packageName.equals(packageName)) {
                return appInfo.activityInfo.name;
            }
        }

        return "";
    }

    /**
     * Uses the modified time of the installed APK file as the update time; returns 0 for a null
     * argument, an unknown package or a missing file.
     */
    public static long getLastUpdatedTime(Context context, String pkgName) {
        long packageUpdatedTime = 0L;
        if (context == null || pkgName == null) {
            return packageUpdatedTime;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo app = packageManager.getApplicationInfo(pkgName, 0);
            File appFile = new File(app.sourceDir);
            if (appFile.exists()) {
                packageUpdatedTime = appFile.lastModified();
            }
        } catch (NameNotFoundException e) {
        }
        return packageUpdatedTime;
    }

    /**
     * True when at least one activity can handle the intent.
     */
    public static boolean isLaunchAble(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> components = packageManager.queryIntentActivities(intent, 0);
        return !components.isEmpty();
    }

    /**
     * Collects each package that provides a live wallpaper service, once per package in query
     * order; a null query result gives an empty list.
     */
    public static List<String> getWallpaperServicePackageList(Context context) {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);

        if (activities == null) {
            return new ArrayList<String>();
        }

        ArrayList<String> packageNameList = new ArrayList<String>();

        for (ResolveInfo info : activities) {
            String pkgName = info.serviceInfo.packageName;
            if (!packageNameList.contains(pkgName)) {
                packageNameList.add(pkgName);
            }
        }

        return packageNameList;
    }

    /**
     * Null when the package declares no shared user id; an unknown package throws
     * NameNotFoundException.
     */
    public final static String getPackageSharedUserId(Context context, String packageName) throws NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(packageName, 0);
        return pi != null ? pi.sharedUserId : null;
    }

    /**
     * Binder.getCallingUid returns this process's own uid outside an incoming IPC call and for
     * calls from itself, so both cases give null; otherwise the packages sharing the caller's uid
     * are returned.
     */
    public final static String[] getCallingPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        int uid = Binder.getCallingUid();

        if (uid == android.os.Process.myUid()) {
            return null;
        }

        return pm.getPackagesForUid(uid);
    }

    /**
     * Also returns true when the package can't be found, so an unknown package is treated as
     * stopped.
     */
    public static boolean isStopStatePackage(Context context, String packageName) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            return ai != null && (ai.flags & ApplicationInfo.FLAG_STOPPED) == ApplicationInfo.FLAG_STOPPED;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return true;
    }

    /**
     * When AndroidVersion.isOverN() holds, the answer is just the inverse of the stopped flag.
     * Otherwise the running processes are parsed, background ones included, and the package counts
     * as running if any process lists it among its package names.
     */
    public static boolean isRunningPackage(Context context, String packageName) {
        if (AndroidVersion.isOverN()) {
            return !isStopStatePackage(context, packageName);
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return false;
        }

        ProcessStatusParser parser = new ProcessStatusParser(context, EnumSet.of(ProcessStatusParser.ParsingFlag.ParseImmediately, ProcessStatusParser.ParsingFlag.IncludeBackground));
        List<ProcessStatusParser.ParsedProcessInfo> infoList = parser.getRunningAppProcesses();

        if (infoList == null) {
            return false;
        }

        for (ProcessStatusParser.ParsedProcessInfo runningProcess : infoList) {

            if (runningProcess == null) {
                continue;
            }

            for (String processPackageName : runningProcess.packageNames) {
                if (processPackageName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * When AndroidVersion.isOverN() holds, both this method and the overload skip the read,
     * leaving an empty string.
     */
    public static String getPackageNameFromPid(int pid) {

        if (AndroidVersion.isOverN()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        getPackageNameFromPid(pid, builder);

        return builder.toString();
    }

    /**
     * Appends the process's cmdline up to its first NUL, which is argv[0], the process name; if
     * the file can't be opened, builder is left unchanged.
     */
    public static void getPackageNameFromPid(int pid, StringBuilder builder) {

        if (AndroidVersion.isOverN()) {
            return;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(String.format("/proc/%d/cmdline", pid)));
            char ch;

            while ((ch = (char) reader.read()) != 0) {
                // read() returns -1 at end of stream, which the char cast turns into 0xFFFF.
                if (ch == 0xFFFF) { // EOF
                    break;
                }

                builder.append(ch);
            }
        } catch (IOException e) { // pass
        } finally {
            IoUtils.safeClose(reader);
        }
    }

    /**
     * Reads like the overload above but writes from storage[0] onward with no terminator, so
     * characters past the name keep their old contents, and storage must be long enough for the
     * whole name. Being static synchronized, calls share the class lock.
     */
    public static synchronized void getPackageNameFromPid(int pid, char[] storage) {

        if (AndroidVersion.isOverN()) {
            return;
        }

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(String.format("/proc/%d/cmdline", pid)));

            char ch;
            int i = 0;
            while ((ch = (char) reader.read()) != 0) {
                if (ch == 0xFFFF) { // EOF
                    break;
                }

                storage[i] = ch;
                i++;
            }

        } catch (IOException e) {
            // pass
        } finally {
            IoUtils.safeClose(reader);
        }
    }

    /**
     * Points the ApplicationInfo's source paths at sourceDir so loadLabel resolves the label from
     * that APK's resources; the passed object is changed in place.
     */
    public static String getLabel(Context context, ApplicationInfo info, String sourceDir) {
        PackageManager packageManager = context.getPackageManager();
        info.sourceDir = sourceDir;
        info.publicSourceDir = sourceDir;
        return info.loadLabel(packageManager).toString();
    }

}
