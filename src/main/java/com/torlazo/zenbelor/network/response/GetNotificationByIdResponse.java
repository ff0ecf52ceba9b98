/*
 * Response holding one NotificationData in its notification field.
 */
package com.torlazo.zenbelor.network.response;

public class GetNotificationByIdResponse extends BaseResponse {
    public NotificationData notification;
}
