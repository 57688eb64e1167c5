package com.bradator.global.listener;

/**
 * Callback pair marking the beginning and end of a task.
 */
public interface TaskListener {
    void onBegin();
    void onEnd();
}
