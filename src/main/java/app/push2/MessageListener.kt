/*
 * Push callbacks for receiving and clicking a PushMessage, and a nullable ScreenPushMsg.
 */
package app.push2

import com.melvirex.vfly.bean.PushMessage
import com.melvirex.vfly.bean.ScreenPushMsg

interface MessageListener {
    fun onMessageReceived(message: PushMessage)
    fun onMessageClicked(message: PushMessage)
    fun onScreenReceived(msg: ScreenPushMsg?)
    fun onScreenClicked(msg: ScreenPushMsg?)
}
