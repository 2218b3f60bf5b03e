package tv.athena.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Lets the disk cache keep network answers for [maxAge] seconds.
 */
class NetworkCacheInterceptor(private val maxAge: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request()).newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "public, max-age=$maxAge")
            .build()
    }
}
