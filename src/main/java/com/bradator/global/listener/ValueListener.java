package com.bradator.global.listener;

/**
 * Callback for a keyed value change with a user-triggered flag, and for enabled changes.
 */
public interface ValueListener {
    void onValueChanged(String key, Object value, boolean userTriggered);
    void onEnabledChanged(boolean enabled);
}
