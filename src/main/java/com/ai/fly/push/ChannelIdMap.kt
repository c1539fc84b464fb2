/*
 * Maps channel names to the platform codes used in bind requests: FCM 6, Xiaomi 3, HUAWEI 5.
 */
package com.ai.fly.push

import java.util.HashMap

class ChannelIdMap : HashMap<String, Int>() {
    init {
        put("FCM", 6)
        put("Xiaomi", 3)
        put("HUAWEI", 5)
    }
}
