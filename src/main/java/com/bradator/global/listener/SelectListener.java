package com.bradator.global.listener;

/**
 * Callback that receives the index of a selected item.
 */
public interface SelectListener {
    void onSelected(int index);
}
