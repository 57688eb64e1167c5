/*
 * Receives a ResultBundle through onResult when a result is delivered.
 */
package com.bradator.global.callreject;

import com.bradator.global.mms.ResultBundle;

public interface SourceCallback {
    void onResult(ResultBundle bundle);
}
