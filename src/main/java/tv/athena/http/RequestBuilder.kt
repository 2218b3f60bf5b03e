/*
 * Collects the settings for one HTTP request and writes most of them straight into a RequestImpl
 * that it owns. Headers, params, multipart parts, method and body go to that request as soon as
 * they are set. The URL, the base URL and any appended query pairs stay in the builder. build()
 * then joins them into the final URL, stores it on the request and returns that same request
 * instance.
 */
package tv.athena.http

import android.util.Log
import tv.athena.http.api.IMultipartBody

class RequestBuilder<T> {
    /**
     * Every setter writes into this one instance, and build returns it, so the builder keeps no
     * copy of headers, params or body.
     */
    private val request: RequestImpl<T> = RequestImpl()
    private val urlBuilder = StringBuilder()
    /**
     * urlBuilder receives the final URL. paramsBuilder collects the pairs from appendParam and
     * appendParams, and each pair ends with a trailing '&'.
     */
    private val paramsBuilder = StringBuilder()
    /**
     * When this is non-null, buildUrl uses it in place of url, so url is ignored.
     */
    private var baseUrl: String? = null
    private var url = ""
    fun setBaseUrl(baseUrl: String?) {
        this.baseUrl = baseUrl
    }

    /**
     * 添加参数
     *
     * @param name  key
     * @param value value
     */
    fun addParam(name: String, value: String): RequestBuilder<T> {
        request.addParam(name, value)
        return this
    }

    /**
     * 添加参数
     *
     * @param params 参数集合
     */
    fun addParams(params: Map<String, String>): RequestBuilder<T> {
        request.addParams(params)
        return this
    }

    /**
     * 设置url
     *
     * @param url 支持拼接
     */
    fun url(url: String): RequestBuilder<T> {
        // Logs every URL at error level before storing it. A later call replaces the earlier
        // value.
        Log.e("HttpService:", "builder   --url:"+url)
        this.url = url
        return this
    }

    fun addMultipart(args: IMultipartBody): RequestBuilder<T> {
        request.addMultipart(args)
        return this
    }

    /**
     * 添加请求头
     *
     * @param headers 请求头集合
     */
    fun addHeaders(headers: Map<String, String>): RequestBuilder<T> {
        request.addHeaders(headers)
        return this
    }

    /**
     * 添加请求头
     *
     * @param name  key
     * @param value value
     */
    fun addHeader(name: String, value: String): RequestBuilder<T> {
        request.addHeader(name, value)
        return this
    }

    fun addMultiparts(args: List<IMultipartBody>): RequestBuilder<T> {
        request.addMultiparts(args)
        return this
    }

    /**
     * 设置请求方式
     *
     * @param method 请求方式
     */
    fun method(method: String): RequestBuilder<T> {
        request.setMethod(method)
        return this
    }

    /**
     * @param multiPartType multi part type
     */
    fun multiPartType(multiPartType: String): RequestBuilder<T> {
        request.setMultiPartType(multiPartType)
        return this
    }

    private fun buildUrl(): String {
        val b = urlBuilder
        if (baseUrl != null) {
            b.append(baseUrl)
        } else {
            b.append(url)
        }
        if (paramsBuilder.length > 0) {
            // http://xx?
            if (!b.contains("?")) {
                b.append("?")
            }
            // delete &
            b.append(paramsBuilder.deleteCharAt(paramsBuilder.length - 1))
        }
        return b.toString()
    }

    /**
     * 拼接参数
     *
     * @param name  key
     * @param value value
     */
    fun appendParam(name: String, value: String): RequestBuilder<T> {
        // Name and value are appended as given, with no URL encoding. addParam differs: it stores
        // the pair in the request's params map instead.
        paramsBuilder.append(name).append("=").append(value).append("&")
        return this
    }

    /**
     * 拼接参数
     *
     * @param params 参数集合
     */
    fun appendParams(params: Map<String, String>): RequestBuilder<T> {
        for ((key, value) in params) {
            paramsBuilder.append(key).append("=").append(value).append("&")
        }
        return this
    }

    /**
     * 设置请求体
     *
     * @param body request body
     */
    fun body(body: Any): RequestBuilder<T> {
        request.setBody(body)
        return this
    }

    /**
     * 构建
     */
    fun build(): RequestImpl<T> {
        // The URL is the only value computed here; everything else was already written into
        // request.
        request.setUrl(buildUrl())
        return request
    }
}
