/*
 * Re-sends a request whenever its response is unsuccessful, reporting each retry through
 * reportRetry and closing the rejected response first.
 */
package mt.network.intercepter

import tv.athena.klog.api.KLog

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Retries an unsuccessful response up to [retryCount] times and returns the last response.
 */
class RetryInterceptor(
    private val retryCount: Int = 2
) : RetryReportInterceptor() {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        var response: Response = chain.proceed(request)
        var retryNum = 0
        // The post-increment check lets the default of 2 make three attempts in all; an exception
        // from proceed is not caught.
        while (!response.isSuccessful && retryNum++ < retryCount) {
            KLog.info(TAG, "intercept reportRetry num ", retryNum)
            reportRetry(chain)
            response.close()
            response = chain.proceed(request)
        }
        return response
    }

    companion object {
        private const val TAG = "RetryInterceptor"
    }
}
