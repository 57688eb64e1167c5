/*
 * Single notification content type for updating all ongoing shortcut buttons.
 */
package com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id;

public enum OngoingShortCutType implements NotificationContentType {
    AllButtonsUpdate
}
