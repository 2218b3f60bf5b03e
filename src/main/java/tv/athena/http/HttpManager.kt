/*
 * Turns RequestImpl objects into OkHttp calls and reports their results to an ICallback.
 * initHttpService stores the HttpService config and builds one shared OkHttpClient from its
 * timeouts, DNS, retry, cache and logging settings, and it must run before enqueue. enqueue runs
 * the service's request interceptors, builds the URL, headers and body, stores the Call on the
 * request and enqueues it. RequestCallback then turns the OkHttp outcome into a ResponseImpl,
 * feeds the response interceptors, and sends 2xx codes to onResponse and everything else to
 * onFailure.
 */
package tv.athena.http

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import okio.ByteString

import org.json.JSONArray
import org.json.JSONObject

import tv.athena.http.api.callback.ICallback
import tv.athena.http.interceptor.DnsAdapter
import tv.athena.http.interceptor.NetworkCacheInterceptor
import tv.athena.http.interceptor.OfflineCacheInterceptor
import tv.athena.http.interceptor.RetryInterceptor
import tv.athena.util.ContextHolder
import tv.athena.util.FileUtils

object HttpManager {

    val TAG = "HttpManager"

    /**
     * These defaults are used by getRequestBody only when the request has no Content-Type header.
     */
    val TEXT = MediaType.parse("text/plain; charset=utf-8")

    val STREAM = MediaType.parse("application/octet-stream")

    val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")

    /**
     * Set by initHttpService; because it is lateinit, reading it before then throws.
     */
    lateinit var mHttpService: HttpService

    /**
     * Shared by every call that buildOkHttpCall creates, and replaced each time initOkHttp runs.
     */
    lateinit var mOkHttpClient: OkHttpClient

    private fun <T> getFormBody(requestImpl: RequestImpl<T>): RequestBody {
        val formBodyBuilder = FormBody.Builder()
        // A null params map yields an empty form body.
        requestImpl.getParams()?.run {
            this.entries.forEach {
                formBodyBuilder.add(it.key, it.value)
            }
        }
        return formBodyBuilder.build()
    }

    private fun <T> getMultiBody(requestImpl: RequestImpl<T>): RequestBody {
        val builder = MultipartBody.Builder()
        // A missing or unparseable type string leaves the builder's default multipart type in
        // place.
        requestImpl.getMultiPartType()?.let { MediaType.parse(it) }?.run {
            builder.setType(this)
        }
        // Each file part is streamed from its File with its own MIME type, and plain params are
        // added after it as text parts, so one multipart body can hold both.
        requestImpl.getMultiparts()?.forEach { entry ->
            builder.addFormDataPart(entry.getName(), entry.getFileName(), RequestBody.create(MediaType.parse(entry.getMimeType()), entry.getFile()))
        }
        requestImpl.getParams()?.entries?.forEach {
            builder.addFormDataPart(it.key, it.value)
        }
        return builder.build()
    }

    private fun getRequestBody(requestImpl: RequestImpl<*>): RequestBody {
        val reqBody: Any? = requestImpl.getBody()
        // A Content-Type header always overrides the per-type defaults chosen below.
        val mediaType = requestImpl.getHeader("Content-Type")?.run {
            MediaType.parse(this)
        }
        return when (reqBody) {
            is String -> {
                // For example, the string '{"a":1}' parses as JSON and is sent as
                // application/json, while 'hello' falls back to text/plain.
                if (isJson(reqBody))
                    RequestBody.create(mediaType ?: JSON, reqBody.toString())
                else
                    RequestBody.create(mediaType ?: TEXT, reqBody)
            }
            is ByteString -> RequestBody.create(mediaType ?: STREAM, reqBody)
            is File -> RequestBody.create(mediaType ?: STREAM, reqBody)
            is ByteArray -> RequestBody.create(mediaType ?: STREAM, reqBody)
            is JSONObject, is JSONArray -> RequestBody.create(mediaType ?: JSON, reqBody.toString())
            is RequestBody -> reqBody
            else -> RequestBody.create(mediaType, reqBody.toString())
        }
    }

