/*
 * Wraps the outcome of one HTTP call: the status code, headers that module code fills through the
 * internal map, and the OkHttp ResponseBody. It converts that body into T according to the Type
 * given at construction.
 */
package tv.athena.http

import java.io.InputStream
import java.lang.reflect.Type
import okhttp3.ResponseBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.util.JsonUtils

class ResponseImpl<T>(private val mResponseType: Type) : IResponse<T> {
    private var code: Int? = -1
    internal val headers: MutableMap<String, String> = mutableMapOf()
    private var responseBody: ResponseBody? = null
    private var body: String? = null
    private var bodyRead = false

    fun setCode(code: Int?) {
        this.code = code
    }

    // 请求对象无需保存
    fun setRequest(request: IRequest<T>?) {
    }

    /**
     * The conversion depends on the Type. A Class assignable to String returns the text, and an
     * InputStream class returns the raw stream. Any other Class, or a generic Type such as a
     * parameterized List, is parsed as JSON. Any exception yields null, including the one from a
     * null body on the JSON path.
     */
    override fun getResult(): T? = try {
            if (mResponseType is Class<*>) {
                if (String::class.java.isAssignableFrom(mResponseType)) {
                    bodyString as T?
                } else if (InputStream::class.java.isAssignableFrom(mResponseType)) {
                    responseBody?.byteStream() as T?
                } else JsonUtils.fromJson(bodyString!!, mResponseType)
            } else {
                JsonUtils.fromJson(bodyString!!, mResponseType)
            }
        } catch (e: Exception) {
            null
        }

    /**
     * Reads the ResponseBody at most once and caches the text. bodyRead prevents a second read
     * after an empty result, because an OkHttp body can be consumed only once.
     */
    val bodyString: String?
        get() {
            if (!bodyRead && (body ==
                        null || body!!.isEmpty())
            ) {
                body = responseBody?.string()
                bodyRead = true
            }
            return body
        }

    fun getResponseCode(): Int? {
        return code
    }

    fun getHeaders(): Map<String, String> {
        return headers
    }

    override fun getHeader(key: String): String? {
        return headers[key]
    }

    /**
     * A null code maps to -1, the same value as the default.
     */
    override fun getStatusCode(): Int = code ?: -1

    override fun toString(): String {
        return "ResponseImpl(mCode=$code, mHeaders=$headers)"
    }

    fun setResponseBody(responseBody: ResponseBody?) {
        this.responseBody = responseBody
    }
}
