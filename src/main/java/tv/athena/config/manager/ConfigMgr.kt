/*
 * Owns a ConfigDataProvider for one business code and exposes its config map. It reacts to pull
 * status: success resets the failure counter, and failure schedules a delayed refresh with growing
 * delays.
 */
package tv.athena.config.manager

import tv.athena.config.manager.data.ConfigDataProvider
import tv.athena.config.manager.trigger.RefreshConfigTimer
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.CoroutinesTask

class ConfigMgr : ConfigDataProvider.PullConfigStatusListener {

    fun setExtendInfo(json: String) {
        provider.setExtendInfo(json)
    }

    fun getConfigs(): Map<String, String> {
        return provider.configs
    }

    override fun onConfigUpdate(status: Int) {
        when (status) {
            5 -> {
                //拉取成功，清空计数
                continuousFailCount = 0
                KLog.logFormat("AppConfig", "Config update Success ")
            }
            6 -> {
                //拉取失败，尝试重试
                continuousFailCount++
                KLog.logFormat("AppConfig", "Config update Fail Count: %d ", continuousFailCount)

                //如果自动重试次数没有达到最大重试次数，则延迟 (2 << 失败次数) 秒后尝试重新拉取配置
                //如果已经达到最大重试次数了，就不再自动重试
                if (continuousFailCount < maxRetryTimes) {
                    // Example: failures 1 to 4 retry after 4, 8, 16 and 32 seconds. The fifth
                    // consecutive failure schedules nothing, and only a success status resets the
                    // count.
                    CoroutinesTask {
                        provider.refreshConfig()
                    }.runDelay(((2 shl continuousFailCount) * 1000).toLong())
                }
            }
        }
    }


    private var provider: ConfigDataProvider
    private var bssCode: String
    private var continuousFailCount = 0
    private val maxRetryTimes = 5

    /**
     * The provider receives this instance as its status listener, and each construction starts a
     * new RefreshConfigTimer.
     */
    constructor(bssCode: String) {
        this.bssCode = bssCode
        provider = ConfigDataProvider(bssCode, this)

        RefreshConfigTimer().init()
    }
}
