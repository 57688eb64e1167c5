/*
 * Callback with a single no-argument method for a dismiss event.
 */
package com.bradator.global.listener;

public interface DismissListener {
    void onDismiss();
}
