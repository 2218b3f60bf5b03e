/*
 * Connects DownloadSpeedMonitor to the SlyBridge message bus by declaring the one event type it
 * handles and forwarding each matching message to the monitor's onNetworkChanged.
 */
package mt.util.share

import android.os.Message

import java.lang.ref.WeakReference

import tv.athena.core.sly.SlyBridge

class `DownloadSpeedMonitor$$SlyBinder` internal constructor(
    mMessageReceiver: DownloadSpeedMonitor,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so the binder does not keep the monitor alive; once the monitor is gone,
     * messages are dropped.
     */
    private var target: WeakReference<DownloadSpeedMonitor>? = null

    init {
        target = WeakReference(mMessageReceiver)
    }

    /**
     * Message objects other than NetWorkEvent are ignored.
     */
    override fun handlerMessage(message: Message) {
        target?.let {
            it.get()?.let { monitor ->
                when (message.obj) {
                    is NetWorkEvent -> monitor.onNetworkChanged(message.obj as NetWorkEvent)
                    else -> {
                    }
                }
            }
        }

    }

    /**
     * NetWorkEvent is the only type listed, matching the single branch in handlerMessage.
     */
    override fun messages(): java.util.ArrayList<SlyBridge.IMessage> {
        val messages = java.util.ArrayList<SlyBridge.IMessage>()
        messages.add(
            SlyBridge.IMessage(
                NetWorkEvent::class.java,
                true,
                false,
                0L
            )
        )
        return messages
    }
}
