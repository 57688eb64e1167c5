package com.bradator.global.listener;

/**
 * Callback with a single no-argument method for a refresh request.
 */
public interface RefreshListener {
    void onRefresh();
}
