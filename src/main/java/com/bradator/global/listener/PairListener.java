package com.bradator.global.listener;

/**
 * Callback that receives an id and a selection string together.
 */
public interface PairListener {
    void onPair(String id, String selection);
}
