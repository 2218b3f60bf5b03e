/*
 * Collects timing and outcome metrics for each OkHttp call and hands the finished record to a
 * MetricsReporter. callStart creates a MonitorData keyed by the Call. Later event callbacks look
 * that entry up and stamp start times or add elapsed durations into its MetricsData. callEnd or
 * callFailed removes the entry and reports it; a failure first closes any open response or DNS
 * timing. Events for a call with no entry, whether never started or dropped by disableMetrics,
 * change nothing. All times come from SystemClock.uptimeMillis, which does not advance during deep
 * sleep.
 */
package mt.network.event

import android.annotation.SuppressLint
import android.os.SystemClock
import androidx.collection.ArrayMap
import java.io.IOException
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import javax.net.ssl.SSLException
import mt.network.dns.DnsResult
import mt.network.dns.DnsResultReporter
import mt.util.BasicConfig
import mt.util.NetworkUtils
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.apache.http.conn.ConnectTimeoutException
import tv.athena.klog.api.KLog

class MetricsMonitorListener(val reporter: MetricsReporter) : EventListener(),
    HttpMetricsListener {

    /**
     * Events for different calls can arrive on different threads, so the map is synchronized. Each
     * entry lives from callStart until callEnd, callFailed or disableMetrics removes it.
     */
    private val mCallMaps = Collections.synchronizedMap(ArrayMap<Call, MonitorData>())

    /**
     * Each phase pairs a start stamp with an end. The end adds elapsed time only when the stamp is
     * above 0, then resets it to 0, so an end without a start, or a second end, adds nothing.
     */
    private inner class MonitorData(val call: Call) {
        private var callTime = 0L
        private var connectStart: Long = 0
        private var dnsStart: Long = 0
        private var requestStart: Long = 0
        private var responseStart: Long = 0
        private var retryCount = 0
        val callStart = SystemClock.uptimeMillis()
        // A value of -1 means not yet measured. It is set once, on the first dnsStart or
        // connectionAcquired, as milliseconds since callStart: a call started at 1000 whose DNS
        // begins at 1040 gets 40.
        private var waitingTime = -1
        val metricsData =
            MetricsData().apply { scenes = call.request().header(HEADER_SCENES).orEmpty() }

        fun urlTransferFinish(request: Request) {
            metricsData.url = request.url().toString()
            metricsData.traceId = OkHttpLoggingEventListener.traceId(request)
        }

        internal fun connectStart() {
            connectStart = SystemClock.uptimeMillis()
        }

        internal fun connectEnd() {
            if (connectStart > 0) {
                // Uses += so that repeated connect attempts add up: attempts of 120 ms and 80 ms
                // give 200.
                metricsData.connectTime += (SystemClock.uptimeMillis() - connectStart).toInt()
                connectStart = 0
            }
        }

        internal fun dnsStart() {
            dnsStart = SystemClock.uptimeMillis()
            if (waitingTime < 0) {
                waitingTime = (SystemClock.uptimeMillis() - callStart).toInt()
            }
        }

        internal fun dnsEnd(dnsResult: DnsResult?) {
            if (dnsStart > 0) {
                metricsData.dnsTime += (SystemClock.uptimeMillis() - dnsStart).toInt()
                // Without a result, dnsType becomes 0 and dnsIp an empty string.
                metricsData.dnsType = dnsResult?.type ?: 0
                metricsData.dnsIp = dnsResult?.list?.firstOrNull()?.hostAddress.orEmpty()
                dnsStart = 0
            }
        }

        internal fun requestStart() {
            requestStart = SystemClock.uptimeMillis()
        }

        // Keeps requestStart, so a later requestEnd overwrites this with header-plus-body time; a
        // request with no body keeps the header-only time.
        internal fun requestHeaderEnd() {
            if (requestStart > 0) {
                metricsData.requestTime = (SystemClock.uptimeMillis() - requestStart).toInt()
            }
        }

        internal fun requestEnd(byteCount: Long) {
            if (requestStart > 0) {
                metricsData.requestTime = (SystemClock.uptimeMillis() - requestStart).toInt()
                requestStart = 0
                metricsData.requestSize = byteCount
            }
        }

        internal fun responseStart() {
            responseStart = SystemClock.uptimeMillis()
        }

        internal fun responseEnd(byteCount: Long) {
            if (responseStart > 0) {
                // Uses += so that responses read across retries add up; byteCount -1 marks a
                // response closed by checkMetricsDataFinish.
                metricsData.responseTime += (SystemClock.uptimeMillis() - responseStart).toInt()
                responseStart = 0
                metricsData.respSize = byteCount
            }
        }

        internal fun connectionAcquired(connection: Connection?) {
            // Reading the socket address can throw. A failure is logged and leaves address
            // unchanged.
            kotlin.runCatching {
                metricsData.address = connection?.socket()?.inetAddress?.hostAddress.orEmpty()
            }.onFailure {
                KLog.debug(TAG, "Error Host " + it)
            }
            if (waitingTime < 0) {
                waitingTime = (SystemClock.uptimeMillis() - callStart).toInt()
            }
        }

        // Closes an open response timing (size -1) and an open DNS timing (placeholder result);
        // each does nothing if its phase is not open. Runs before a failure is reported and before
        // each new DNS lookup, so an unfinished earlier phase is counted up to now.
        internal fun checkMetricsDataFinish() {
            responseEnd(-1)
            dnsEnd(DnsResult.create("", "0.0.0.0", -2))
        }

        fun report(exception: IOException? = null) {
            try {
                if (callStart > 0) {
                    callTime = SystemClock.uptimeMillis() - callStart
                }
                // Falls back to the original request URL when urlTransferFinish never ran.
                if (metricsData.url.isEmpty()) {
                    metricsData.url = call.request().url().toString()
                }
                metricsData.apply {
                    code = getConnectCode(exception, call, metricsData.httpCode)
                    host = call.request().url().host()
                    hostWithScheme = call.request().url().scheme() + "://" + host
                    waitTime = waitingTime // 排队等待时间
                    retry = retryCount
                    path = call.request().url().encodedPath()
                    totalTime = SystemClock.uptimeMillis() - callStart
                    this.exception = exception
                }
                // Any throw while building or reporting is caught and logged, so it never reaches
                // OkHttp.
                this@MetricsMonitorListener.report(metricsData)
            } catch (e: Throwable) {
                KLog.error(TAG, "Connect Host Failed", e)
            }
        }

        internal fun retry() {
            retryCount += 1
        }
    }

    @SuppressLint("MissingPermission")
    private fun getConnectCode(exception: IOException?, call: Call, code: Int): Int {
        // Cancellation (-6) wins over everything, and 2xx without an exception gives 0. An
        // exception, or no HTTP code, maps to a negative code, with the network-unavailable checks
        // first. Otherwise the HTTP code is returned: 404 without an exception gives 404. With no
        // exception and httpCode 0 on a live network, the chain falls through to -2.
        return if (call.isCanceled()) {
            -6
        } else if (exception == null && code in 200..299) {
            0
        } else if (exception != null || code <= 0) {
            when (exception) {
                is UnknownHostException -> if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().appContext)) -9 else -7
                else -> if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().appContext)) {
                    -8
                } else if (exception is ConnectException) {
                    -1
                } else if (exception is ConnectTimeoutException) {
                    -11
                } else if (exception is SocketTimeoutException) {
                    // A socket timeout whose message contains "failed to connect to" counts as a
                    // connect timeout (-11); any other message, or a null one, gives -3.
                    exception.message?.contains("failed to connect to")
                        ?.let { if (it) -11 else -3 } ?: -3
                } else if (exception is SSLException) {
                    -4
                } else if (exception is SocketException) {
                    -10
                } else {
                    -2
                }
            }
        } else {
            code
        }
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        // The entry is removed before reporting, so each call is reported at most once.
        mCallMaps.remove(call)?.report()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        // Closes open phases while the entry still exists, then removes it and reports with the
        // exception.
        mCallMaps[call]?.checkMetricsDataFinish()
        mCallMaps.remove(call)?.report(ioe)
    }

    override fun callStart(call: Call) {
        // Replaces any entry already stored for the same Call.
        mCallMaps[call] = MonitorData(call)
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?,
    ) {
        mCallMaps[call]?.connectEnd()
    }

    override fun connectFailed(
        call: Call?,
        address: InetSocketAddress?,
        proxy: Proxy?,
        protocol: Protocol?,
        exception: IOException?,
    ) {
        // A failed attempt still closes its connect timing, so its duration counts toward
        // connectTime.
        mCallMaps[call]?.connectEnd()
    }

    override fun connectStart(
        call: Call?,
        address: InetSocketAddress?,
        proxy: Proxy?,
    ) {
        mCallMaps[call]?.connectStart()
    }

    override fun connectionAcquired(call: Call, connection: Connection?) {
        mCallMaps[call]?.connectionAcquired(connection)
    }

    override fun disableMetrics(call: Call): Long {
        // Removing the entry suppresses the report. Returns that call's start time, or the current
        // time when the call is not tracked.
        return mCallMaps.remove(call)?.callStart ?: SystemClock.uptimeMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, list: List<InetAddress>?) {
        // DNS details are looked up by domain name from DnsResultReporter.
        val dnsResult = DnsResultReporter.getDnsResult(domainName)
        mCallMaps[call]?.dnsEnd(dnsResult)
    }

    override fun dnsStart(call: Call, domainName: String) {
        // Closes any still-open DNS or response timing before the new lookup stamps its start.
        mCallMaps[call]?.checkMetricsDataFinish()
        mCallMaps[call]?.dnsStart()
    }

    override fun report(data: MetricsData) {
        // A reporter failure is logged, not propagated into OkHttp's event dispatch.
        kotlin.runCatching { reporter.report(data) }
            .onFailure { KLog.error(TAG, "report failed?", it) }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        mCallMaps[call]?.requestEnd(byteCount)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        mCallMaps[call]?.requestHeaderEnd()
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        mCallMaps[call]?.requestStart()
    }

    override fun responseBodyEnd(call: Call?, byteCount: Long) {
        mCallMaps[call]?.responseEnd(byteCount)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        mCallMaps[call]?.metricsData?.protocol = response.protocol()
        // httpCode later decides the result in getConnectCode.
        mCallMaps[call]?.metricsData?.httpCode = response.code()
        mCallMaps[call]?.metricsData?.contentType = response.header("Content-Type", "").orEmpty()
        mCallMaps[call]?.metricsData?.age = response.header("Age", "").orEmpty()
    }

    override fun responseHeadersStart(call: Call) {
        mCallMaps[call]?.responseStart()
    }

    override fun retry(call: Call) {
        mCallMaps[call]?.retry()
    }

    override fun urlTransferFinish(call: Call, request: Request) {
        mCallMaps[call]?.urlTransferFinish(request)
    }

    companion object {
        const val TAG = "MetricsMonitorListener"
        const val HEADER_SCENES = "scene"
        const val SCENE_INIT = "init"
        const val SCENE_REFRESH = "refresh"
        const val SCENE_LOAD_MORE = "load_more"
        const val SCENE_USER_RETRY = "user_retry"
        const val SCENE_AUTO_RETRY = "auto_retry"
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class NetworkScenes
}
