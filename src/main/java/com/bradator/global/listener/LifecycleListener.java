package com.bradator.global.listener;

/**
 * Callback pair with start and stop notifications.
 */
public interface LifecycleListener {
    void onStart();
    void onStop();
}
