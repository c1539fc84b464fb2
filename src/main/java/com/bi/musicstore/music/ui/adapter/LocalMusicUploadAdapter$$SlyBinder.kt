/*
 * Routes player events from a SlyBridge dispatcher to a LocalMusicUploadAdapter. messages()
 * declares the two event classes this handler accepts, and handlerMessage() checks each message's
 * payload type and calls the matching adapter method.
 */
package com.bi.musicstore.music.ui.adapter

import android.os.Message
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

internal class `LocalMusicUploadAdapter$$SlyBinder`(adapter: LocalMusicUploadAdapter,
                                        private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * The adapter is held weakly, so this binder does not keep it alive.
     */
    private val target = WeakReference(adapter)
    override fun handlerMessage(message: Message) {
        // Once the adapter has been collected, incoming messages are dropped without dispatch.
        val target = this.target.get() ?: return
        if (message.obj is MSPlayerStateChangedEvent) {
            target.onMSPlayerStateChangedEvent(message.obj as MSPlayerStateChangedEvent)
        }
        if (message.obj is MSPlayerErrorEvent) {
            target.onMSPlayerErrorEvent(message.obj as MSPlayerErrorEvent)
        }
    }

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val array = ArrayList<SlyBridge.IMessage>()
        array.add(SlyBridge.IMessage(MSPlayerStateChangedEvent::class.java, true, false, 0L))
        array.add(SlyBridge.IMessage(MSPlayerErrorEvent::class.java, true, false, 0L))
        return array
    }

}
