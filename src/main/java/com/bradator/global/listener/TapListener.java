package com.bradator.global.listener;

/**
 * Callback with a single no-argument method for a tap event.
 */
public interface TapListener {
    void onTap();
}
