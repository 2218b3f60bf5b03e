/*
 * Passes Hiido report calls to the IHiidoApi held in the private nullable api field. The default
 * implementation in that field sends each call to the Hiido SDK's reportReturnCode.
 */
package tv.athena.util.hiido

import kotlin.jvm.JvmStatic

/**
 * 用途:Hiido打点上报工具类<br>
 * 功能:将模块内要上报的Hiido打点数据封装，再分发给具体实现者.<br>
 * 方法:需要进行上报的时候，调用report方法<br>
 */
object HiidoReporter2 {
    /**
     * Forwards to the Hiido SDK.
     */
    private var api: tv.athena.util.hiido.IHiidoApi? = object : IHiidoApi {
        override fun report(msgId: Int, uri: String, uid: Long, retCode: String) {
            // All four arguments pass through unchanged, and the SDK instance is fetched on every
            // call.
            com.yy.hiidostatis.api.HiidoSDK.instance().reportReturnCode(msgId, uri, uid, retCode)
        }
    }
    /**
     * Hiido打点上报<br>
     * 上报的时候，会回调外部实现类来进行具体的上报工作，没有实现类时不上报
     */
    @JvmStatic
    fun report(msgId: Int, uri: String, uid: Long, retCode: String) {
        // The ?. call skips the report entirely when api is null.
        api?.report(msgId, uri, uid, retCode)
    }
}
