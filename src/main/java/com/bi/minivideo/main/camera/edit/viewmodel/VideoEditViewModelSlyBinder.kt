/*
 * Routes Sly messages to a VideoEditViewModel: messages declares ExposeEvent as the only
 * subscribed type, and handlerMessage passes each ExposeEvent to onExposeEvent.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.os.Message
import com.bi.baseapi.service.expose.ExposeEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `VideoEditViewModel$$SlyBinder`(
    model: VideoEditViewModel,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {
    /**
     * Weak, so the binder does not keep a cleared view model alive.
     */
    private val target: WeakReference<VideoEditViewModel> = WeakReference(model)

    override fun handlerMessage(message: Message) {
        // Messages that arrive after the view model has been collected are dropped.
        val source = this.target.get() ?: return

        when (val `object` = message.obj) {
            is ExposeEvent -> source.onExposeEvent(`object`)

            else -> {
            }
        }
    }

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val iMessages = ArrayList<SlyBridge.IMessage>()
        iMessages.add(SlyBridge.IMessage(ExposeEvent::class.java, true, false, 0L))

        return iMessages
    }
}
