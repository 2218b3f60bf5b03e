/*
 * Describes one config request: the business fields given to the constructor, plus app and device
 * details read once when the object is built. buildParams flattens all of them into a string map.
 */
package tv.athena.config.manager.data

import android.os.Build
import tv.athena.config.manager.AppConfig
import tv.athena.util.ContextHolder
import tv.athena.util.MarketUtils
import tv.athena.util.NetworkUtils
import tv.athena.util.PackageInfoHelper

/**
 * 请求参数构造函数
 */
class ConfigRequest(var bssCode: String = AppConfig.getBssCode(),
                    var bssVersion: Long = 0L,
                    var bssMode: String = "all",
                    var extendInfo: String? = "",
                    var params: Map<String, String>? = null) {

    /**
     * 平台请求描述
     */
    private val appVersion: String = PackageInfoHelper.getInstance(ContextHolder.getAppContext()!!).getVersionName()
    private val client: String = "android"
    private val osVersion = Build.VERSION.RELEASE
    /**
     * Each context lookup uses !!, so building a request while no app context is available throws
     * NullPointerException.
     */
    private val market: String = MarketUtils.getMarket(ContextHolder.getAppContext()!!)
    private val netType: String = NetworkUtils.getNetworkType(ContextHolder.getAppContext()!!)
    private val isp: String = NetworkUtils.getIsp(ContextHolder.getAppContext()!!)
    private val model = Build.MODEL

    fun buildParams(): MutableMap<String, String> {
        val array = mutableMapOf<String, String>()
        // Every key takes its value from params when present and otherwise falls back to the
        // field. For example, params {market=x} with bssVersion 3 yields market x and bssVersion
        // "3".
        array["bssCode"] = params?.get("bssCode") ?: bssCode
        array["bssVersion"] = params?.get("bssVersion") ?: bssVersion.toString()
        array["bssMode"] = params?.get("bssMode") ?: bssMode
        array["version"] = params?.get("version") ?: appVersion
        array["client"] = params?.get("client") ?: client
        array["osVersion"] = params?.get("osVersion") ?: osVersion
        array["market"] = params?.get("market") ?: market
        array["net"] = params?.get("net") ?: netType
        array["isp"] = params?.get("isp") ?: isp
        array["model"] = params?.get("model") ?: model
        return array
    }
}
