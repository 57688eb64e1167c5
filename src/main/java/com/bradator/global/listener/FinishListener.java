/*
 * Callback with a single no-argument method for a finish event.
 */
package com.bradator.global.listener;

public interface FinishListener {
    void onFinish();
}
