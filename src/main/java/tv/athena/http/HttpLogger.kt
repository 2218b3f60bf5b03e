/*
 * Sends the OkHttp logging interceptor's lines to KLog under the HttpLog tag, each prefixed with a
 * space.
 */
package tv.athena.http

import okhttp3.logging.HttpLoggingInterceptor

import tv.athena.klog.api.KLog

internal object HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String?) {
        KLog.log("HttpLog", " " + message)
    }
}
