package mt.util.share

import tv.athena.core.sly.SlyMessage

/**
 * 网络变化事件: the connection now (available, Wi-Fi) and how it changed (to an error, to disconnected).
 */
class NetWorkEvent(
    val isAvailable: Boolean,
    val isWifi: Boolean,
    val isToError: Boolean,
    val isToDisConnect: Boolean
) : SlyMessage
