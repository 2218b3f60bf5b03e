/*
 * Routes messages from the Sly bridge to a ConfigDataProvider. The provider is held only weakly,
 * so this binder does not keep it alive. messages() declares the one event type it accepts, and
 * handlerMessage delivers each such event.
 */
package tv.athena.config.manager.data

import android.os.Message
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

/**
 * 消息管理中心跟 ConfigDataProvider的 映射关系
 */
open class `ConfigDataProvider$$SlyBinder`(dataProvider: ConfigDataProvider, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * 目标对象的弱引用
     */
    private val target = WeakReference<ConfigDataProvider>(dataProvider)

    override fun handlerMessage(message: Message) {
        // Once the provider has been collected, incoming messages are silently dropped.
        val provider = target.get() ?: return

        val arg = message.obj
        when (arg) {
            is RefreshConfigEvent -> provider.onRefreshConfigEvent(arg)
        }
    }
    override fun messages(): ArrayList<SlyBridge.IMessage> {
        return arrayListOf(SlyBridge.IMessage(RefreshConfigEvent::class.java, true, false, 0))
    }
}
