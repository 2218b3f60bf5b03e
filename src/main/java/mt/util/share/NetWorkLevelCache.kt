/*
 * Stores two values per network in CommonPref, a video speed and a picture-slow flag, under keys
 * made of the current network name plus a suffix, so each Wi-Fi SSID or mobile network type keeps
 * its own values. On first use the init block reads whether Wi-Fi is active, builds the name and
 * registers with Sly. Each NetWorkEvent then rebuilds the name, so later reads and writes go to
 * the new network's keys.
 */
package mt.util.share

import android.net.wifi.WifiManager
import app.meta.MessageHandler
import mt.util.BasicConfig
import mt.util.NetworkUtil
import tv.athena.util.NetworkUtils
import mt.util.log.MLog
import mt.util.pref.CommonPref
import tv.athena.core.sly.Sly
import tv.athena.util.ContextHolder

/**
 * mt.util.share
 * @description 记录网速
 */
object NetWorkLevelCache {
    const val TAG = "NetWorkLevelCache"

    private var isWifi = true
    private var netWorkName = ""

    private var VIDEO_SUFFIX = "video"
    private var PICTURE_SUFFIX = "picture"
    private var IS_PICTURE_SLOW = "is_picture_slow"

    init {
        isWifi = NetworkUtils.isWifi(ContextHolder.getContext())
        updateNetWorkName()
        Sly.register(this)
    }

    private fun updateNetWorkName() {
        // On Wi-Fi the name is the SSID from WifiManager; otherwise it is built from the mobile
        // network type.
        netWorkName =  if (isWifi) {
            val context = BasicConfig.getInstance().appContext
            val wifiManager =
                context.applicationContext.getSystemService(android.content.Context.WIFI_SERVICE) as WifiManager
            val connectionInfo = wifiManager.connectionInfo
            connectionInfo.ssid
        } else {
            "biugo_mobile_net_${NetworkUtil.getNetWorkType()}"
        }
    }

    fun getIsPictureSlow(): Boolean {
        // The key is the network name followed by "is_picture_slow"; false is returned when
        // nothing is stored for this network.
        val isSlow = CommonPref.instance().getBoolean(netWorkName + IS_PICTURE_SLOW, false)
        MLog.info(TAG, "getIsPictureSlow :$isSlow")
        return isSlow
    }

    fun getVideoSpeedCache(): Long {
        val speed = CommonPref.instance().getLong(netWorkName + VIDEO_SUFFIX)
        MLog.info(TAG, "getVideoSpeedCache :$speed")
        return speed
    }

    fun updateVideoSpeedCache(speed: Long) {
        MLog.info(TAG, "updateVideoSpeedCache :$speed")
        CommonPref.instance().putLong(netWorkName + VIDEO_SUFFIX, speed)
    }

    fun updateIsPictureSlow(isSlow: Boolean) {
        MLog.info(TAG, "isPictureSlow :$isSlow")
        CommonPref.instance().putBoolean(netWorkName + IS_PICTURE_SLOW, isSlow)
    }


    @MessageHandler
    fun onNetworkEvent(event: NetWorkEvent) {
        // An unavailable network counts as non-Wi-Fi, so the name falls to the mobile branch.
        isWifi = event.isAvailable && event.isWifi
        updateNetWorkName()
    }

}
