package com.dorvira.util.android.system_util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * Parse running applications' status. You can select a returning values with the custom flag.
 * <p>
 * The parsing process can be different by running device's API version or some processes were
 * listed in the 'ps -P' command.
 * <p>
 * <ul>
 * <li>This utility prefer not to use 'ps' command but inner APIs in the framework.
 * </ul>
 */
public class ProcessStatusParser
{
    public enum ParsingFlag
    {
        /**
         * If this flag was set, the parser will try to get {@link PackageInfo} of running app
         * processes.
         */
        NeedPackageInfo,

        /**
         * If this flag was set, the parser will try to read status of all running processes,
         * not just zygote's children.
         */
        NeedChildProcess,

        /**
         * If this flag was set, the parser will parse the data from the system immediately without
         * call {@link #parse()} method
         */
        ParseImmediately,

        /**
         * If this flag was set, result includes background processes in the loop.
         */
        IncludeBackground,

        /**
         * If this flag was set, the result only includes package names of running processes,
         * {@link #getRunningAppProcesses()} method will return empty list but {@link #getRunningPackages()}
         * will be contained all of package names.
         */
        OnlyPackageNames
    }

    /**
     * The class that has parsed information of running app process.
     */
    public final class ParsedProcessInfo implements Comparable<ParsedProcessInfo>
    {
        /** Process id of this running process */
        public int pid;
        /** Process name of this running process */
        public String processName;
        /** List of packages running in the process. May be null. */
        public String[] packageNames;
        /** {@link PackageInfo} object if the process runs any installed app's process else null */
        public PackageInfo packageInfo;
        /** Whether the process runs in the background or not */
        public boolean isBackground;

        @Override
        public String toString()
        {
            return pid + ":" + processName + (isBackground ? "/background" : "");
        }

        /**
         * Equality and hash use only the pid, so two infos with the same pid are equal whatever
         * their other fields hold.
         */
        @Override
        public boolean equals(Object o)
        {
            return o instanceof ParsedProcessInfo && ((ParsedProcessInfo)o).pid == pid;
        }

        @Override
        public int hashCode()
        {
            return pid;
        }

        /**
         * Background processes sort before foreground ones, and each group sorts by ascending pid.
         * For example: bg 900, bg 1200, fg 300.
         */
        @Override
        public int compareTo(ParsedProcessInfo other)
        {
            if (isBackground && !other.isBackground)
            {
                return -1;
            }
            else if (!isBackground && other.isBackground)
            {
                return 1;
            }

            return pid < other.pid ? -1 : pid > other.pid ? 1 : 0;
        }
    }

    // calculate scenarios at first only.
    private static final boolean sBeforeLollipop_MR1 = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    private static final boolean sIsLollipop_MR1 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;

    /**
     * Filled once when the class loads. If /proc/<pid>/stat is unreadable it stays empty, and then
     * every 'ps' line is dropped unless NeedChildProcess is set.
     */
    private static final List<Integer> sZygotePids = new ArrayList<Integer>();
    private final List<ParsedProcessInfo> mProcessInfos = new ArrayList<ParsedProcessInfo>();
    private final List<String> mPackageNames = new ArrayList<String>();
    private final Context mContext;
    private final EnumSet<ParsingFlag> mFlags;

    static
    {
        initZygotePid();
    }

    /**
     * Create new parser with application {@link Context}
     */
    public ProcessStatusParser(Context context)
    {
        mContext = context;
        mFlags = EnumSet.allOf(ParsingFlag.class);
    }

    /**
     * Create new parser with application {@link Context} and flag set.
     */
    public ProcessStatusParser(Context context, EnumSet<ParsingFlag> flags)
    {
        mContext = context;
        // The caller's set is kept as is, so addFlag and removeFlag also change the set the caller
        // passed in.
        mFlags = flags;

        if (mFlags.contains(ParsingFlag.ParseImmediately))
            parse();
    }

    /**
     * Add a flag when you want to change a functionality for a while
     */
    public ProcessStatusParser addFlag(ParsingFlag flag)
    {
        mFlags.add(flag);
        return this;
    }

    /**
     * Remove a flag when you want to change a functionality for a while
     */
    public ProcessStatusParser removeFlag(ParsingFlag flag)
    {
        mFlags.remove(flag);
        return this;
    }

    /**
     * Get a list of the {@link ParsedProcessInfo} object that was collected by the
     * {@link #parse()} method.
     */
    public List<ParsedProcessInfo> getRunningAppProcesses()
    {
        return mProcessInfos;
    }

    /**
     * Get a list of the package names that was collect by the {@link #parse()} method
     */
    public List<String> getRunningPackages()
    {
        return mPackageNames;
    }

    /**
     * Parse current running app processes immediately if you didn't set the proper flag.
     * <p>
     * The parsing implements will change by API version, and the result also will be changed
     * by making additional options.
     * <p>
     * This operation can be slow, please work it in the background.
     * 
     * @return this object for daisy chain
     * @see com.dorvira.util.android.system_util.ProcessStatusParser
     */
    public ProcessStatusParser parse()
    {
        // Both lists are cleared so that each parse holds one snapshot. The returned lists are
        // these same objects and change on the next parse.
        mProcessInfos.clear();
        mPackageNames.clear();

        // Before API 22 the ActivityManager list is used unless NeedChildProcess is set. From API
        // 22 on, 'ps -P' is always used.
        if (sBeforeLollipop_MR1 && !mFlags.contains(ParsingFlag.NeedChildProcess))
        {
            ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

            // fall back to 'ps' when the list is missing or holds only this app's own process
            boolean shouldUseProcStatus = 
                processInfos == null ||
                processInfos.isEmpty() ||
                (processInfos.size() == 1 && processInfos.get(0).pid == android.os.Process.myPid());

            if (!shouldUseProcStatus)
            {
                for (ActivityManager.RunningAppProcessInfo info : processInfos)
                    doParse(info);

                return this;
            }
        }

        try
        {
            Process ps = Runtime.getRuntime().exec("ps -P");
            BufferedReader reader = new BufferedReader(new InputStreamReader(ps.getInputStream()));

            String line;
            // Skips the column header row.
            reader.readLine();
            while ((line = reader.readLine()) != null)
                doParse(line);
        }
        catch (IOException e)
        {
            // noop. Just leave empty list when no running processes.
        }

        return this;
    }

