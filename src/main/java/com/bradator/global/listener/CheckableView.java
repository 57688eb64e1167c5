/*
 * Contract for a view that reports and sets a checked state.
 */
package com.bradator.global.listener;

public interface CheckableView {
    boolean isChecked();
    void setChecked(boolean checked);
}
