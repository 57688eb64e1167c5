/*
 * Registers a made-up installed package in Robolectric's package manager, with a launcher
 * activity, so code that lists or resolves launchable apps finds it. install derives both the
 * shared user id and the label from the last dot-separated part of the package name. When asked,
 * it marks the app stopped with FLAG_STOPPED.
 */
package com.dorvira.alyac;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Installs launchable apps into Robolectric's package manager for the SDK engine tests. */
public final class SdkCoreApps {
    private SdkCoreApps() {}

    public static void install(Context context, String packageName, int uid, boolean stopped) throws PackageManager.NameNotFoundException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Takes the text after the last dot, e.g. com.example.notes gives shared.notes; a name
        // without a dot is used whole, since lastIndexOf gives -1 and substring starts at 0.
        info.sharedUserId = "shared." + packageName.substring(packageName.lastIndexOf('.') + 1);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        // Replaces all flags, so the app carries either FLAG_STOPPED alone or no flags.
        info.applicationInfo.flags = stopped ? ApplicationInfo.FLAG_STOPPED : 0;
        shadowOf(context.getPackageManager()).installPackage(info);

        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is added before its filter; the MAIN and LAUNCHER filter is what lets a
        // launcher intent resolve to packageName.Main.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }
}
