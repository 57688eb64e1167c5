/*
 * Holds a cancel flag that one thread sets and a worker polls; the AtomicBoolean makes each update
 * visible across threads, and passing false clears the flag again.
 */
package com.dorvira.alyac.common_utils.task;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provide async based canceling.
 */
public final class ThreadCanceler {

    private AtomicBoolean mIsCancelled = new AtomicBoolean(false);

    public ThreadCanceler() {
        // Nothing.
    }

    /**
     * Store canceled state asyncly.
     *
     * @param isCancelled true if want to cancel
     */
    public void setCancelled(boolean isCancelled) {
        mIsCancelled.set(isCancelled);
    }

    /**
     * Returns canceling.
     */
    public boolean isCancelled() {
        return mIsCancelled.get();
    }
}
