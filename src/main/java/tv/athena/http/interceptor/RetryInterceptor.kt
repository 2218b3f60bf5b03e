package tv.athena.http.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tries a call that fails with an IOException up to [retryCount] more times.
 */
class RetryInterceptor(private val retryCount: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var tries = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (tries++ >= retryCount) throw e
            }
        }
    }
}
