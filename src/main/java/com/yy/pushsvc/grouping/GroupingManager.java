package com.yy.pushsvc.grouping;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the shown push notifications by their group name; a notification that is clicked or
 * cancelled leaves its group, and a group left empty is dropped.
 */
public class GroupingManager {

    private static final Map<String, List<String>> groups = new HashMap<>();

    public static synchronized void removePush(String notificationId) {
        groups.values().removeIf(ids -> ids.remove(notificationId) && ids.isEmpty());
    }
}
