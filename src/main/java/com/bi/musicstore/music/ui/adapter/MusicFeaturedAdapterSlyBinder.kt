/*
 * Routes Sly messages to a MusicFeaturedAdapter: messages() declares the four event classes it
 * accepts, and handlerMessage checks message.obj against each type and calls the adapter's
 * matching @MessageBinding method.
 */
package com.bi.musicstore.music.ui.adapter

import android.os.Message
import com.bi.musicstore.music.downloader.MSDownloadStateChangedEvent
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerPreparedEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge

class `MusicFeaturedAdapter$$SlyBinder`(
        adapter: MusicFeaturedAdapter,
        private var messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    /**
     * Weak, so this handler doesn't keep the adapter alive; once it is collected, messages are
     * dropped.
     */
    private var target: WeakReference<MusicFeaturedAdapter> = WeakReference(adapter)

    override fun handlerMessage(message: Message) {
        val target = target.get() ?: return
        // Each type is tested in turn, so the runtime type of message.obj picks the handler.
        if (message.obj is MSDownloadStateChangedEvent) {
            target.refreshMusicDownloadState(message.obj as MSDownloadStateChangedEvent)
        }
        if (message.obj is MSPlayerStateChangedEvent) {
            target.onMSPlayerStateChangedEvent(message.obj as MSPlayerStateChangedEvent)
        }
        if (message.obj is MSPlayerErrorEvent) {
            target.onMSPlayerErrorEvent(message.obj as MSPlayerErrorEvent)
        }
        if (message.obj is MSPlayerPreparedEvent) {
            target.onMSPlayerPreparedEvent(message.obj as MSPlayerPreparedEvent)
        }
    }

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        // One entry per handled event class, all with the same flag values.
        return arrayListOf(
                SlyBridge.IMessage(MSDownloadStateChangedEvent::class.java, true, false, 0L),
                SlyBridge.IMessage(MSPlayerStateChangedEvent::class.java, true, false, 0L),
                SlyBridge.IMessage(MSPlayerErrorEvent::class.java, true, false, 0L),
                SlyBridge.IMessage(MSPlayerPreparedEvent::class.java, true, false, 0L)
        )
    }
}
