/*
 * Listener for the two jobs ProcessCleaner runs: a running-process scan, reported as start,
 * per-candidate progress and finish, and a kill run, reported as start, totals queued, per-process
 * progress, then finish or cancel. Every method may throw RemoteException, and ProcessCleaner logs
 * it and moves on to the next listener.
 */
package com.dorvira.alyac.engine.cleaner.process;

import android.os.RemoteException;

/**
 * Events of a running-process scan and of a kill run, as ProcessCleaner fires them. IAttention is
 * the binder form of the same callback, hence the RemoteException.
 */
public interface ProcessCleanerCallback {
    void onStartRunningProcessInfo() throws RemoteException;

    /**
     * count runs from 1 to totalCount over every candidate, including those left out of the
     * result.
     */
    void onProgressRunningProcessInfo(String pkg, int count, int totalCount) throws RemoteException;

    void onFinishRunningProcessInfo() throws RemoteException;

    void onStartKillProcess() throws RemoteException;

    // the number of processes queued and their memory in KB
    void onInfoKillProcess(int allKillProcessCount, int allKillSizeKB) throws RemoteException;

    /**
     * pkg is the process name cut at its first space.
     */
    void onProgressKillProcess(String pkg, int count, int totalCount) throws RemoteException;

    // the number of killed processes and the memory they used, in KB
    void onFinishKillProcess(int killCount, long memoryKB) throws RemoteException;

    void onCancelKillProcess(int killCount, long memoryKB) throws RemoteException;
}
