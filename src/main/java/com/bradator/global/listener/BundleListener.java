/*
 * Callback that delivers an integer result code with a Bundle of data.
 */
package com.bradator.global.listener;

import android.os.Bundle;

public interface BundleListener {
    void onResult(int result, Bundle data);
}
