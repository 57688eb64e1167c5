/*
 * Callback that receives an Android Context through its single method.
 */
package com.bradator.global.listener;

import android.content.Context;

public interface AttachListener {
    void onAttach(Context context);
}
