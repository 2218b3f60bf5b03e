/*
 * Static facade that passes observer registration, unregistration and message sending to
 * SlyBridge, returning its results unchanged.
 */
package tv.athena.core.sly

class Sly {

    companion object {
        fun register(observer: Any): Boolean{
            return SlyBridge.subscribe(observer)
        }
        fun unregister(observer: Any): Boolean{
            return SlyBridge.unSubscribe(observer)
        }
        fun send(message: SlyMessage){
            SlyBridge.sendMessage(message)
        }
    }
}
