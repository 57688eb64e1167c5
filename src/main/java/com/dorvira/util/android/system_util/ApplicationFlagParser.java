/*
 * Lists installed packages that are not in the stopped state, optionally leaving out system apps.
 * The constructor takes one snapshot of the installed packages. parse() filters that snapshot by
 * each package's ApplicationInfo flags and the IncludeSystem flag. getRunningPackages() then
 * returns the filtered PackageInfo list, so parse() must run before results are read.
 */
package com.dorvira.util.android.system_util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ApplicationFlagParser
{
    public enum ParsingFlag
    {
        IncludeSystem
    }

    /**
     * Filled only by parse(); getRunningPackages() hands out this same list instance.
     */
    private final List<PackageInfo> mPackageNames = new ArrayList<PackageInfo>();
    private final Context mContext;
    private final EnumSet<ParsingFlag> mFlags;
    private List<PackageInfo> mPackageInfos;

    public ApplicationFlagParser(Context context)
    {
        mContext = context;
        // All flags are set by default, so system apps are kept.
        mFlags = EnumSet.allOf(ParsingFlag.class);

        initPackageInfos();
    }

    public ApplicationFlagParser(Context context, EnumSet<ParsingFlag> flags)
    {
        mContext = context;
        mFlags = flags;

        initPackageInfos();
    }

    public ApplicationFlagParser parse()
    {
        PackageManager pm = mContext.getPackageManager();
        for (PackageInfo pi : mPackageInfos)
        {
            ApplicationInfo ai;
            try
            {
                ai = pm.getApplicationInfo(pi.packageName, PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // A package that can no longer be found is skipped below.
                ai = null;
            }

            if (ai == null)
                continue;

            boolean notStopped = (ai.flags & ApplicationInfo.FLAG_STOPPED) == 0;
            boolean includeSystem = mFlags.contains(ParsingFlag.IncludeSystem);
            boolean systemAppFlag = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            // For example, a system app that is not stopped is kept with the default flags but
            // dropped when IncludeSystem is absent; a stopped app is never kept.
            if (notStopped && (includeSystem || !systemAppFlag))
            {
                mPackageNames.add(pi);
            }
        }

        return this;
    }

    public List<PackageInfo> getRunningPackages()
    {
        return mPackageNames;
    }

    private void initPackageInfos()
    {
        // The null guard means the installed-package list is fetched only once per parser.
        if (mPackageInfos == null)
            mPackageInfos = mContext.getPackageManager().getInstalledPackages(
                PackageManager.GET_META_DATA);
    }
}
