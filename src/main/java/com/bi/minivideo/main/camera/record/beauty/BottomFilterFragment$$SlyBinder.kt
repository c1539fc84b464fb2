/*
 * Forwards Sly bus messages to a BottomFilterFragment: messages() registers interest in
 * FilterItemAddEvent alone, and handlerMessage() passes each matching message object to the
 * fragment's onFilterItemAdd.
 */
package com.bi.minivideo.main.camera.record.beauty

import android.os.Message
import com.bi.minivideo.main.camera.filter.event.FilterItemAddEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.core.sly.SlyBridge.IMessage
import tv.athena.core.sly.SlyBridge.IMessageHandler

/**
 * Dispatches Sly messages to BottomFilterFragment.
 */
class `BottomFilterFragment$$SlyBinder`(
    target: BottomFilterFragment,
    private val messageDispatcher: SlyBridge?
) : IMessageHandler {

    private val target = WeakReference(target)

    override fun messages(): ArrayList<IMessage> {
        val messages = arrayListOf<IMessage>()
        messages.add(IMessage(FilterItemAddEvent::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(msg: Message) {
        // The fragment is held weakly, so once it has been collected, incoming messages are
        // dropped silently.
        val target = this.target.get() ?: return

        when (msg.obj) {
            is FilterItemAddEvent -> target.onFilterItemAdd(msg.obj as FilterItemAddEvent)
        }
    }
}
