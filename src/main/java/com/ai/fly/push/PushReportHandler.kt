/*
 * Decides which push events are uploaded. Each callback requires the stored push_upload setting to
 * equal 1 and the message itself to ask for upload, and then hands the message to a send helper
 * with a type. Received and clicked notifications use TYPE_NOTIFY and TYPE_PUSH, and received and
 * clicked screen messages use TYPE_SCREEN and TYPE_OTHER.
 */
package com.ai.fly.push

import app.push2.MessageListener
import com.ai.fly.push.VFlyPushConfig.VFlyPushConfigHelper
import com.ai.fly.push.util.TYPE_NOTIFY
import com.ai.fly.push.util.TYPE_OTHER
import com.ai.fly.push.util.TYPE_PUSH
import com.ai.fly.push.util.TYPE_SCREEN
import com.ai.fly.push.util.sendPushMessage
import com.ai.fly.push.util.sendScreenPushMessage
import com.melvirex.vfly.bean.PushMessage
import com.melvirex.vfly.bean.ScreenPushMsg

class PushReportHandler : MessageListener {

    /**
     * message received
     * 收到消息
     * */
    override fun onMessageReceived(pushMessage: PushMessage) {
        // Both checks must pass, so with push_upload set to 0 nothing is sent, whatever the
        // message says.
        if (VFlyPushConfigHelper.getPushUpload() == 1 && isUploadPush(pushMessage)) {
            sendPushMessage(pushMessage, TYPE_NOTIFY)
        }
    }

    /**
     * message clicked
     * */
    override fun onMessageClicked(pushMessage: PushMessage) {
        if (VFlyPushConfigHelper.getPushUpload() == 1 && isUploadPush(pushMessage)) {
            sendPushMessage(pushMessage, TYPE_PUSH)
        }
    }

    /**
     * 收到消息
     * */
    override fun onScreenReceived(msg: ScreenPushMsg?) {
        if (VFlyPushConfigHelper.getPushUpload() == 1 && isScreenUploadPush(msg)) {
            sendScreenPushMessage(msg, TYPE_SCREEN)
        }
    }

    /**
     * 锁屏消息点击
     * */
    override fun onScreenClicked(msg: ScreenPushMsg?) {
        if (VFlyPushConfigHelper.getPushUpload() == 1 && isScreenUploadPush(msg)) {
            sendScreenPushMessage(msg, TYPE_OTHER)
        }
    }

    /**
     * Only the exact string "1" counts: a missing key gives null and so false, and values such as
     * "true" or " 1" are also false.
     */
    private fun isUploadPush(message: PushMessage): Boolean {
        return message.extras["uploadPush"] == "1"
    }

    /**
     * A null screen message counts as not uploadable, so sendScreenPushMessage is never given null
     * from this class.
     */
    private fun isScreenUploadPush(msg: ScreenPushMsg?): Boolean {
        return if (msg == null) {
            false
        } else msg.uploadPush == 1
    }

}
