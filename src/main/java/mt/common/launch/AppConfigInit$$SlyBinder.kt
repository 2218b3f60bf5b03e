package mt.common.launch

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.config.manager.event.ConfigKeyMessage
import tv.athena.core.sly.SlyBridge

/**
 * Routes the config manager's ConfigKeyMessage to AppConfigInit on the main thread (its handler
 * sets a LiveData value).
 */
class `AppConfigInit$$SlyBinder`(init: AppConfigInit, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    private val target = WeakReference(init)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        return arrayListOf(SlyBridge.IMessage(ConfigKeyMessage::class.java, true, false, 0))
    }

    override fun handlerMessage(message: Message) {
        val init = target.get() ?: return
        val event = message.obj as? ConfigKeyMessage ?: return
        init.onRefreshConfigEvent(event)
    }
}
