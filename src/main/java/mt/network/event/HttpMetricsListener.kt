package mt.network.event

import okhttp3.Call
import okhttp3.Request

/**
 * Metrics events beyond OkHttp's EventListener: a call's metrics switched off, a finished record,
 * a retry, and the URL a call ended on.
 */
interface HttpMetricsListener {
    fun disableMetrics(call: Call): Long

    fun report(data: MetricsData)

    fun retry(call: Call)

    fun urlTransferFinish(call: Call, request: Request)
}
