/*
 * Feeds a shared RequestQueue to a RequestQueueConsumer running on its own thread, and tells the
 * listener when that consumer stops. The consumer calls take until the empty queue returns null.
 * It then calls close, which triggers onFinished.
 */
package com.bradator.global.request.queue;

public class ThreadRunner implements RequestQueueConsumer.RequestSource {

    public interface ThreadFinishListener {
        public abstract void onFinished();
    }



    private Thread thread;
    private RequestQueue queue;
    private RequestQueueConsumer consumer;
    private ThreadFinishListener listener;

    public ThreadRunner(ThreadFinishListener listener, RequestQueue queue) {
        this.queue = queue;
        this.consumer = new RequestQueueConsumer(this);
        this.listener = listener;
    }

    public void start() {
        thread = new Thread(consumer);
        thread.start();
    }

    @Override
    public RetryableTask take() {
        return this.queue.dequeue();
    }

    @Override
    public void close() {
        this.listener.onFinished();
    }

}
