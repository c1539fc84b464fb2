/*
 * Delivers Sly bus messages carrying a NetWorkEvent to DownloadSpeedMonitor.onNetworkChanged.
 * messages() lists the one message type registered for this binder, and handlerMessage forwards a
 * message only when its obj really is a NetWorkEvent. The monitor is referenced weakly, so a
 * message that arrives after the monitor has been collected is ignored.
 */
package com.bi.basesdk.util.downloadspeed

import android.os.Message

import com.bi.basesdk.netmonitor.NetWorkEvent

import java.lang.ref.WeakReference
import java.util.ArrayList

import tv.athena.core.sly.SlyBridge

/**
 * AutoGenerater 工具生成，请勿修改！！！
 */
class `DownloadSpeedMonitor$$SlyBinder`(cls: DownloadSpeedMonitor, messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference<DownloadSpeedMonitor>(cls)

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
            is NetWorkEvent -> targetRef.onNetworkChanged(msg.obj as NetWorkEvent)
        }
    }

    override fun messages() : ArrayList<SlyBridge.IMessage> {
        val rt = ArrayList<SlyBridge.IMessage>()
        rt.add(SlyBridge.IMessage(NetWorkEvent::class.java, true, false, 0))
        return rt
    }

}
