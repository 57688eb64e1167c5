package com.dorvira.alyac.eternal_service;

import android.app.Notification;

import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId;

/**
 * {@link EternalService} 에서 사용하는 Notification 을 bind/unbind 할 경우에 {@link EternalServiceManager} 로 부터 호출됩니다.
 */
public interface ServiceNotificationProvider {

    /**
     * {@link EternalService} 에서 사용할 Notification 을 생성합니다.
     */
    Notification requestServiceNotification(NotificationId id);
}
