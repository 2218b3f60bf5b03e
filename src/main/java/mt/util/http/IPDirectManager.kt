/*
 * Chooses a fixed server IP from CommonUtils' server country, falling back to the BR address.
 * Direct IP use applies only outside the test environment and when
 * CommonUtils.isCountryBROrIDOrIN() is true.
 */
package mt.util.http

import java.util.Locale
import mt.util.CommonUtils
import mt.util.env.EnvUriSetting

/**
 * 国家与对应 IP 地址
 */
object IPDirectManager {

    const val IP_BR = "203.0.113.1"
    const val IP_IN = "203.0.113.3"
    const val IP_ID = "203.0.113.2"

    const val TAG = "IPDirectManager"

    /**
     * 根据国家获取服务器 IP, 默认返回 BR 的服务器
     */
    fun ip(): String {
        // Locale.ENGLISH keeps uppercasing independent of the device locale.
        return when (CommonUtils.getServerCountry().uppercase(Locale.ENGLISH)) {
            "BR" -> IP_BR
            "IN" -> IP_IN
            "ID" -> IP_ID
            else -> IP_BR
        }
    }

    /**
     * 当前网络引擎是否需要 IPDirect
     * @return true 表示当前网络需要使用 IPDirect
     */
    fun needIPDirect(): Boolean {
        return !EnvUriSetting.isTest() && CommonUtils.isCountryBROrIDOrIN()
    }

}
