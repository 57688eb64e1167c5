/*
 * Worker loop that pulls tasks from a RequestSource until it returns null. It runs each task that
 * is not aborted, retries failures for as long as the task allows, and then releases it.
 */
package com.bradator.global.request.queue;

import com.bradator.global.util.LogUtil;

public class RequestQueueConsumer implements Runnable {
    private static final String TAG = "RequestQueueConsumer";

    public interface RequestSource {
        RetryableTask take();
        void close();
    }

    private RequestSource source;

    public RequestQueueConsumer(RequestSource _source) {
        source = _source;
    }

    @Override
    public void run() {
        RetryableTask request;
        do {
            request = source.take();

            if (request == null) {
                finish();
                return;
            }

            // Aborted tasks are skipped entirely, and release is not called on them either.
            if (!request.isAborted()) {
                request.execute();

                if (!request.isSucceeded() && !request.isAborted()) {
                    // Each retry first waits getRetryDelay milliseconds and then executes again.
                    // Example: a task that fails twice and then succeeds is executed three times
                    // and sleeps twice. An interruption is only printed, so the loop keeps going.
                    while (!request.isSucceeded() && !request.isAborted() && request.shouldRetry()) {
                        sleepFor(request.getRetryDelay());
                        LogUtil.error(TAG, "retry");
                        request.execute();
                        pauseBriefly();
                    }
                    LogUtil.debug(TAG, "end retry loop");
                }
                request.release();
            }
        } while (request!=null);
    }

    /**
     * Runs exactly once, when take returns null: it closes the source and then drops the reference
     * to it.
     */
    protected void finish() {
        source.close();
        source = null;
    }

    private void pauseBriefly() {
        try {
            Thread.sleep(10);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void sleepFor(int millis) {
        try {
            Thread.sleep(millis);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }
}
