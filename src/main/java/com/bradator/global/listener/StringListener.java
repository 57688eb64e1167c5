package com.bradator.global.listener;

/**
 * Callback that receives a text string.
 */
public interface StringListener {
    void onText(String text);
}
