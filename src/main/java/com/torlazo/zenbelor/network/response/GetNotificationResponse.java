/*
 * Paged response carrying a list of NotificationData entries in notifications.
 */
package com.torlazo.zenbelor.network.response;

import java.util.List;

public class GetNotificationResponse extends BasePagingResponse {
    public List<NotificationData> notifications;
}
