package com.bradator.global.listener;

/**
 * Callback that receives a boolean visibility change.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
