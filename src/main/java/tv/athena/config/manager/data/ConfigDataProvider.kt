/*
 * Loads the configuration of one bssCode in two stages, first from a local cache source and then
 * from the cloud source, and keeps the result in a single ConfigResponse. Each successful load
 * overwrites that response, is compared against the previous state, and the changed keys are
 * broadcast over Sly; a cloud success is also handed back to the cache source. curStatus drives
 * the flow: refreshConfig starts a cache load only from state 0 and a cloud load only after a
 * cloud request has finished. The listener hears only states 2, 3, 5 and 6.
 */
package tv.athena.config.manager.data

import android.os.SystemClock
import app.meta.annotation.Subscribe
import tv.athena.config.manager.event.ConfigKeyMessage
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.util.TimeUtils2
import java.util.Arrays
import java.util.LinkedList

class ConfigDataProvider(val bssCode: String, private var mListener: PullConfigStatusListener?) {
    companion object {
        private const val TAG = "AppConfig"
    }

    /**
     * Receives the settled states only, because states 1 and 4 are written straight to curStatus
     * and are not reported here.
     */
    interface PullConfigStatusListener {
        fun onConfigUpdate(@ConfigMarker status: Int)
    }

    /**
     * Pull status: 0 idle, 1 cache requesting, 2 cache loaded, 3 cache failed,
     * 4 cloud requesting, 5 cloud loaded, 6 cloud failed
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ConfigMarker

    private val mConfigResponse = ConfigResponse()
    private val mCacheSource: IDataSource = ConfigCacheSource()
    private val mCloudSource: IDataSource = CloudDataSource()

    /**
     * 请求配置参数
     */
    private var params: Map<String, String>? = null

    /**
     * 获取当前业务的配置信息
     */
    val configs: Map<String, String>
        get() = mConfigResponse.getConfigs()

    /**
     * 记录最近一次请求刷新的时间
     */
    private var lastRefreshConfigTime = 0L

    /**
     * 当前状态信息
     */
    @ConfigMarker
    private var curStatus: Int = 0

    /**
     * 附加信息
     */
    private var extendInfo: String = ""

    /**
     * The first refreshConfig always proceeds, since lastRefreshConfigTime and curStatus are both
     * still 0, so construction starts a cache load before the provider registers for
     * RefreshConfigEvent.
     */
    init {
        mConfigResponse.setBssCode(bssCode)
        refreshConfig()
        Sly.register(this)
    }

    @Subscribe
    fun onRefreshConfigEvent(refreshConfigEvent: RefreshConfigEvent) {
        KLog.info(TAG, "receive RefreshConfigEvent! ")
        refreshConfig()
    }

    /**
     * fallback find data from config cloud.
     */
    private fun fallBackToCloud() {
        // Reporting 3 first lets the listener see the cache failure; the cloud request then moves
        // curStatus to 4 without reporting it.
        updateStatus(3)
        requestCloudConfig("all")
    }

    private fun onCloudRequestFailed() {
        // allow the next refresh to go through immediately
        lastRefreshConfigTime = 0L
        updateStatus(6)
    }

    /**
     * 请求缓存
     */
    private fun requestCacheConfig() {
        KLog.info(TAG, "request Cache config Start: $bssCode")
        // While a load is in flight, refreshConfig ignores further triggers until a cloud request
        // has finished.
        curStatus = 1
        val request = ConfigRequest().apply {
            bssCode = this@ConfigDataProvider.bssCode
            bssVersion = 0
            extendInfo = this@ConfigDataProvider.extendInfo
            params = this@ConfigDataProvider.params
        }
        mCacheSource.getConfigs(request, { response ->
            applyConfigResponse(response)
            updateStatus(2)
            KLog.debug(TAG, "request cache config Success: $bssCode ")
            // The cloud request starts only after the cache data is applied, so it carries the
            // cached bssVersion.
            requestCloudConfig("all")
        }, { e ->
            KLog.debug(TAG, "request cache config Failed: $bssCode  ${e ?: ""}")
            fallBackToCloud()
        })
    }

