/*
 * Adapts Sly message dispatch to AppConfig. It declares a single subscription for ConfigKeyMessage
 * and forwards each such message to onRefreshConfigEvent.
 */
package tv.athena.config.manager

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.config.manager.event.ConfigKeyMessage
import tv.athena.core.sly.SlyBridge

class `AppConfig$$SlyBinder` : SlyBridge.IMessageHandler {
    internal constructor(config: AppConfig, messageDispatcher: SlyBridge) {
        this.messageDispatcher = messageDispatcher
        // Held weakly, so once the AppConfig instance is gone, incoming messages are dropped
        // instead of keeping it alive.
        this.target = WeakReference(config)
    }

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val messageList = ArrayList<SlyBridge.IMessage>()
        messageList.add(
            SlyBridge.IMessage(
                ConfigKeyMessage::class.java,
                true,
                false,
                0
            )
        )

        return messageList
    }

    override fun handlerMessage(message: Message) {
        val config = target.get()
        if (config == null) {
            return
        }
        // Messages whose obj is not a ConfigKeyMessage are ignored silently.
        if (message.obj is ConfigKeyMessage) {
            val changedEvent = message.obj as ConfigKeyMessage
            config.onRefreshConfigEvent(changedEvent)
        }
    }

    private val messageDispatcher: SlyBridge
    private val target: WeakReference<AppConfig>
}
