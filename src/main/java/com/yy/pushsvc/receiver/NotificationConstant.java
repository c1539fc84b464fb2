/*
 * Shares the intent extra key used for the notification type.
 */
package com.yy.pushsvc.receiver;

public class NotificationConstant {
    public static final String     NOTIFICATION_TYPE = "notification_type";
}
