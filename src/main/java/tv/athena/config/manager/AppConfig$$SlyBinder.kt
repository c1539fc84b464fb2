/*
 * Connects AppConfig to the Sly message bus: it declares interest in ConfigChangedEvent and passes
 * each delivered event to AppConfig.onRefreshConfigEvent.
 */
package tv.athena.config.manager

import android.os.Message
import tv.athena.config.manager.event.ConfigChangedEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

open class `AppConfig$$SlyBinder`(config: AppConfig, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly, so once the target is collected handlerMessage returns without acting.
     */
    private val target = WeakReference(config)

    override fun handlerMessage(message: Message) {
        val appConfig: AppConfig? = target.get() ?: return
        val obj = message.obj
        if (obj is ConfigChangedEvent) {
            appConfig!!.onRefreshConfigEvent(obj)
        }
    }

    override fun messages(): ArrayList<SlyBridge.IMessage> = arrayListOf<SlyBridge.IMessage>().apply {
        add(SlyBridge.IMessage(ConfigChangedEvent::class.java, true, false, 0L))
    }
}
