/*
 * Routes Sly messages to LocalMusicAdapter's two player event handlers, choosing by the message
 * object's type. It declares those two event types in messages(). It holds the adapter weakly, so
 * once the adapter is collected, messages are ignored and Unit is returned.
 */
package com.bi.musicstore.music.ui.adapter

import android.os.Message
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `LocalMusicAdapter$$SlyBinder`(localMusicAdapter: LocalMusicAdapter, private val messageDispatcher : SlyBridge) : SlyBridge.IMessageHandler {
    
    private val target = WeakReference<LocalMusicAdapter>(localMusicAdapter)


    /**
     * Both checks run, so an object matching both types would reach both handlers.
     */
    override fun handlerMessage(msg: Message) = target.get()?.run{
        
        if (msg.obj is MSPlayerStateChangedEvent) {
            onMSPlayerStateChangedEvent(msg.obj as MSPlayerStateChangedEvent)
        }
        
        if(msg.obj is MSPlayerErrorEvent) {
            onMSPlayerErrorEvent(msg.obj as MSPlayerErrorEvent)
        }
        
        Unit
        
    } ?: Unit

    override fun messages() = arrayListOf<SlyBridge.IMessage>().apply {

        add(SlyBridge.IMessage(MSPlayerStateChangedEvent::class.java,true, false, 0))

        add(SlyBridge.IMessage(MSPlayerErrorEvent::class.java,true, false, 0))

    }
}
