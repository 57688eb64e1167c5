package com.bradator.global.listener;

/**
 * Callback for a selected index, a skip and a changed name.
 */
public interface IndexListener {
    void onIndexSelected(int index);

    void onSkip();
    void onNameChanged(String name);
}
