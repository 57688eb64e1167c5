// Part of the small working replacement of ThinDownloadManager 1.4.0 (see ThinDownloadManager).
package com.thin.downloadmanager;

public class RetryError extends Exception {
    public RetryError() {
        super("Maximum retry exceeded");
    }
}
