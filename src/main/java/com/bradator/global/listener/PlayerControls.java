package com.bradator.global.listener;

/**
 * Pause, resume and title access for a player.
 */
public interface PlayerControls {
    void onPause();

    /** Called when the list first comes up (AbstractLoadListFragment.onActivityCreated); lists with nothing to do there keep this. */
    default void onResume2() {
    }

    String getTitle();
}
