/*
 * Lists process ids by reading the numeric directories under /proc and classifies each one as
 * foreground or background. A static checker is chosen once, at class load, from the files that
 * exist for this app's own pid. CheckBgFromCgroup is used if /proc/<pid>/cgroup exists, otherwise
 * CheckBgFromOomAdj if oom_adj exists. parse() asks that checker about every pid, negates the
 * background ones, and keeps those only when the parser was built with includeBackground.
 * getRunningProcesses() returns the collected set.
 */
package com.dorvira.util.android.system_util;

import android.annotation.SuppressLint;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility that can parse PIDs from /proc file system without shell command.
 * <p/>
 * The background status is checked from:
 * <ul>
 * <li>cgroup, if available</li>
 * <li>oom_adj otherwise</li>
 * </ul>
 * Background processes are stored as negative pids.
 */
public final class PidParser
{
    /**
     * Called by parse() once per pid; true means background, and a failed read is also reported as
     * background.
     */
    interface BackgroundChecker
    {
        boolean isBackground(int pid);
    }

    private static class CheckBgFromCgroup extends CheckBgBase
    {
        private final static String sDirectoryName = "/cgroup";

        @Override
        protected boolean doCheckIsBackground(RandomAccessFile raf) throws IOException
        {
            String readLine = raf.readLine();
            // An empty file, or a first line containing "/b", counts as background; any other
            // first line counts as foreground.
            return readLine == null || readLine.contains("/b");
        }

        @Override
        protected String getDirectoryName()
        {
            return sDirectoryName;
        }
    }

    private static class CheckBgFromOomAdj extends CheckBgBase
    {
        private final static int SERVICE_ADJ = 5;
        private final static String sDirectoryName = "/oom_adj";

        @Override
        protected boolean doCheckIsBackground(RandomAccessFile raf) throws IOException
        {
            String readLine = raf.readLine();
            // Values at or above SERVICE_ADJ (5) count as background, so 0 is foreground and 7 is
            // background; an empty file also counts as background.
            return readLine == null || Integer.parseInt(readLine) >= SERVICE_ADJ;
        }

        @Override
        protected String getDirectoryName()
        {
            return sDirectoryName;
        }
    }

    /**
     * Opens the file of a pid for a check and closes it again once the check is done, so no
     * file stays open between checks.
     */
    private abstract static class CheckBgBase implements BackgroundChecker
    {

        @SuppressLint("UseSparseArrays")
        private HashMap<Integer, RandomAccessFile> mPool = new HashMap<Integer, RandomAccessFile>();

        @Override
        public boolean isBackground(int pid)
        {
            RandomAccessFile raf = null;
            try
            {
                if (mPool.containsKey(pid))
                {
                    raf = mPool.get(pid);
                    // A pooled file is rewound so the read starts again at the first line.
                    raf.seek(0);
                }
                else
                {
                    raf = new RandomAccessFile("/proc/" + pid + getDirectoryName(), "r");
                    mPool.put(pid, raf);
                }
                return doCheckIsBackground(raf);
            }
            catch (IOException e)
            {
                // A pid whose file cannot be opened or read, for instance one that exited after
                // /proc was listed, is treated as background.
                return true;
            }
            finally
            {
                // The entry is dropped and the file closed after every check, so the pool holds
                // nothing between calls.
                mPool.remove(pid);
                if (raf != null)
                {
                    try
                    {
                        raf.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
        }

        /**
         * Reads the status file of a process and tells whether it runs in the background.
         * 
         * @param raf reader
         * @return background or not
         * @throws java.io.IOException
         */
        protected abstract boolean doCheckIsBackground(RandomAccessFile raf) throws IOException;

        protected abstract String getDirectoryName();
    }

    private final Set<Integer> mPids = new HashSet<Integer>();
    private final boolean mIncludeBackground;
    private static File sFile = new File("/proc");
    /**
     * Stays null when neither file exists; parse() then treats every pid as background.
     */
    private static BackgroundChecker sBackgroundChecker;

    static
    {
        if (new File("/proc/" + Process.myPid() + "/cgroup").exists())
        {
            sBackgroundChecker = new CheckBgFromCgroup();

        }
        else if (new File("/proc/" + Process.myPid() + "/oom_adj").exists())
        {
            sBackgroundChecker = new CheckBgFromOomAdj();
        }
    }

    public PidParser(boolean includeBackground)
    {
        mIncludeBackground = includeBackground;
    }

    public PidParser parse()
    {
        File[] files = sFile.listFiles();
        if (files != null && files.length != 0)
        {
            for (File file : files)
            {
                // Only directories whose names start with a digit are taken as pids, so entries
                // such as self are skipped.
                char firstLetter = file.getName().charAt(0);

                if (Character.isDigit(firstLetter) && file.isDirectory())
                {
                    int pid = Integer.parseInt(file.getName());
                    boolean isBackground = true;
                    if (sBackgroundChecker != null)
                    {
                        isBackground = sBackgroundChecker.isBackground(pid);
                    }
                    if (isBackground)
                    {
                        // With includeBackground true, background pid 1234 is stored as -1234 and
                        // foreground pid 567 as 567; with it false, only 567 is stored.
                        pid = pid * -1; // mark as background
                    }
                    if (mIncludeBackground || !isBackground)
                    {
                        mPids.add(pid);
                    }
                }
            }
        }
        return this;
    }

    public Set<Integer> getRunningProcesses()
    {
        return mPids;
    }
}