    fun refreshConfig() {
        // Refreshes that arrive within TimeUtils2.Converter.toMillis(1L) ms of the last accepted
        // one are dropped; the first one always goes (the clock may be under a minute since boot).
        // A failed cloud request resets the timestamp so the next refresh is not dropped.
        if (lastRefreshConfigTime != 0L
            && SystemClock.elapsedRealtime() - lastRefreshConfigTime < TimeUtils2.Converter.toMillis(1L)) {
            KLog.info(TAG, "refresh too frequently! ")
            return
        }
        lastRefreshConfigTime = SystemClock.elapsedRealtime()
        // States 1 to 4 mean a load chain is still running, so the refresh is dropped. Its
        // timestamp was already recorded, which means a retry inside the window is also dropped.
        when {
            curStatus == 0 -> requestCacheConfig()
            // a cloud request has already finished
            curStatus > 4 -> requestCloudConfig("all")
            else -> KLog.info(TAG, "state invalid! is requesting, Status: $curStatus")
        }
    }

    private fun requestCloudConfig(mode: String) {
        KLog.info(TAG, "request cloud config Start: $bssCode Mode: $mode")
        // The version sent is the one held by the last applied response, whether it came from the
        // cache or the cloud.
        val version = mConfigResponse.getBssVersion()
        val request = ConfigRequest().apply {
            extendInfo = this@ConfigDataProvider.extendInfo
            params = this@ConfigDataProvider.params
            bssCode = this@ConfigDataProvider.bssCode
            bssVersion = version
            bssMode = mode
        }
        curStatus = 4
        mCloudSource.getConfigs(request, { response ->
            applyConfigResponse(response)
            // Only cloud results go back to the cache source, and what it receives is the whole
            // mConfigResponse after it was overwritten.
            mCacheSource.updateConfigs(mConfigResponse)
            updateStatus(5)
            KLog.debug(TAG, "request cloud config Success: $bssCode ")
        }, { e ->
            KLog.debug(TAG, "request cloud config Failed: ${e ?: ""}")
            onCloudRequestFailed()
        })
    }

    private fun updateStatus(@ConfigMarker status: Int) {
        curStatus = status
        mListener?.onConfigUpdate(curStatus)
    }

    /**
     * Takes effect only for requests built after this call.
     */
    fun setExtendInfo(json: String) {
        this.extendInfo = json
    }

    @Synchronized
    private fun applyConfigResponse(response: ConfigResponse) {
        // The response built from the current state serves as the old side of the comparison.
        // Every field of mConfigResponse is then replaced by the incoming value, with no per-key
        // merging. This method and notifyChangedConfig both lock the provider, and the nested call
        // re-enters the same monitor.
        val oldConfigResp = ConfigResponse(mConfigResponse)
        mConfigResponse.apply {
            setBssCode(response.getBssCode())
            setConfigs(response.getConfigs())
            setExtendData(response.getExtendData())
            setBssMode(response.getBssMode())
            setCode(response.getCode())
            setMessage(response.getMessage())
            setBssVersion(response.getBssVersion())
        }
        notifyChangedConfig(oldConfigResp, mConfigResponse)
    }

    @Synchronized
    private fun notifyChangedConfig(oldConfigResp: ConfigResponse, newConfigResp: ConfigResponse) {
        val newDataMap = newConfigResp.getConfigs()
        val oldDataMap = oldConfigResp.getConfigs()
        val changedKeys = LinkedList<String>()
        // A key counts as changed when it is new or holds a different value, because a key missing
        // from the old map reads as null.
        newDataMap.forEach {
            val key = it.key
            val value = it.value
            if (value != oldDataMap[key]) {
                changedKeys.add(key)
            }
        }
        // Removing the new keys from the old key set leaves the deleted keys, which are reported
        // as changed too. For example, old {a=1, b=2} and new {a=1, c=3} give changedKeys [c] and
        // removed [b], so [c, b] is sent.
        val keys = oldDataMap.keys
        keys.removeAll(newDataMap.keys)
        keys.forEach {
            KLog.info(TAG, " Config Removed! Key %s ", it)
        }
        changedKeys.addAll(keys)
        if (changedKeys.isEmpty()) {
            KLog.info(TAG, " Config update! But no configs changed!")
        } else {
            KLog.info(TAG, "Config update! changedKeys  ${Arrays.toString(changedKeys.toTypedArray())}")
            // The message carries only the bssCode and the key names, not the values.
            Sly.send(ConfigKeyMessage(bssCode, changedKeys))
        }
    }
}
