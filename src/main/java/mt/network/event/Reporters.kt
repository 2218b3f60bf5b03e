/*
 * Turns one finished request's MetricsData into a map of string fields, sends it to HiidoSDK, and
 * writes it to KLog. The fields cover timing, size, result and environment. Each reporter builds
 * its own map, sends it as a statistic keyed by a URL prefix, sends a return code keyed by a host
 * string, and then may log it. The three reporters differ in which fields they add, which host
 * string keys the return code, and when they log. They keep no state of their own, so the network
 * type and country are read again on every call.
 */
package mt.network.event

import com.yy.hiidostatis.api.HiidoSDK

import java.net.URLEncoder

import mt.network.HttpProtocolMgr
import mt.service.ui.IActivityLifecycleService
import mt.util.RuntimeContext
import mt.util.http.HttpParamHelper

import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkUtils

/**
 * Holds three shared, stateless MetricsReporter instances that callers can pass around without
 * creating new ones.
 */
object Reporters {

    /**
     * Reporter for image requests: it sends the URL-encoded extra field, and it logs only failures
     * plus one success-timing case.
     */
    val IMAGE_REPORTER = object : MetricsReporter {
        override fun report(data: MetricsData) {
            // The prefix returned by HttpMonitorUtils.getUrlPrefix is the key of the statistic
            // call.
            val domain = HttpMonitorUtils.getUrlPrefix(data.url)
            // If there is no exception, or its message is null, errMsg becomes an empty string
            // before encoding. A null protocol also becomes an empty string. The experiment field
            // is always empty.
            val map = mapOf(
                    "dns" to data.dnsTime.toString(),
                    "dnsIp" to data.dnsIp,
                    "dnsType" to data.dnsType.toString(),
                    "client" to data.client,
                    "ttfb" to data.ttfb.toString(),
                    "connect" to data.connectTime.toString(),
                    "request" to data.requestTime.toString(),
                    "reqSize" to data.requestSize.toString(),
                    "response" to data.responseTime.toString(),
                    "respSize" to data.respSize.toString(),
                    "code" to data.code.toString(),
                    "httpCode" to data.httpCode.toString(),
                    "errMsg" to URLEncoder.encode(data.exception?.message ?: "", "utf-8"),
                    "network" to NetworkUtils.getNetworkType(RuntimeContext.getApplicationContext()).toString(),
                    "requestProtocol" to HttpProtocolMgr.findHostProtocolConfig(data.host),
                    "country" to HttpParamHelper.getCountry(),
                    "waitTime" to data.waitTime.toString(),
                    "callTime" to data.totalTime.toString(),
                    "address" to data.address,
                    "age" to data.age,
                    "experiment" to "",
                    "contentType" to data.contentType,
                    "extra" to URLEncoder.encode(data.extra, "utf-8"),
                    "protocol" to (data.protocol ?: "").toString()
            )
            // The statistic is keyed by the URL prefix, but the return code is keyed by
            // hostWithScheme. The code is sent as text, so 0 is sent as "0".
            HiidoSDK.instance().reportStatistic(50249, domain,
                    "Image", data.totalTime, map)
            HiidoSDK.instance().reportReturnCode(50263,
                    data.hostWithScheme, data.totalTime, data.code.toString())
            // Only a code of 0 counts as success here, so only non-zero codes log the full URL and
            // map at info level.
            if (data.code != 0) {
                KLog.i("MetricsMonitor-Image", "report Image : URL:${data.url} Time: ${data.totalTime}  Extra: $map ")
            }
            // For a successful URL that contains both "vdefault" and "/webp", this logs the URL,
            // the time without the wait time, and the response size. For example, a totalTime of
            // 300 and a waitTime of 50 log 250.
            if (data.url.contains("vdefault") && data.url.contains("/webp") && data.code == 0) {
                KLog.i("TestImageSpeed", "${data.url},${data.totalTime - data.waitTime},${data.respSize}")
            }
        }
    }

