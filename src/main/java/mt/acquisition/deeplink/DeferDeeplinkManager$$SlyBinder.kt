package mt.acquisition.deeplink

import android.os.Message
import java.lang.ref.WeakReference
import mt.acquisition.deeplink.event.DeferDeepLinkEvent
import tv.athena.core.sly.SlyBridge

/**
 * Routes DeferDeepLinkEvent to DeferDeeplinkManager on the main thread.
 */
class `DeferDeeplinkManager$$SlyBinder`(manager: DeferDeeplinkManager, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    private val target = WeakReference(manager)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        return arrayListOf(SlyBridge.IMessage(DeferDeepLinkEvent::class.java, true, false, 0))
    }

    override fun handlerMessage(message: Message) {
        val manager = target.get() ?: return
        val event = message.obj as? DeferDeepLinkEvent ?: return
        manager.onDeferDeepLinkEvent(event)
    }
}
