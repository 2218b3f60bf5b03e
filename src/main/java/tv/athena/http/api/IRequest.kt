package tv.athena.http.api

import tv.athena.http.api.callback.ICallback

/**
 * One HTTP call built from a service method; enqueue runs it and reports to the callback.
 */
interface IRequest<T> {
    val url: String

    val isCanceled: Boolean

    /**
     * Returns whether the call is now cancelled.
     */
    fun cancel(): Boolean

    fun setMethod(method: String): IRequest<T>

    fun setUrl(url: String): IRequest<T>

    fun addParams(params: Map<String, String>?): IRequest<T>

    fun addParam(name: String, value: String?): IRequest<T>

    fun addHeaders(headers: Map<String, String>?): IRequest<T>

    fun addHeader(name: String, value: String?): IRequest<T>

    fun getHeader(name: String): String?

    fun enqueue(callback: ICallback<T>)
}
