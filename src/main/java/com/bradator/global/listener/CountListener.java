/*
 * Callback that receives an integer count.
 */
package com.bradator.global.listener;

public interface CountListener {
    void onCount(int count);
}
