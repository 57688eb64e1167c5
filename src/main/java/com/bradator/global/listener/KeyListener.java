/*
 * Callback for a KeyEvent that returns a boolean result.
 */
package com.bradator.global.listener;

import android.view.KeyEvent;

public interface KeyListener {
    boolean onKey(KeyEvent event);
}
