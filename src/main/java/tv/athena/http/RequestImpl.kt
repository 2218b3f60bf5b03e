/*
 * Holds the state of one HTTP request: method, URL, headers, params, multipart parts, body,
 * expected response type, timeout and, once attached, an OkHttp Call. Setters return this so calls
 * can be chained. enqueue hands the object and a callback to HttpManager. isCanceled and cancel
 * work only through the stored Call, so they have an effect only after setCall.
 */
package tv.athena.http

import java.lang.reflect.Type
import okhttp3.Call
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

/**
 * implements [IRequest] and [IUpLoadRequest]
 */
class RequestImpl<T> : IUpLoadRequest<T> {

    /**
     * Used unless setMethod is called.
     */
    private var method = "GET"

    /**
     * headers, params and multiparts stay null until their first non-null addition, so their
     * getters return null for a request that never received any.
     */
    private var headers: MutableMap<String, String>? = null
    private var params: MutableMap<String, String>? = null
    private var multiparts: MutableList<IMultipartBody>? = null
    /**
     * Has no default; getResponseType throws UninitializedPropertyAccessException if
     * setResponseType was never called.
     */
    private lateinit var mResponseType: Type
    private var body: Any? = null
    /**
     * Only toString reads this here.
     */
    private var executed: Boolean = false
    private var multiPartType: String? = null
    /**
     * Stays 0 until setTimeout, which is internal to the module.
     */
    private var timeout: Long = 0
    private var call: Call? = null
    override var url: String = ""
        private set
    val rawUrl: String
        get() = url
    var progressListener: IProgressListener? = null
        private set

    /**
     * False while no Call is attached.
     */
    override val isCanceled: Boolean
        get() = if (null != call) call!!.isCanceled() else false

    private fun ensureHeaders() {
        if (headers == null) {
            headers = mutableMapOf()
        }
    }

    private fun ensureParams() {
        if (params == null) {
            params = mutableMapOf()
        }
    }

    fun getCall(): Call? = call

    fun getResponseType(): Type = mResponseType

    fun getTimeout(): Long = timeout

    /**
     * Returns the Call's state after cancelling, or false when no Call is attached, so a request
     * that has no Call yet cannot be cancelled this way.
     */
    override fun cancel(): Boolean {
        call?.cancel()
        return if (null != call) call!!.isCanceled() else false
    }

    fun getHeaders(): Map<String, String>? {
        return headers
    }

    fun getMethod(): String {
        return method
    }

    fun getMultiPartType(): String? {
        return multiPartType
    }

    fun getMultiparts(): List<IMultipartBody>? = multiparts

    fun getParams(): Map<String, String>? {
        return params
    }

    override fun toString(): String {
        return "RequestImpl(mUrl='$url', mMethod='$method', mHeaders=$headers, mParams=$params, mIsExecuted=$executed,  mMultiPartType=$multiPartType)"
    }

    override fun setMethod(method: String): RequestImpl<T> {
        this.method = method
        return this
    }

    fun setMultiPartType(multiPartType: String): RequestImpl<T> {
        this.multiPartType = multiPartType
        return this
    }

    override fun setUrl(url: String): RequestImpl<T> {
        this.url = url
        return this
    }

    fun setExecuted(isExecuted: Boolean) {
        this.executed = isExecuted
    }

    /**
     * A null map is ignored. Keys already present are overwritten by the new values.
     */
    override fun addParams(params: Map<String, String>?) = apply {
        if (params != null) {
            ensureParams()
            this.params?.putAll(params)
        }
    }

    /**
     * A null value is skipped instead of stored, so the name keeps any earlier value.
     */
    override fun addParam(name: String, value: String?) = apply {
        if (value != null) {
            ensureParams()
            this.params?.put(name, value)
        }
    }

    fun setCall(call: Call?) {
        this.call = call
    }

    fun getBody(): Any? {
        return body
    }

    fun setBody(body: Any?) {
        this.body = body
    }

    fun setResponseType(responseType: Type) {
        this.mResponseType = responseType
    }

    internal fun setTimeout(timeout: Long) {
        this.timeout = timeout
    }

    /**
     * Hands this request and the callback to HttpManager.
     */
    override fun enqueue(callback: ICallback<T>) {
        HttpManager.enqueue(this, callback)
    }

    override fun addHeaders(headers: Map<String, String>?) = apply {
        if (headers != null) {
            ensureHeaders()
            this.headers?.putAll(headers)
        }
    }

    override fun setProgressListener(progressListener: IProgressListener) = apply {
        this.progressListener = progressListener
    }

    override fun getHeader(name: String): String? {
        return headers?.get(name)
    }

    /**
     * Follows the same rule as addParam: null values are dropped, and a repeated name replaces the
     * earlier value, so each header name holds one value.
     */
    override fun addHeader(name: String, value: String?) = apply {
        if (value != null) {
            ensureHeaders()
            this.headers?.put(name, value)
        }
    }

    /**
     * Parts are kept in insertion order, and duplicates are not removed.
     */
    fun addMultipart(args: IMultipartBody) = apply {
        if (multiparts == null) multiparts = mutableListOf()
        multiparts?.add(args)
    }

    fun addMultiparts(args: List<IMultipartBody>) = apply {
        if (multiparts == null) multiparts = mutableListOf()
        multiparts?.addAll(args)
    }
}
