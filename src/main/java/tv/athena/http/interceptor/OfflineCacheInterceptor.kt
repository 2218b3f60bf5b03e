/*
 * Rewrites the request only while offline so it reads solely from OkHttp's cache; online requests
 * pass unchanged.
 */
package tv.athena.http.interceptor

import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.util.ContextHolder
import tv.athena.util.NetworkUtils

/**
 * Without a network, answers from the cache, accepting entries up to [maxAge] seconds stale.
 */
class OfflineCacheInterceptor(private val maxAge: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!NetworkUtils.isNetworkAvailable(ContextHolder.getContext())) {
            // With maxAge 3600, an entry stale by up to an hour is served; with no usable entry
            // OkHttp answers 504 instead of using the network.
            request = request.newBuilder()
                .cacheControl(CacheControl.Builder().onlyIfCached().maxStale(maxAge, TimeUnit.SECONDS).build())
                .build()
        }
        return chain.proceed(request)
    }
}
