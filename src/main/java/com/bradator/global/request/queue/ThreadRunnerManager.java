/*
 * Runs queued retryable tasks on at most maxThreads runners. submit enqueues under the manager's
 * lock and starts a runner while below the cap. onFinished frees a slot and starts a replacement
 * if tasks remain.
 */
package com.bradator.global.request.queue;

import com.bradator.global.util.LogUtil;

public class ThreadRunnerManager implements ThreadRunner.ThreadFinishListener {
    private static final String TAG = "ThreadRunnerManager";
    RequestQueue queue = new RequestQueue();
    int maxThreads = 0;
    /**
     * Counts runners started and not yet reported finished; it is changed only while holding this
     * lock.
     */
    int activeCount = 0;

    public ThreadRunnerManager(int max) {
        maxThreads = max;
    }

    public void submit(RetryableTask task) {
        synchronized(this) {
            queue.enqueue(task);
            // At the cap the task stays queued until onFinished starts a new runner.
            if (activeCount < maxThreads) {
                ++activeCount;
                ThreadRunner runner = new ThreadRunner(this, this.queue);
                runner.start();
            } else {
                LogUtil.debug(TAG, "queue is full!!! queue cnt : "+queue.size());
            }
        }
    }

    public RetryableTask nextTask() {
        synchronized (this) {
            return queue.dequeue();
        }
    }

    @Override
    public void onFinished() {
        synchronized (this) {
            --activeCount;
            // A task queued after this runner found the queue empty found no free thread, so a new
            // runner takes it.
            if (queue.size() > 0) {
                ++activeCount;
                new ThreadRunner(this, this.queue).start();
            }
        }
    }

    public void onIdle() {

    }
}
