/*
 * Callback with a single no-argument method for a close event.
 */
package com.bradator.global.listener;

public interface CloseListener {
    void onClose();
}
