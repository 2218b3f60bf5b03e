/*
 * Process-wide config entry point. initConfigs stores the business code, maps the base URL,
 * creates the ConfigMgr that holds fetched values and subscribes to refresh events. The typed
 * getters all read through getString, so before initConfigs they return the default. Key callbacks
 * fire when a ConfigKeyMessage matches the stored code and key.
 */
package tv.athena.config.manager

import app.meta.Subscribe
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.config.manager.event.ConfigKeyMessage
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.KLog

object AppConfig {
    private var configMgr: ConfigMgr? = null
    private var bssCode = ""
    fun getBssCode() = bssCode
    /**
     * The map is concurrent but the lists inside are plain, so adding and iterating both happen
     * under the AppConfig class lock.
     */
    private val configCallbacks: MutableMap<String, MutableList<ConfigKeyChangedCallBack>> =
        ConcurrentHashMap()

    fun initConfigs(bssCode: String, baseUrl: String) {
        this.bssCode = bssCode
        Axis.getService(IHttpService::class.java)!!.config().putBaseUrlMapping("AppConfig_EnvHost_Key", baseUrl)
        configMgr = ConfigMgr(bssCode)
        Sly.register(this)
    }

    @Subscribe
    fun onRefreshConfigEvent(changedEvent: ConfigKeyMessage) {
        KLog.log("AppConfig", "onRefreshConfigEvent")
        synchronized(AppConfig::class.java) {
            for (key in configCallbacks.keys) {
                if (changedEvent.matches(bssCode, key)) {
                    configCallbacks[key]?.run {
                        // Iterating a copy lets a callback register another listener for this key
                        // without disturbing the loop. Each callback gets the current value, or an
                        // empty string if the key is absent.
                        for (cb in ArrayList<ConfigKeyChangedCallBack>(this)) {
                            cb.keyChanged(getString(key, ""))
                        }
                    }
                }
            }
        }
    }

    fun setExtendInfo(json: String) {
        configMgr?.setExtendInfo(json)
    }

    //传入Key，返回Value，如果返回空，说明没有这个Key或没有加载过Config文件
    fun getString(key: String, defVal: String): String =
        configMgr?.getConfigs()?.get(key) ?: defVal

    //传入Key，返回Value，如果没有这个Key或无法解析，返回默认值
    fun getLong(key: String, defVal: Long): Long = try {
        getString(key, "").toLong()
    } catch (e: Throwable) {
        defVal
    }

    //传入Key，返回Value，如果没有这个Key或无法解析，返回默认值
    fun getInt(key: String, defVal: Int): Int = try {
        getString(key, "").toInt()
    } catch (e: Throwable) {
        defVal
    }

    //传入Key，值大于0时返回true，如果没有这个Key或无法解析，返回默认值
    fun getBoolean(key: String, defVal: Boolean): Boolean = try {
        // Example: "1" gives true, while "0" or "-3" give false. A missing key yields "", whose
        // toInt throws, so defVal is returned.
        getString(key, "").toInt() > 0
    } catch (e: Throwable) {
        defVal
    }

    //传入key，后期收到改变时会回调给调用者
    fun registerKeyChanged(
        key: String,
        callBack: ConfigKeyChangedCallBack
    ) {
        // The lock makes look-up-then-insert atomic, so two first registrations for one key cannot
        // each create a list and lose one.
        synchronized(AppConfig::class.java) {
            configCallbacks[key]?.run {
                add(callBack)
            } ?: kotlin.run {
                configCallbacks[key] = (mutableListOf<ConfigKeyChangedCallBack>().apply {
                    add(
                        callBack
                    )
                })
            }
        }
    }
}
