package com.bradator.global.listener;

/**
 * Callback with a single no-argument method for a timeout event.
 */
public interface TimeoutListener {
    void onTimeout();
}