    private fun <T> onRequestIntercept(requestImpl: RequestImpl<T>): Boolean {
        //run all interceptors already added in HttpService
        mHttpService.requestInterceptors.forEach {
            // The first interceptor that returns false ends the loop. Later interceptors never
            // run, and the request is neither marked executed nor timestamped.
            if (!it.intercept(requestImpl)) {
                return false
            }
        }
        requestImpl.setExecuted(true)
        // Stores the start time in milliseconds. onResponseIntercept subtracts it to give each
        // response interceptor the elapsed time.
        requestImpl.setTimeout(System.currentTimeMillis())
        // log text is built but not printed
        val requestLog = "Request = $requestImpl "
        return true
    }

    fun initOkHttp() {
        val builder = OkHttpClient.Builder()
        // Redirects and connection-failure retries are OkHttp built-ins. The connect timeout is
        // read in seconds, while the read and write timeouts are read in milliseconds.
        builder.followRedirects(true).retryOnConnectionFailure(true)
                .connectTimeout(mHttpService.connectTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(mHttpService.readTimeout.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(mHttpService.writeTimeout.toLong(), TimeUnit.MILLISECONDS)
                .apply {
                    // A custom resolver is wrapped in DnsAdapter only when one is configured;
                    // otherwise OkHttp's default DNS is used.
                    mHttpService.dns?.run {
                        dns(DnsAdapter(this))
                    }
                }
        //support default retry
        if (mHttpService.retryCount > 0) {
            // Application interceptors run in the order they are added, so this one is outermost
            // and wraps the offline cache and logging interceptors added below.
            builder.addInterceptor(RetryInterceptor(mHttpService.retryCount))
        }
        if (mHttpService.networkCacheEnabled) {
            // log text is built but not printed
            val cachePathLog = "network cache filePath ${FileUtils.cacheDirPath(ContextHolder.getContext())}"
            val cacheFile = File(FileUtils.cacheDirPath(ContextHolder.getContext()).toString(), "network")
            // The cache limit is 1024 * 1024 * 10 = 10,485,760 bytes, stored in a "network" folder
            // under the app cache directory.
            builder.cache(Cache(cacheFile, 1024 * 1024 * 10))
            // As a network interceptor, this runs only for requests that actually go to the
            // network, not for cache hits. The offline interceptor below sees every call.
            builder.addNetworkInterceptor(NetworkCacheInterceptor(mHttpService.cacheMaxAge))
            builder.addInterceptor(OfflineCacheInterceptor(mHttpService.cacheMaxAge))
        }
        if (mHttpService.logEnabled) {
            val logging = HttpLoggingInterceptor(HttpLogger)
            // BASIC logs only the request and response lines, not headers or bodies, and writes
            // them through HttpLogger.
            logging.level = HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(logging)
        }
        mOkHttpClient = builder.build()
    }

    /**
     * Must be called before enqueue. Calling it again rebuilds the client from the new config,
     * while Calls created earlier keep the old client.
     */
    fun initHttpService(httpService: HttpService) {
        this.mHttpService = httpService
        initOkHttp()
    }

    private fun <T> buildOkHttpCall(requestImpl: RequestImpl<T>): Call {
        return mOkHttpClient.newCall(Request.Builder().apply {
            url(requestImpl.rawUrl)
            requestImpl.getHeaders()?.forEach { this.addHeader(it.key, it.value) }
            // A null body suits GET, but OkHttp's method() rejects a null body for methods such as
            // POST that require one.
            method(requestImpl.getMethod(), buildRequestBody(requestImpl))
        }.build())
    }

    private fun <T> buildRequestBody(requestImpl: RequestImpl<T>): RequestBody? {
        // The branch order sets precedence: when both multiparts and params are set, the params go
        // into the multipart body. A plain body object is used only when neither is set.
        val body = when {
            requestImpl.getMultiparts() != null -> {
                //multipart form data request
                getMultiBody(requestImpl)
            }
            requestImpl.getParams() != null -> {
                //form body request
                getFormBody(requestImpl)
            }
            requestImpl.getBody() != null -> {
                //send instance/object as request body
                getRequestBody(requestImpl)
            }
            else -> null
        }
        // The body is wrapped for progress reporting only when both a listener and a body exist;
        // otherwise the bare body is returned, which may be null.
        return requestImpl.progressListener?.run {
            if (body != null) ProgressRequestBody(body, this) else null
        } ?: body
    }

    fun <T> enqueue(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        if (!onRequestIntercept(requestImpl)) {
            // In this case the callback fires synchronously on the caller's thread, and no Call is
            // created.
            callback.onFailure(requestImpl, Exception("requestInterceptors make this request stop "))
            return
        }
        // The Call is stored on the request before enqueueing, so getCall can reach it once the
        // call is in flight.
        requestImpl.setCall(buildOkHttpCall(requestImpl))
        requestImpl.getCall()?.enqueue(RequestCallback(requestImpl, callback))
    }

    private fun <T> parseResponse(requestImpl: RequestImpl<T>, response: Response?): ResponseImpl<T> {
        // With a null response, only the response type is set, and the code, body and headers keep
        // their ResponseImpl defaults.
        val responseImpl = ResponseImpl<T>(requestImpl.getResponseType())
        response?.run {
            responseImpl.setCode(code())
            responseImpl.setResponseBody(body())
            responseImpl.setRequest(requestImpl)
            // Only the first value of each header name is kept; for example, of two Set-Cookie
            // headers, only the first survives.
            headers()?.toMultimap()?.forEach { responseImpl.headers[it.key] = it.value[0] }
        }
        // Response interceptors run here with a null exception, before RequestCallback decides
        // between success and failure.
        onResponseIntercept(requestImpl, responseImpl, null)
        return responseImpl
    }

    private fun <T> onResponseIntercept(requestImpl: RequestImpl<T>, responseImpl: ResponseImpl<*>?, e: IOException?) {
        for (i in mHttpService.responseInterceptors) {
            // Every interceptor runs, and their return values are not checked.
            i.intercept(requestImpl, responseImpl, System.currentTimeMillis() - requestImpl.getTimeout(), e)
        }
    }

    private fun isJson(str: String): Boolean {
        var result = false
        try {
            // Tries an object first, then an array: '[1,2]' fails JSONObject but passes JSONArray,
            // and any other string returns false.
            JSONObject(str)
            result = true
        } catch (e: Exception) {
            try {
                JSONArray(str)
                result = true
            } catch (e1: Exception) {
            }
        }
        return result
    }

    internal class RequestCallback<T>(
            private val requestImpl: RequestImpl<T>,
            private val callback: ICallback<T>
    ) : Callback {

        /**
         * Transport failures reach the response interceptors with a null response and then the
         * callback. OkHttp runs this on its dispatcher thread, not the caller's thread.
         */
        override fun onFailure(call: Call?, e: IOException?) {
            // log text is built but not printed
            val failureLog = "onFailure =  $requestImpl Error  = ${e?.message}"
            HttpManager.onResponseIntercept(requestImpl, null, e)
            callback.onFailure(requestImpl, e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            val responseImpl: ResponseImpl<T> = HttpManager.parseResponse(requestImpl, response)
            // log text is built but not printed
            val responseLog = "onResponse = $responseImpl"
            // Only codes 200 to 299 count as success, so a 304 or 404 reaches onFailure with the
            // code in the exception message. By then the response interceptors have already seen
            // the response.
            if (responseImpl.getResponseCode() in 200..299) {
                callback.onResponse(responseImpl)
            } else {
                callback.onFailure(requestImpl, Exception("HTTP ERROR CODE " + responseImpl.getResponseCode()))
            }
        }
    }

}