    private void doParse(ActivityManager.RunningAppProcessInfo info)
    {
        // With OnlyPackageNames, names are collected whether or not the process is in the
        // background.
        if (mFlags.contains(ParsingFlag.OnlyPackageNames))
        {
            mPackageNames.add(info.processName);
            return;
        }

        ParsedProcessInfo processInfo = new ParsedProcessInfo();
        processInfo.pid = info.pid;
        processInfo.processName = info.processName;
        processInfo.packageNames = mContext.getPackageManager().getPackagesForUid(info.uid);
        // When several packages share the uid, the first one is used.
        processInfo.packageInfo = getPackageInformation(processInfo.packageNames != null
            ? processInfo.packageNames[0] : null);
        // Higher importance values mean less important, so IMPORTANCE_SERVICE and anything above
        // it count as background.
        processInfo.isBackground = info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;

        if (!processInfo.isBackground || mFlags.contains(ParsingFlag.IncludeBackground))
        {
            mProcessInfos.add(processInfo);
            mPackageNames.add(info.processName);
        }
    }

    private void doParse(String line)
    {
        // Drops lines whose user does not start with 'u', such as root or system processes.
        if (line == null || line.charAt(0) != 'u')
            return;

        // Columns of interest in a 'ps -P' line:
        // #0 is user information
        // #1 is process id
        // #2 is a parent process id
        // #5 is "bg" for background processes
        // the last column is the process name

        String[] splitLine = line.split("\\s+");
        String userName = splitLine[0];

        // only app users such as 'u0_a12'
        if (!userName.matches("u\\d*_a\\d+"))
            return;

        int ppid = Integer.parseInt(splitLine[2]);

        // A parent pid in sZygotePids marks a process forked by zygote.
        boolean isParentProcessZygote = sZygotePids.contains(ppid);

        if (!isParentProcessZygote && !mFlags.contains(ParsingFlag.NeedChildProcess))
            return;

        if (mFlags.contains(ParsingFlag.OnlyPackageNames))
        {
            mPackageNames.add(splitLine[splitLine.length - 1]);
            return;
        }

        ParsedProcessInfo processInfo = new ParsedProcessInfo();
        processInfo.pid = Integer.parseInt(splitLine[1]);
        processInfo.processName = splitLine[splitLine.length - 1];
        processInfo.packageNames = mContext.getPackageManager().getPackagesForUid(parseUid(userName));
        // When no packages are found for the uid, the process name is tried as a package name.
        processInfo.packageInfo = getPackageInformation(processInfo.packageNames == null ? processInfo
            .processName : processInfo.packageNames[0]);

        // On API 22 the "bg" column is not used, and oom_adj is read instead.
        processInfo.isBackground = sIsLollipop_MR1 ? checkBackgroundFromOomAdj(processInfo.pid)
            : "bg".equals(splitLine[5]);

        if (!processInfo.isBackground || mFlags.contains(ParsingFlag.IncludeBackground))
        {
            mProcessInfos.add(processInfo);
            mPackageNames.add(splitLine[splitLine.length - 1]);
        }
    }

    private PackageInfo getPackageInformation(String packageName)
    {
        if (packageName == null || !mFlags.contains(ParsingFlag.NeedPackageInfo))
            return null;

        try
        {
            return mContext.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    private static boolean checkBackgroundFromOomAdj(int pid)
    {
        try
        {
            BufferedReader br = null;
            try
            {
                br = new BufferedReader(new FileReader(String.format(Locale.getDefault(),
                    "/proc/%d/oom_adj", pid)));
                // the file holds a single line
                String s = br.readLine();

                // This is the same threshold as SERVICE_ADJ in PidParser.
                return Integer.parseInt(s) >= 5;
            }
            finally
            {
                if (br != null)
                    br.close();
            }
        }
        catch (IOException e)
        {
            // An unreadable oom_adj counts as background.
            return true;
        }
    }

    /**
     * Only the part after "_a" is read and added to 10000. For example, "u0_a12": '_' is at index
     * 2, so the substring starts at 4, giving "12" and a uid of 10012.
     */
    private int parseUid(String str)
    {
        int uidMax = 10000;
        int uidPatternId = str.indexOf('_') + 2;
        int keyUidOffset = Integer.parseInt(str.substring(uidPatternId));
        return keyUidOffset + uidMax;
    }

    // generate zygote pids; {Zygote-1, Zygote, Zygote+1}.
    // field #3 of /proc/<pid>/stat is the parent pid of this process.
    private static void initZygotePid()
    {
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(String.format(Locale.getDefault(),
                "/proc/%d/stat", android.os.Process.myPid())));
            String readLine = br.readLine();
            if (readLine != null)
            {
                int currentZygotePid = Integer.parseInt(readLine.split("\\s+")[3]);
                sZygotePids.add(currentZygotePid - 1);
                sZygotePids.add(currentZygotePid);
                sZygotePids.add(currentZygotePid + 1);
            }
        }
        catch (IOException e)
        {
            // noop
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    // noop
                }
            }
        }
    }

}
