package com.bradator.global.listener;

/**
 * Contract for setting a float volume, reporting ready and active states, and preparing.
 */
public interface VolumeControl {
    void setVolume(float volume);
    boolean isReady();

    boolean isActive();
    void setUseble(boolean visible);

    void onPrepare();
}
