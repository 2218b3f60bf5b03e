package mt.util.http

import androidx.annotation.Keep

/**
 * WebSocket 推送数据接口
 */
@Keep
interface IWebSocketPushData
