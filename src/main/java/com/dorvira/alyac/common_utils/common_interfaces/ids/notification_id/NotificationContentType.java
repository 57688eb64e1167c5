package com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id;

/**
 * An arbitrary id that can be assigned to each notification.
 * Using Notification Id and Content Type pair, one notification id can be reused to show multiple functionalities in notifications.
 */
public interface NotificationContentType {
}
