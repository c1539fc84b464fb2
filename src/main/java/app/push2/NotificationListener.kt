/*
 * Notification hooks: a Boolean check on an incoming Intent, arrival and click callbacks, token
 * delivery, and receipt of a push message with string extras.
 */
package app.push2

import android.content.Context
import android.content.Intent

interface NotificationListener {
    fun shouldIntercept(intent: Intent): Boolean
    /**
     * Arrival and click take the same five parameters, with the payload as raw bytes.
     */
    fun onNotificationArrived(reason: Long, data: ByteArray?, channelId: String?, context: Context?, pushType: Int)
    fun onNotificationClicked(reason: Long, data: ByteArray?, channelId: String?, context: Context?, pushType: Int)
    fun onTokenReceived(token: String?, channelId: ByteArray?, channel: Boolean, context: Context?)
    fun onPushMessageReceived(result: Long, pushType: ByteArray?, channelId: String?, context: Context?, extras: Map<String, String>?)
}
