package com.bradator.global.listener;

/**
 * Callback that receives an integer position.
 */
public interface PositionListener {
    void onPosition(int position);
}
