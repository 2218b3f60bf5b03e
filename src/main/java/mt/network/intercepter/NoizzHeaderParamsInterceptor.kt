/*
 * Appends a fixed set of client headers (version, device, locale, network, trace and time zone
 * values) to every outgoing OkHttp request. intercept rebuilds each request with the entries from
 * getHeaders. The two time zone values are computed once per instance, URL-encoded if they hold
 * illegal characters, and cached in fields, while the rest are read again on each request.
 */
package mt.network.intercepter

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.TimeZone

import mt.scheme.AppConstant
import mt.util.BasicConfig
import mt.util.CommonUtils
import mt.util.DeviceUtils
import mt.util.NetworkUtils
import mt.util.http.HttpParamHelper

import okhttp3.Interceptor
import okhttp3.Response

class NoizzHeaderParamsInterceptor : Interceptor {

    /**
     * Cached short display name such as "GMT+08"; null until getTimeZone first runs.
     */
    private var timeZone: String? = null

    private var timeZoneId: String? = null

    /**
     * False for null, for any control character other than tab, or for any code at or above 0x7f,
     * the range OkHttp refuses in header values.
     */
    private fun checkValueLegal(origin: String?): Boolean {
        if (origin == null) {
            return false
        }
        val len = origin.length
        for (i in 0 until len) {
            val c = origin[i]
            if (c.toInt() <= 0x1f && c.toInt() != 0x09 || c.toInt() >= 0x7f) {
                return false
            }
        }
        return true
    }

    private fun getTimeZone(): String {
        if (this.timeZone == null) {
            timeZone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT)
            //简写
            val index = timeZone!!.indexOf(":")
            // Keeps only the part before the first colon, so "GMT+08:00" becomes "GMT+08".
            if (index > 0) {
                timeZone = timeZone!!.substring(0, index)
            }
            timeZone = getValueEncoded(timeZone)
        }
        return timeZone.toString()
    }

    private fun getTimeZoneId(): String {
        if (this.timeZoneId == null) {
            val timeZone = TimeZone.getDefault()
            timeZoneId = getValueEncoded(timeZone.id)
        }
        return timeZoneId as String
    }

    /**
     * Null yields the literal text "null". An illegal value is URL-encoded as UTF-8, so "é"
     * becomes "%C3%A9", and an empty string is returned if that encoding fails.
     */
    private fun getValueEncoded(origin: String?): String {
        if (origin == null) {
            return "null"
        }

        if (!checkValueLegal(origin)) {
            return try {
                URLEncoder.encode(origin, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                ""
            }
        } else {
            return origin
        }
    }

    fun getHeaders(): Map<String, String> {
        var version = HttpParamHelper.getVersionName()
        // A null or illegal version name falls back to "0.0.0".
        if (!checkValueLegal(version)) {
            version = "0.0.0"
        }
        return mapOf(
            "compAppid" to "YOUR_COMP_APP_ID",
            "x-compAppid" to "YOUR_COMP_APP_ID",
            "stype" to "1",
            "version" to version!!,
            "x-version" to version,
            "hdid" to HttpParamHelper.getHiidoId(),
            "machine" to DeviceUtils.getSystemModel(),
            "osVersion" to DeviceUtils.getSystemVersion(),
            "country" to HttpParamHelper.getCountry(),
            "X-country" to HttpParamHelper.getSysCountry(),
            "language" to DeviceUtils.getSystemLanguage(),
            "netType" to NetworkUtils.getNetworkType(BasicConfig.getInstance().appContext).toString(),
            "traceid" to CommonUtils.getCommonTraceId(),
            "X-Server-Env" to CommonUtils.getServerEnv(),
            "timeZone" to getTimeZoneId(),
            "timeZoneAlias" to getTimeZone(),
            "channel" to AppConstant.getInstance().packageName!!
        )
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val rBuilder = request.newBuilder()
            .method(request.method(), request.body())
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept alongside the new one.
        for (head in getHeaders()) {
            rBuilder.addHeader(head.key, head.value)
        }
        request = rBuilder.build()
        return chain.proceed(request)
    }

    companion object {
        /**
         * hiido ID 本地保存的key
         */
        val HIIDO_HDID_PREF_KEY = "HIIDO_HDID_PREF_KEY"
    }
}
