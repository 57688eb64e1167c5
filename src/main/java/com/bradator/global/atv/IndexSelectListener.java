/*
 * Single-method callback that passes an int index to its implementer.
 */
package com.bradator.global.atv;

public interface IndexSelectListener {
    void onIndexSelected(int index);
}
