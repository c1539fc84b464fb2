/*
 * Static facade over SlyBridge for subscribing observers that have MessageBinding methods,
 * unsubscribing them, and posting messages to them.
 */
package tv.athena.core.sly

public class Sly {
    public companion object {
        public fun subscribe(observer: Any):Boolean{
            return SlyBridge.subscribe(observer)
        }

        public fun unSubscribe(observer: Any):Boolean {
            return SlyBridge.unSubscribe(observer)
        }
        public fun postMessage(message: SlyMessage){
            SlyBridge.sendMessage(message)
        }
    }
}
