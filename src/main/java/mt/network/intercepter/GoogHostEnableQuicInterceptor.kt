/*
 * Switches the URL scheme to https for hosts containing the given name, but only when the
 * "goog_host_enable_quic" config value is 1; all other requests pass through unchanged.
 */
package mt.network.intercepter

import okhttp3.Interceptor
import okhttp3.Response

import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

/**
 * Des: <p>
 * 指定域名在配置开启时切换为 https，使用 Quic
 */
class GoogHostEnableQuicInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val url = request.url()
        val host = url.host()

        // A substring test, so any host that contains this text matches, including subdomains.
        if (host.contains("quic.service.example")
            && AppConfig.getInt("goog_host_enable_quic", 0) == 1
        ) {
            // Only the scheme is changed; the host, path and query are kept from the original URL.
            val url_ = request.url().newBuilder().scheme("https").build()
            request = request.newBuilder().url(url_).build()
            KLog.info("GoogHostEnableQuicInterceptor", "Force Use Cronet,QUIC")
        }
        return chain.proceed(request)
    }
}
