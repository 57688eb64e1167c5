/*
 * Unit of work that a consumer executes, retries after a delay, and then releases.
 */
package com.bradator.global.request.queue;

public interface RetryableTask {
    boolean isReady();
    void execute();
    boolean isSucceeded();
    boolean isAborted();
    boolean shouldRetry();
    int getRetryDelay();
    void release();
}
