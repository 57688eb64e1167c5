/*
 * Static helpers over PackageManager and ActivityManager that find installed packages by uid, by
 * name, by having a launcher entry or by the system flags, and that report this app's own version
 * and running services. A failed name lookup gives null, an empty list, 0 or "" instead of an
 * exception. isSystemApp is the filter shared by the two listing methods, and getVersionCode and
 * getVersionName both build on getPackageInfo.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AYPackageHelper {

	@TargetApi(Build.VERSION_CODES.DONUT)
	public static boolean isDebugMode(Context context) {
		// Reads the calling app's own ApplicationInfo, so it is true only when this app was built
		// debuggable.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static PackageInfo getPackageNamesFromUID(Context context, int uid) {
		PackageManager packageManager = context.getPackageManager();
		// Fetches every installed package with its permissions and scans them in list order,
		// returning the first whose uid matches; packages sharing a uid give only the first one,
		// and no match gives null.
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo info : packageInfos) {
			if (info.applicationInfo.uid == uid)
				return info;
		}
		return null;
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 fill only the basic fields, which include the versionCode and versionName
			// read below.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.exception(e);
			return null;
		}
	}

	public static ArrayList<String> getPermissions(Context context,
			String packageName) {
		ArrayList<String> perms = new ArrayList<String>();
		try {
			// PackageInfo.permissions holds the permissions the package itself declares, not the
			// ones it requests.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_PERMISSIONS);
			// permissions is null when the package declares none
			if (info.permissions != null) {
				for (PermissionInfo permInfo : info.permissions) {
					perms.add(permInfo.name);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		// An unknown package gives the same empty list as a package declaring none.
		return perms;
	}

	public static ArrayList<PackageInfo> getInstalledPackageUserCanLaunch(
			Context context, int flags) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Yields one entry per launcher activity, not per package, which is why the map below is
		// needed.
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		ArrayList<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
		for (ResolveInfo info : infos) {
			if (info == null || info.activityInfo == null
					|| info.activityInfo.packageName == null) {
				continue;
			}

			try {
				String packageName = info.activityInfo.packageName;
				// Keyed by package name, so a package with several launcher activities is added
				// once, in the order first seen.
				if (map.containsKey(packageName)) {
					continue;
				} else {
					map.put(packageName, true);
				}
				// The caller's flags choose which extra PackageInfo fields are filled; a package
				// that vanished since the query is skipped by the catch.
				PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
				packageInfos.add(packageInfo);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return packageInfos;
	}

	public static ArrayList<PackageInfo> getInstalledPackage(Context context,
			int flags, boolean includeSysyemApp) {
		PackageManager  pm = context.getPackageManager();
		
		List<PackageInfo> infos = pm.getInstalledPackages(flags);
	
		ArrayList<PackageInfo> resultInfos = new ArrayList<PackageInfo>();	
		
		for (PackageInfo info : infos) {
			if (info == null || info.applicationInfo == null) {
				continue;
			}

			// With includeSysyemApp false, a package whose flags carry FLAG_SYSTEM or
			// FLAG_UPDATED_SYSTEM_APP makes isSystemApp true and is dropped.
			if (includeSysyemApp || !isSystemApp(info.applicationInfo.flags)) {
				resultInfos.add(info);
			}

		}
		
		return resultInfos;
	}
		
	public static ArrayList<ApplicationInfo> getInstalledApplicationFromUser(Context context, int filluid) {
		PackageManager pm = context.getPackageManager();

		// Basic ApplicationInfo for every installed app; only non-system entries are kept below.
		List<ApplicationInfo> installedAppInfo = pm.getInstalledApplications(0);
		
		ArrayList<ApplicationInfo> resultAppInfo = new ArrayList<ApplicationInfo>();
		
		for (ApplicationInfo info : installedAppInfo) {
			if (info == null || isSystemApp(info.flags) ) {
				continue;
			}
			
			resultAppInfo.add(info);
		}
		return resultAppInfo;
	}
	
	public static int getVersionCode(Context context, String packageName) {
		PackageInfo packageInfo = getPackageInfo(context, packageName);
		if (packageInfo != null) {
			return packageInfo.versionCode;
		}

		// 0 means the package was not found; AlYacHelper treats "0" as no version.
		return 0;
	}

	public static String getVersionName(Context context) {
		String packageName = context.getPackageName();
		PackageInfo packageInfo = getPackageInfo(context, packageName);
		if (packageInfo != null) {
			return packageInfo.versionName;
		}

		return "";
	}

	public static boolean isMyServiceRunning(Context context,
			String serviceClassName) {

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 1000 running services are examined.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(1000)) {

			String pakcageName = service.service.getPackageName();
			String className = service.service.getClassName();
			// Only this app's services count, and endsWith allows a short name, e.g. "SyncService"
			// matches "com.a.SyncService" but also "com.a.OtherSyncService".
			if (pakcageName.equals(context.getPackageName())
					&& className.endsWith(serviceClassName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSystemApp(int appFlags) {
		// Including FLAG_UPDATED_SYSTEM_APP means a preinstalled app that has since been updated
		// still counts as system.
		int mask = ApplicationInfo.FLAG_SYSTEM
				| ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
		return (appFlags & mask) != 0;
	}

}
