package com.bradator.global.listener;

/**
 * Callback that receives the position of a selected tab.
 */
public interface TabListener {
    void onTabSelected(int position);
}
