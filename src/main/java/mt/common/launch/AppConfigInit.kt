/*
 * Sets up the remote app config client and reports when the first config refresh arrives.
 * initAppConfig registers this object with Sly, picks the config host, starts AppConfig and sends
 * it a JSON ConfigExtendInfo describing locale, carrier or country, time of day, a random bucket,
 * a number derived from the hiido id and the debug flag. onRefreshConfigEvent then measures uptime
 * since startTime, unregisters and posts true to initFinishLiveData. initAppConfig must run first,
 * since it does the Sly registration and resets the shared startTime.
 */
package mt.common.launch

import android.os.SystemClock
import android.text.format.Time
import androidx.lifecycle.MutableLiveData
import com.yy.hiidostatis.defs.obj.Property
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.TimeZone
import mt.scheme.AppConstant
import mt.util.BasicConfig
import mt.util.CommonUtils
import mt.util.ConfigExtendInfo
import mt.util.DeviceUtils
import mt.util.env.EnvUriSetting
import mt.util.hiido.HiidoManager
import mt.util.http.IPDirectManager
import mt.util.pref.CommonPref
import mt.util.uriprovider.Env
import app.meta.SlySubscribe
import app.net.retry.HostFailoverListener
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyMessage
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.util.ContextHolder
import tv.athena.util.FP
import tv.athena.util.JsonUtils
import tv.athena.util.NetworkUtils

object AppConfigInit {

    const val TAG = "AppConfigInit"

    /**
     * Reset on each initAppConfig call; onRefreshConfigEvent subtracts it to get the load time.
     */
    private var startTime: Long = SystemClock.uptimeMillis()

    /**
     * Holds null until the first ConfigKeyMessage after registration sets it to true.
     */
    var initFinishLiveData = MutableLiveData<Boolean>()

    private const val IS_CONFIG_FIRST_REQUEST = "is_config_first_request"
    /**
     * Defaults to true when the key is absent, but yields false when CommonPref.instance() is
     * null.
     */
    private fun isFirstRequest(): Boolean =
            CommonPref.instance()?.getBoolean(IS_CONFIG_FIRST_REQUEST, true) ?: false

    private fun setFirstRequest(isFirst: Boolean) {
        CommonPref.instance()?.putBoolean(IS_CONFIG_FIRST_REQUEST, isFirst)
    }

    private fun reportTimeCost(cost: Long, state: Boolean) {
        val costdata = Property()
        costdata.putString("key1", cost.toString())
        costdata.putString("key2", if (state) "1" else "0")
        KLog.i(TAG, "AppConfigInit cost = $cost")
    }

    private fun getUrl(): String {
        return "http://" + IPDirectManager.ip() + "/server/iapipubless.yy.com/configs/mob"
    }

    private var extendJson = ""
    fun initAppConfig(bssCode: String?) {
        // Registration comes before AppConfig.initConfigs, so the subscriber is in place before
        // loading starts.
        Sly.register(this)
        KLog.i(TAG, "initAppConfig")
        startTime = SystemClock.uptimeMillis()
        // the setting soulmaster.server (HostFailoverListener.serverHost) points the config at another server
        val url = "http://" + if (EnvUriSetting.getUriSetting() == Env.Product) {
            HostFailoverListener.serverHost("iapipubless.olaparty.com")
        } else {
            // test server
            HostFailoverListener.serverHost("iapipublesstest.olaparty.com")
        }
        AppConfig.initConfigs(bssCode ?: "TemplateTool", url)
        KLog.i(TAG, "setExtendJson")
        val countryCode = CommonUtils.getServerCountry()
        //获取运营商mcc_mnc
        val mccMnc = if (NetworkUtils.isWifi(ContextHolder.getContext())) {
            (if (!FP.empty(countryCode)) {
                countryCode
            } else {
                DeviceUtils.getSystemCountry()
            }) + "_wifi"
        } else {
            val type = DeviceUtils.getMccMnc()
            if (FP.empty(type)) {
                (if (!FP.empty(countryCode)) {
                    countryCode
                } else {
                    DeviceUtils.getSystemCountry()
                }) + "_wifi"
            } else {
                type
            }
        }
        val appKey = AppConstant.getInstance().appid
        // Hour and minute are sliced from "HH:mm:ss" in GMT+8, e.g. "09:05:33" gives "09" and
        // "05"; hour2 and min2 are device local time.
        val dff = SimpleDateFormat("HH:mm:ss")
        dff.timeZone = TimeZone.getTimeZone("GMT+08")
        val time = dff.format(Date())
        val hour = time.substring(0, 2)
        val min = time.substring(3, 5)
        val time2 = Time()
        time2.setToNow()
        val hour2 = time2.hour
        val min2 = time2.minute
        val random = Random()
        // A value from 0 to 9.
        val abtestInfo = random.nextInt(10).toString() //ab实验标签
        // Parsed as hexadecimal, so "1a" gives 26; a longer id keeps its low 32 bits.
        val hiidoId = java.math.BigInteger(HiidoManager.getHiidoId().trim(), 16).toInt() //随机数，用于AB灰度发布
        val isDebuggable = if (BasicConfig.getInstance().isDebuggable()) 1 else 0 //是否非release包
        KLog.d(TAG, "initAppConfig mccMnc $mccMnc, country = $countryCode channel = $appKey", "deviceRandom = $hiidoId")
        val info = ConfigExtendInfo(DeviceUtils.getSystemCountryLanguage(),
                mccMnc,
                countryCode,
                HiidoManager.getHiidoId(),
                hour, min, hour2, min2, AppConstant.getInstance().appid!!, abtestInfo.toInt(), hiidoId, isDebuggable)
        // Only serialization and setExtendInfo are guarded; on failure the error is logged and
        // extendJson keeps its old value.
        try {
            JsonUtils.toJson(info)?.let {
                KLog.d(TAG, "ConfigExtendInfo $it")
                AppConfig.setExtendInfo(it)
                extendJson = it
            }
        } catch (e: Throwable) {
            KLog.e(TAG, "initAppConfig error:$info", e)
        }
    }

    @SlySubscribe
    fun onRefreshConfigEvent(changedEvent: ConfigKeyMessage) {
        KLog.i(TAG, "onRefreshConfigEvent")
        val cost = SystemClock.uptimeMillis() - startTime
        reportTimeCost(cost, false)
        // After unregistering, later refresh events are not received, so completion is posted once
        // per initAppConfig call.
        Sly.unregister(this)
        initFinishLiveData.value = true
    }

}
