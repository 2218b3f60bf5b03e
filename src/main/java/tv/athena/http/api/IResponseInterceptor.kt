/*
 * Hook receiving a request, its nullable response, cost and any Throwable.
 */
package tv.athena.http.api

import java.io.IOException

interface IResponseInterceptor {
    @Throws(IOException::class)
    fun intercept(request: IRequest<*>, response: IResponse<*>?, cost: Long, t: Throwable?)
}
