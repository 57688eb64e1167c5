/*
 * Scheduled thread pool whose workers can be held back before each task: pause sets a flag under
 * pauseLock, every worker then waits on the unpaused condition in beforeExecute, and resume clears
 * the flag and wakes them all. Tasks already running when pause is called are not stopped.
 */
package com.dorvira.alyac.common_utils.task;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Support pause of thread
 */
@Deprecated
public class PausableThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    private boolean mIsPaused = false;
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition unpaused = pauseLock.newCondition();

    public PausableThreadPoolExecutor(int poolSize) {
        super(poolSize);
    }

    public PausableThreadPoolExecutor(int poolSize, ThreadFactory threadFactory) {
        super(poolSize, threadFactory);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        pauseLock.lock();
        try {
            // Loops rather than waiting once, so a worker woken while the pool is paused again
            // goes back to waiting.
            while (mIsPaused) {
                unpaused.await();
            }
        } catch (InterruptedException ie) {
            // Restores the interrupt flag on the worker thread, and the task then goes on without
            // waiting any longer.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
        super.beforeExecute(t,r);
    }

    public void pause() {
        pauseLock.lock();
        try {
            mIsPaused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            mIsPaused = false;
            unpaused.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }

    public boolean isPaused() {
        return mIsPaused;
    }
}
