/*
 * Routes push lifecycle notices according to PushConfig.mode. Arrival and received notices go to
 * the registered message listener unless mode is 0. Show and click events are logged and uploaded
 * through BasePush unless mode is 1. Any other mode value does both.
 */
package app.push

import android.annotation.SuppressLint
import push.payload.PushConfig
import com.melvirex.vfly.bean.PushMessage
import com.yy.pushsvc.BasePush
import app.log.Logger

object PushStatusReporter {

    val TAG: String = "reportPushStatus"

    /**
     * Forwards the message to the listener's onMessageClicked callback; mode 0 skips this, and a
     * null listener is skipped by the safe call.
     */
    @SuppressLint("CheckResult")
    fun reportReceivedStatus(pushMessage: PushMessage) {
        when (PushConfig.mode) {
            0 -> {
                return
            }
            else -> {
                PushConfig.messageListener()?.onMessageClicked(pushMessage)
            }
        }
    }

    /**
     * The ids are logged before the mode check, so the log line appears even when mode 1
     * suppresses the upload.
     */
    fun reportClickEvent(pushMsg: PushMessage) {
        Logger.info(
                TAG, "reportEfoxPushMsgClick " +
                "channelType: ${pushMsg.channelType}, msgId: ${pushMsg.msgId}, pushId: ${pushMsg.pushId}")
        when (PushConfig.mode) {
            1 -> {
                return
            }
            else -> {
                BasePush.getInstance()
                        .uploadClickEvtToHiido(
                                PushConfig.context,
                                pushMsg.channelType,
                                pushMsg.msgId,
                                pushMsg.pushId
                        )
            }
        }
    }

    /**
     * Mode 0 suppresses this too; otherwise the listener's onMessageReceived receives the message.
     */
    @SuppressLint("CheckResult")
    fun reportArrivedStatus(pushMessage: PushMessage) {
        when (PushConfig.mode) {
            0 -> {
                return
            }
            else -> {
                PushConfig.messageListener()?.onMessageReceived(pushMessage)
            }
        }
    }

    /**
     * Uploads the shown event with a final false argument; as with clicks, logging happens before
     * the mode 1 check.
     */
    fun reportShowEvent(pushMsg: PushMessage) {
        Logger.info(
                TAG, "reportEfoxPushMsgShow " +
                "channelType: ${pushMsg.channelType}, msgId: ${pushMsg.msgId}, pushId: ${pushMsg.pushId}")
        // efox统计 展示后上报
        when (PushConfig.mode) {
            1 -> {
                return
            }
            else -> {
                BasePush.getInstance()
                        .uploadNotificationShowEvtToHiido(
                                PushConfig.context,
                                pushMsg.channelType,
                                pushMsg.msgId,
                                pushMsg.pushId,
                                false
                        )
            }
        }
    }

}
