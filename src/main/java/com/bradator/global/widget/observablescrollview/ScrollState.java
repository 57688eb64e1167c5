/*
 * Values passed to onScrollDirectionChanged to report which way a list last scrolled.
 */
package com.bradator.global.widget.observablescrollview;

/**
 * Direction of the last scroll of an observable list.
 */
public enum ScrollState {
    STOP, UP, DOWN
}
