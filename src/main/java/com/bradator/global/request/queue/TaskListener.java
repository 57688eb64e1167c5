/*
 * Callback that receives a task and whether it succeeded, through AbstractTask.notifyListener.
 */
package com.bradator.global.request.queue;

public interface TaskListener {
    void onResult(AbstractTask task, boolean success);
}
