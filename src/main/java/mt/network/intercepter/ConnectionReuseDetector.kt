/*
 * Checks a reused connection's idle time before the request goes out, and turns failures on
 * long-idle connections into RetrySocketTimeoutException. It casts the chain to
 * RealInterceptorChain and reads the connection from its stream allocation, so it expects a chain
 * that already has a connection. An unhealthy connection is reported with a null cause, and a
 * socket timeout is reported with the original exception attached; ConnectionReuseRetryInterceptor
 * treats these two cases differently.
 */
package mt.network.intercepter

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

import tv.athena.klog.api.KLog

/**
 * Des: <p>
 * 复用连接空闲过久时先检测是否可用，不可用或超时则抛出可重试的异常
 */
class ConnectionReuseDetector : Interceptor {
    companion object {
        const val NEED_RECHECK_HEALTHY_TIME_SECOND = 15  //自从上次IO活动到现在的空闲时间
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val streamAllocation = realChain.streamAllocation()
        //最后一次IO活动时间到现在的空闲时间
        val skipMs = ((System.nanoTime() - streamAllocation.connection().idleAtNanos) / 1000000000)
        //肯定需要复用，连接空闲需要重新检测是否可用
        val recheck = skipMs >= NEED_RECHECK_HEALTHY_TIME_SECOND
        if (recheck) {
            // Passing true asks OkHttp for its extensive health check, which probes the socket
            // rather than only checking whether it is closed.
            var healthy = streamAllocation.connection().isHealthy(true)
            if (!healthy) {
                KLog.info("ConnectionReuseDetector", "detect connect is not healthy,Idle: $skipMs s")
                //不可用连接，通过重试跳过
                throw RetrySocketTimeoutException("Not Healthy Connection! Skip", null)
            }
        }
        try {
            return chain.proceed(chain.request())
        } catch (e: IOException) {
            //检测到是复用连接空闲时间过长，socket超时异常，考虑重试
            if (e is SocketTimeoutException && recheck) {
                KLog.info("ConnectionReuseDetector",
                    "detect connect reuse failed!, $e")
                // The original exception is kept as the cause, so the retry interceptor counts
                // this as a real retry instead of a free skip.
                throw RetrySocketTimeoutException("Retry:${e.message}", e)
            }
            throw e
        }
    }
}
