/*
 * Base class for retrying interceptors. reportRetry tells the call's HttpMetricsListener about a
 * retry, and does nothing when the chain is not OkHttp's RealInterceptorChain or its event
 * listener is another type.
 */
package mt.network.intercepter

import mt.network.event.HttpMetricsListener

import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.internal.http.RealInterceptorChain

abstract class RetryReportInterceptor : Interceptor {

    fun reportRetry(chain: Interceptor.Chain) {
        if (chain is RealInterceptorChain) {
            val chain = chain as RealInterceptorChain
            val eventListener: EventListener = chain.eventListener()
            if (eventListener is HttpMetricsListener) {
                val listener: HttpMetricsListener = eventListener as HttpMetricsListener
                listener.retry(chain.call())
            }
        }
    }
}
