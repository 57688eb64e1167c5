package com.bradator.global.listener;

/**
 * Callback that receives a boolean visibility state after a toggle.
 */
public interface ToggleListener {
    void onToggled(boolean visible);
}
