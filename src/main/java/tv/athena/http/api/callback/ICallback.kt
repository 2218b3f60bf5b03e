/*
 * Receives a request's outcome: either a failure with its throwable, or the response.
 */
package tv.athena.http.api.callback

import java.io.IOException

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse

/**
 * Callback
 */
interface ICallback<T> {
    fun onFailure(request: IRequest<T>, t: Throwable?)
    @Throws(IOException::class)
    fun onResponse(response: IResponse<T>)
}
