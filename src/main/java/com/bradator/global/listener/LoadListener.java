/*
 * Callback with a single no-argument method for a load event.
 */
package com.bradator.global.listener;

public interface LoadListener {
    void onLoad();
}
