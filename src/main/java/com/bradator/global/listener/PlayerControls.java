package com.bradator.global.listener;

/**
 * Pause, resume and title access for a player.
 */
public interface PlayerControls {
    void onPause();

    void onResume2();

    String getTitle();
}
