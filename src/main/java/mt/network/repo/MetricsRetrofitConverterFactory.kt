/*
 * Wraps Retrofit's response body conversion so that each parse is timed and its outcome is
 * reported. When Retrofit builds a converter for a service method, the factory takes the path from
 * that method's GET or POST annotation and joins it to the base URL. It also obtains the next
 * converter in the chain and wraps it. Each conversion runs that delegate, derives a code and
 * message from the result or the exception, logs nonzero codes, and sends two HiidoSDK reports
 * through safeReport. An exception from the delegate is reported and then rethrown.
 */
package mt.network.repo

import android.text.TextUtils
import com.google.gson.JsonParseException
import com.yy.hiidostatis.api.HiidoSDK
import java.io.IOException
import java.lang.reflect.Type
import mt.util.http.Result
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST
import tv.athena.klog.api.KLog

object MetricsRetrofitConverterFactory : Converter.Factory() {

    private var TAG = "MetricsRetrofitConverter"

    /**
     * Returns the first non-empty GET or POST value in annotation order, or "" when there is none,
     * in which case the reported url is the bare base URL.
     */
    private fun getRequestPath(annotations: Array<out Annotation>): String {
        annotations.forEach {
            val path = getRequestPathFromAnnotation(it)
            if (!TextUtils.isEmpty(path)) {
                return path!!
            }
        }

        return ""
    }

    private fun getRequestPathFromAnnotation(annotation: Annotation?): String? {
        if (annotation == null) return null

        when (annotation) {
            is GET -> {
                return annotation.value
            }
            is POST -> {
                return annotation.value
            }
            else -> {
            }
        }

        // Reached for every annotation other than GET and POST, so an ordinary method with extra
        // annotations logs one warning for each of them.
        KLog.w(TAG, "getRequestPathFromAnnotation Failed %s", annotation)
        return null
    }

    private fun report(
        url: String,
        result: Any?,
        e: Throwable?,
        responseBody: ResponseBody,
        elapsed: Long
    ) {
        // A Result supplies its own code. Every other case gets a fixed negative code: null result
        // -9999, non-Result object -9998, IOException -9997, JsonParseException -9996, any other
        // Throwable -9995. For example, a JsonParseException with message m and no cause yields
        // code -9996 and msg "JsonParseException:m:null".
        val code: Int
        val msg: String

        if (e == null) {
            if (result != null) {
                if (result is Result<*>) {
                    code = result.code
                    msg = result.message ?: ""
                } else {
                    code = -9998
                    msg = result.javaClass.toString()
                }
            } else {
                code = -9999
                msg = "result is null"
            }
        } else {
            if (e is IOException) {
                code = -9997
                msg = e.javaClass.simpleName + ":" + e.message + ":" + e.cause
            } else if (e is JsonParseException) {
                code = -9996
                msg = e.javaClass.simpleName + ":" + e.message + ":" + e.cause
            } else {
                code = -9995
                msg = e.javaClass.simpleName + ":" + e.message + ":" + e.cause
            }
        }

        // Only the log line depends on the code. Both HiidoSDK reports below are sent for every
        // outcome, including a Result with code 0.
        if (code != 0) {
            KLog.e(TAG, "converter response Error?? Code: %d  Msg: %s  %s ", code, msg, url)
        }

        val params: Map<String, String> = mapOf(
            "code" to "$code",
            "msg" to msg,
            "ContentType" to "${responseBody.contentType()}",
            "time" to "$elapsed"
        )
        HiidoSDK.instance().reportStatistic(50274, url, "Retrofit", elapsed, params)
        HiidoSDK.instance().reportReturnCode(50273, url, elapsed, "$code")
    }

    private fun reportError(
        url: String,
        result: Throwable?,
        responseBody: ResponseBody
    ) {
        KLog.i(
            TAG, "reportError %s, Result Class: %s MediaType:%s %d",
            url, result, responseBody.contentType(), responseBody.contentLength()
        )
    }

    /**
     * Catches any Throwable from report and logs it, so convert still returns its result or
     * rethrows the delegate's exception as if no reporting had happened.
     */
    internal fun safeReport(
        url: String,
        result: Any?,
        newException: Throwable?,
        responseBody: ResponseBody,
        elapsed: Long
    ) {
        try {
            report(url, result, newException, responseBody, elapsed)
        } catch (t: Throwable) {
            KLog.e(TAG, "Report Error?? %s", t)
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {

        val requestPath = getRequestPath(annotations)

        // Joins the base URL and the path directly with no separator, so base B and @POST("p")
        // give the url "Bp". This runs once per service method, not once per response.
        val url = String.format("%s%s", retrofit.baseUrl(), requestPath)
        // Passing this makes Retrofit skip this factory and earlier ones, so the delegate is the
        // converter registered after it.
        val delegate = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return object : Converter<ResponseBody, Any> {

            override fun convert(value: ResponseBody): Any? {
                // A declared length of 0 returns null without calling the delegate or reporting.
                // An unknown length (-1) goes through the normal path.
                if (value.contentLength() == 0L) return null
                // The timer covers only the delegate's parsing of the body, not the network
                // request.
                var beginTime = System.currentTimeMillis()
                try {
                    val result = delegate.convert(value)
                    val costTime = System.currentTimeMillis() - beginTime
                    safeReport(url, result, null, value, costTime)
                    return result
                } catch (e: Throwable) {
                    val costTime = System.currentTimeMillis() - beginTime
                    safeReport(url, null, e, value, costTime)
                    // Rethrowing keeps Retrofit's normal failure path once the error has been
                    // reported.
                    throw e
                }
            }

        }
    }
}
