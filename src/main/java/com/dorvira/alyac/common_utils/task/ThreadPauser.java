/*
 * Monitor-based pause gate shared between a thread that calls setPaused and a worker that calls
 * waitIfPaused.
 */
package com.dorvira.alyac.common_utils.task;

/**
 * Provide async based pausing: a worker calls waitIfPaused between steps and blocks while paused.
 */
public final class ThreadPauser {

    private boolean mIsPaused = false;

    public synchronized void setPaused(boolean isPaused) {
        mIsPaused = isPaused;
        // Only resuming wakes waiters; pausing needs no signal, because the worker checks the flag
        // on its next waitIfPaused.
        if (!isPaused) {
            notifyAll();
        }
    }

    public synchronized boolean isPaused() {
        return mIsPaused;
    }

    public synchronized void waitIfPaused() throws InterruptedException {
        // A loop rather than an if, so a spurious wakeup, or a pause set again before the worker
        // runs, sends it back to waiting.
        while (mIsPaused) {
            wait();
        }
    }
}
