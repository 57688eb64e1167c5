/*
 * Reports whether a scan range covers apps, files, or both.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

public interface ScanRangeProvider {
    ScanRangeResult getScanRange();

    public static enum ScanRangeResult {
        App,
        File,
        Both
    }
}
