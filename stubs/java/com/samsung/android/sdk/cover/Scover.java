// Stand-in for the Samsung Cover SDK (com.samsung.android.sdk.cover, not served by any registry);
// see ScoverManager.
package com.samsung.android.sdk.cover;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Scover {

    /** Refuses any device not made by Samsung, as the SDK does. */
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException(Build.MANUFACTURER + " is not supported", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
    }
}
