/*
 * Passes Sly messages on to a ConfigDataProvider that it holds only through a WeakReference, so
 * the binder does not keep the provider alive. messages() declares RefreshConfigEvent as the one
 * message type. handlerMessage unwraps msg.obj and calls onRefreshConfigEvent when the object is
 * that event.
 */
package tv.athena.config.manager.data

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.SlyBridge

/**
 * 中转对象，转发消息用的。
 */
open class `ConfigDataProvider$$SlyBinder`(
    dataProvider: ConfigDataProvider,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target = WeakReference(dataProvider)

    override fun handlerMessage(msg: Message) {
        // Once the provider has been garbage collected, incoming messages are silently dropped.
        val target = target.get() ?: return

        val msg = msg.obj
        if (msg is RefreshConfigEvent) {
            target.onRefreshConfigEvent(msg)
        }
    }

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val msgList = ArrayList<SlyBridge.IMessage>()
        msgList.add(SlyBridge.IMessage(RefreshConfigEvent::class.java, true, false, 0L))
        return msgList
    }
}
