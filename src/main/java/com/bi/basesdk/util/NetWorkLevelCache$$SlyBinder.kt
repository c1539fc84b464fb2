/*
 * Forwards Sly bus messages carrying a NetWorkEvent to NetWorkLevelCache.onNetworkEvent.
 * messages() declares the single message type it handles. handlerMessage checks the payload type
 * before forwarding it. The target is held through a WeakReference, so once it has been collected,
 * incoming messages are silently dropped.
 */
package com.bi.basesdk.util

import android.os.Message

import com.bi.basesdk.netmonitor.NetWorkEvent

import java.lang.ref.WeakReference
import java.util.ArrayList

import tv.athena.core.sly.SlyBridge

/**
 * AutoGenerater 工具生成，请勿修改！！！
 */
class `NetWorkLevelCache$$SlyBinder`(cls: NetWorkLevelCache, messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * The weak reference keeps this binder from holding its target alive.
     */
    private val target = WeakReference<NetWorkLevelCache>(cls)

    private var messageDispatcher:SlyBridge? = null

    init {
        this.messageDispatcher = messageDispatcher
    }

    override fun handlerMessage(msg: Message) {
        val targetRef = target.get()
        if(targetRef == null) {
            return
        }

        when(msg.obj){
            is NetWorkEvent -> targetRef.onNetworkEvent(msg.obj as NetWorkEvent)
        }
    }

    override fun messages() : ArrayList<SlyBridge.IMessage> {
        val rt = ArrayList<SlyBridge.IMessage>()
        rt.add(SlyBridge.IMessage(NetWorkEvent::class.java, true, false, 0))
        return rt
    }

}
