/*
 * Base task that holds an optional TaskListener and leaves execution, status checks, the retry
 * delay and release to subclasses.
 */
package com.bradator.global.request.queue;

public abstract class AbstractTask implements RetryableTask {
    TaskListener listener = null;

    public void setListener(TaskListener li) {
        listener = li;
    }

    /**
     * Does nothing when no listener is set. The caller passes in the task itself along with its
     * success flag.
     */
    public void notifyListener(AbstractTask self, boolean isResult) {
        if (listener != null) {
            listener.onResult(self, isResult);
        }
    }

    @Override
    public abstract boolean isReady();
    @Override
    public abstract void execute();
    @Override
    public abstract boolean isSucceeded();
    @Override
    public abstract boolean isAborted();
    @Override
    public abstract boolean shouldRetry();
}
