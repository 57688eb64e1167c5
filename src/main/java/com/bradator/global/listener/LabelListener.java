/*
 * Callback that receives a label string.
 */
package com.bradator.global.listener;

public interface LabelListener {
    void onLabel(String label);
}
