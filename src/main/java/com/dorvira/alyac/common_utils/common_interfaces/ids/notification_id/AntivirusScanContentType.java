/*
 * Notification content types for antivirus scan states, from preparing through progressing per
 * scan target to finished safe or dangerous, with reserved variants before finishing.
 */
package com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id;

public enum AntivirusScanContentType implements NotificationContentType {
    ScanPrepare
    , ReservedScanPrepare


    , AppScanProgressing
    , FileScanProgressing
    , APKFileScanProgressing
    , CloudScanProgressing
    , ReservedAppScanProgressing
    , ReservedFileScanProgressing
    , ReservedAPKFileScanProgressing
    , ReservedCloudScanProgressing

    , ScanFinishedSafe
    , ScanFinishedDangerous
}
