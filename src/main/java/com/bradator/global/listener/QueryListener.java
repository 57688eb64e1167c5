package com.bradator.global.listener;

/**
 * Callback that receives a query text string.
 */
public interface QueryListener {
    void onQuery(String text);
}
