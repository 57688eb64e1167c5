package com.bradator.global.listener;

/**
 * Callback that receives the index of a changed page.
 */
public interface PageListener {
    void onPageChanged(int index);
}
