/*
 * Routes Sly bus messages to a MusicAdapter by the type of each message object. messages()
 * declares the player-prepared and download-state event classes, and handlerMessage passes each
 * matching object to the adapter's handler for that type. The adapter is held through a
 * WeakReference, so the binder does not keep it alive, and messages arriving after it is collected
 * are dropped.
 */
package com.bi.minivideo.main.camera.edit.music

import android.os.Message

import com.bi.musicstore.music.downloader.MSDownloadStateChangedEvent
import com.bi.musicstore.music.player.MSPlayerPreparedEvent

import java.lang.ref.WeakReference

import tv.athena.core.sly.SlyBridge

internal class `MusicAdapter$$SlyBinder`(target: MusicAdapter?, messageDispatcher: SlyBridge?) : SlyBridge.IMessageHandler {
    private val target: WeakReference<MusicAdapter> = WeakReference<MusicAdapter>(target)
    private val messageDispatcher: SlyBridge? = messageDispatcher

    override fun handlerMessage(message: Message) {
        // Returns without dispatching once the adapter has been garbage collected.
        val target = target.get() ?: return
        when (message.obj) {
            is MSPlayerPreparedEvent -> target.onMusicPrepareState(message.obj as MSPlayerPreparedEvent)
        }
        when (message.obj) {
            is MSDownloadStateChangedEvent -> target.refreshMusicDownloadState(message.obj as MSDownloadStateChangedEvent)
        }
    }

    /**
     * Declares the same two event classes that handlerMessage checks.
     */
    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val ret = ArrayList<SlyBridge.IMessage>()
        ret.add(SlyBridge.IMessage(MSPlayerPreparedEvent::class.java, true, false, 0L))
        ret.add(SlyBridge.IMessage(MSDownloadStateChangedEvent::class.java, true, false, 0L))
        return ret
    }
}
