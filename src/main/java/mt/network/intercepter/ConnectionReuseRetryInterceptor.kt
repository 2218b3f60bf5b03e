/*
 * Retries a request when a later interceptor throws RetrySocketTimeoutException, by calling the
 * same chain again recursively. A null ioException means the connection was skipped as unhealthy,
 * so the call is retried without counting. An attached cause counts toward the limit, and each
 * counted retry is reported first.
 */
package mt.network.intercepter

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

import tv.athena.klog.api.KLog

/**
 * Des: <p>
 * 捕获 RetrySocketTimeoutException 并重试请求
 */
class ConnectionReuseRetryInterceptor : RetryReportInterceptor() {
    companion object {
        const val MAX_RETRY_TIMES = 2  //最大重试次数
    }

    private fun proceed(chain: RealInterceptorChain, retryCount: Int): Response {
        try {
            return chain.proceed(chain.request())
        } catch (e: RetrySocketTimeoutException) {
            KLog.info("ConnectionReuseDetector",
                "retry $retryCount connect ${chain.request().url()}")
            //没有原始异常表示只是跳过不可用连接，不计入重试次数
            if (e.ioException == null) {
                return proceed(chain, retryCount)
            }
            // With a limit of 2, counts go 0 then 1 then 2, so there are at most three counted
            // attempts before the exception is rethrown.
            if (retryCount >= MAX_RETRY_TIMES) {
                throw e
            }
            reportRetry(chain)
            return proceed(chain, retryCount + 1)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        return proceed(realChain, 0)
    }
}
