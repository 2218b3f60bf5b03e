/*
 * Connects Sly messages to NetWorkLevelCache: messages() declares NetWorkEvent as the one message
 * type, and handlerMessage passes each NetWorkEvent payload to onNetworkEvent while ignoring any
 * other payload.
 */
package mt.util.share

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `NetWorkLevelCache$$SlyBinder` internal constructor(cache: NetWorkLevelCache?, bridge: SlyBridge) :
    SlyBridge.IMessageHandler {

    /**
     * The cache is held weakly; once it is collected, handlerMessage returns without doing
     * anything.
     */
    private val target: WeakReference<NetWorkLevelCache> = WeakReference(cache)
    private var messageDispatcher: SlyBridge? = bridge

    override fun handlerMessage(message: Message) {
        val netWorkLevelCache = target.get() ?: return
        when (val msgData = message.obj) {
            is NetWorkEvent -> {
                netWorkLevelCache.onNetworkEvent(msgData)
            }
            else -> {
                //未做处理
            }
        }
    }

    override fun messages(): java.util.ArrayList<SlyBridge.IMessage> {
        return  ArrayList<SlyBridge.IMessage>().apply {
            add(
                SlyBridge.IMessage(
                    NetWorkEvent::class.java,
                    true,
                    false,
                    0L
                )
            )
        }
    }
}
