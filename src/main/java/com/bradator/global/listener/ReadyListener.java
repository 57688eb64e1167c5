package com.bradator.global.listener;

/**
 * Callback with a single no-argument method for a ready event.
 */
public interface ReadyListener {
    void onReady();
}
