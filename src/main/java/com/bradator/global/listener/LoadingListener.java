package com.bradator.global.listener;

/**
 * Callback that switches a loading state on or off.
 */
public interface LoadingListener {
    void setLoading(boolean loading);
}
