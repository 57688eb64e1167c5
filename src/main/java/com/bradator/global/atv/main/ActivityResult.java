/*
 * Holds the request code and result Intent of a finished activity call, read back through its
 * getters; the Context argument is accepted but not stored.
 */
package com.bradator.global.atv.main;

import android.content.Context;
import android.content.Intent;

public class ActivityResult {

    private int requestCode;
    private Intent intent;

    public ActivityResult(Context context, int requestCode, Intent data) {
        this.requestCode = requestCode;
        this.intent = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Intent getIntent() {
        return intent;
    }
}
