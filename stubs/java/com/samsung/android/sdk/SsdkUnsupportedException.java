// Stand-in for the Samsung Mobile SDK (not served by any registry); see cover/ScoverManager.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public static final int VENDOR_NOT_SUPPORTED = 0;

    public SsdkUnsupportedException(String message, int type) {
        super(message + " (" + type + ")");
    }
}
