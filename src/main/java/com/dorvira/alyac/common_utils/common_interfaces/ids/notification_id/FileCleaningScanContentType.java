/*
 * File cleaning scan notification states: progressing, or finished with or without detections.
 */
package com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id;

public enum FileCleaningScanContentType implements NotificationContentType {
    ScanProgressing
    , ScanFinishedDetected
    , ScanFinishedNoDetected
}
