/*
 * Declares the sink that receives one filled MetricsData per report call.
 */
package mt.network.event

import java.io.UnsupportedEncodingException

/**
 * 指标上报接口
 */
interface MetricsReporter {
    @Throws(UnsupportedEncodingException::class)
    fun report(data: MetricsData)
}