    /**
     * Reporter for downloads: it has the same fields as the image map except extra, and it logs
     * every report at debug level.
     */
    val DOWNLOAD_REPORTER = object : MetricsReporter {
        override fun report(data: MetricsData) {
            val domain = HttpMonitorUtils.getUrlPrefix(data.url)
            val map = mapOf(
                    "dns" to data.dnsTime.toString(),
                    "dnsIp" to data.dnsIp,
                    "dnsType" to data.dnsType.toString(),
                    "client" to data.client,
                    "ttfb" to data.ttfb.toString(),
                    "connect" to data.connectTime.toString(),
                    "request" to data.requestTime.toString(),
                    "reqSize" to data.requestSize.toString(),
                    "response" to data.responseTime.toString(),
                    "respSize" to data.respSize.toString(),
                    "code" to data.code.toString(),
                    "httpCode" to data.httpCode.toString(),
                    "errMsg" to URLEncoder.encode(data.exception?.message ?: "", "utf-8"),
                    "network" to NetworkUtils.getNetworkType(RuntimeContext.getApplicationContext()).toString(),
                    "requestProtocol" to HttpProtocolMgr.findHostProtocolConfig(data.host),
                    "country" to HttpParamHelper.getCountry(),
                    "waitTime" to data.waitTime.toString(),
                    "callTime" to data.totalTime.toString(),
                    "address" to data.address,
                    "contentType" to data.contentType,
                    "age" to data.age,
                    "experiment" to "",
                    "protocol" to (data.protocol ?: "").toString()
            )
            // As with images, the return code is keyed by hostWithScheme and not by the URL
            // prefix.
            HiidoSDK.instance().reportStatistic(50251,
                    domain, "Download", data.totalTime, map)
            HiidoSDK.instance().reportReturnCode(50250,
                    data.hostWithScheme, data.totalTime, data.code.toString())
            // This log shows the URL prefix, not the full URL.
            KLog.d("MetricsMonitor-Download", "report Download: URL:$domain Time: ${data.totalTime}  Extra: $map ")
        }
    }

    /**
     * Reporter for all other HTTP requests. It adds the trace id, scenes, retry count and app
     * lifecycle state to the common fields.
     */
    val DEFAULT_REPORTER = object : MetricsReporter {
        override fun report(data: MetricsData) {
            val domain = HttpMonitorUtils.getUrlPrefix(data.url)
            // When there is an exception, errMsg holds its class simple name, its message and a
            // trailing space. For example, "IOException timeout " is URL-encoded as
            // "IOException+timeout+". A null message appears as the text "null".
            val exception = when (data.exception) {
                null -> ""
                else -> "${data.exception?.javaClass?.simpleName} ${data.exception?.message} "
            }

            val map = mapOf(
                    "dns" to data.dnsTime.toString(),
                    "dnsIp" to data.dnsIp,
                    "dnsType" to data.dnsType.toString(),
                    "client" to data.client,
                    "ttfb" to data.ttfb.toString(),
                    "connect" to data.connectTime.toString(),
                    "request" to data.requestTime.toString(),
                    "reqSize" to data.requestSize.toString(),
                    "response" to data.responseTime.toString(),
                    "respSize" to data.respSize.toString(),
                    "code" to data.code.toString(),
                    "httpCode" to data.httpCode.toString(),
                    "errMsg" to URLEncoder.encode(exception, "utf-8"),
                    "traceId" to data.traceId,
                    "scenes" to data.scenes,
                    "network" to NetworkUtils.getNetworkType(RuntimeContext.getApplicationContext()).toString(),
                    "callTime" to data.totalTime.toString(),
                    "country" to HttpParamHelper.getCountry(),
                    "requestProtocol" to HttpProtocolMgr.findHostProtocolConfig(data.host),
                    "waitTime" to data.waitTime.toString(),
                    // Without the lifecycle service the app counts as in background and not launched in foreground
                    "appIsBackground" to (Axis.getService(IActivityLifecycleService::class.java)?.getAppIsBackGround() != false).toString(),
                    "appIsForegroundLaunch" to (Axis.getService(IActivityLifecycleService::class.java)?.getAppForegroundLaunch() == true).toString(),
                    "address" to data.address,
                    "contentType" to data.contentType,
                    "retry" to data.retry.toString(),
                    "extra" to URLEncoder.encode(data.extra, "utf-8"),
                    "experiment" to "",
                    "protocol" to (data.protocol ?: "").toString()
            )
            // Unlike the other two reporters, this one keys both the statistic and the return code
            // by the URL prefix.
            HiidoSDK.instance().reportStatistic(50234, domain, "HttpSpeed", data.totalTime, map)
            HiidoSDK.instance().reportReturnCode(50262, domain, data.totalTime, data.code.toString())
            // Every report is logged at debug level, whatever its code.
            KLog.d("MetricsMonitor-Basic", "report: URL:$domain Time: ${data.totalTime}  Extra: $map ")
        }
    }
}
