/*
 * First-in, first-out list of tasks shared by worker threads, where every access locks the queue
 * instance.
 */
package com.bradator.global.request.queue;

import java.util.ArrayList;

public class RequestQueue {

    ArrayList<RetryableTask> items = new ArrayList<RetryableTask>();

    public RequestQueue() {}

    public void enqueue(RetryableTask element) {
        synchronized(this) {
            items.add(element);
        }
    }

    /**
     * Returns null instead of waiting when the queue is empty, and consumers take that null as the
     * signal to stop.
     */
    public RetryableTask dequeue(){
        synchronized(this) {
            RetryableTask element = null;
            if (items.size()!=0) {
                element = items.get(0);
                items.remove(0);
            }
            return element;
        }
    }

    public int size() {
        synchronized (this) {
            return items.size();
        }
    }
}
