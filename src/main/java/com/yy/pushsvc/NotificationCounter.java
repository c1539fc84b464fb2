package com.yy.pushsvc;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ids of the push notifications that are on the status bar; a notification that is
 * clicked or cancelled leaves the count.
 */
public class NotificationCounter {

    private final static NotificationCounter instance = new NotificationCounter();

    private final List<Integer> notificationIds = new ArrayList<>();

    public static NotificationCounter getInstance() {
        return instance;
    }

    private NotificationCounter() {
    }

    public synchronized void onCancelNotification(int notificationId) {
        notificationIds.remove(Integer.valueOf(notificationId));
    }
}
