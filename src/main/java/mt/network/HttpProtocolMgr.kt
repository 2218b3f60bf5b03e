/*
 * Keeps a per-host list of protocol rules from remote app config and uses it to rewrite OkHttp
 * request URLs and to decide whether a request goes over QUIC through Cronet.
 * updateProtocolConfigs reads the "net_protocol_config_http" key and saves a fresh list to a Gson
 * file cache. When the key yields nothing, it falls back to that cache, and it stores the result
 * in protocolConfigs. A key-change callback registered at init reruns the update on a task. The
 * lookup methods read protocolConfigs and ignore entries whose isHit() is false; only
 * transformHttpScheme and useCronet load the list when it is still null.
 */
package mt.network

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.dralavo.commonutil.util.AppCacheFileUtil
import mt.util.AppConfigHelper
import mt.util.BasicConfig
import mt.util.CommonUtils
import mt.util.http.cache.AsyncCache
import mt.util.http.cache.GsonFileCache
import mt.util.pref.CommonPref
import okhttp3.HttpUrl
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.TaskFactory

object HttpProtocolMgr {
    private val TAG = "HttpProtoclMgr"
    /**
     * Holds the last list read from the remote key, so a later run without that key can still use
     * it.
     */
    private val configCache : AsyncCache<List<HttpProtocolConfig>>

    /**
     * Stays null until the first update, then is replaced as a whole by each later update.
     */
    private var protocolConfigs : List<HttpProtocolConfig> ?= null
    init {
        val type = object : TypeToken<List<HttpProtocolConfig>>() {}.type
        configCache = AsyncCache(GsonFileCache("http_protocol_config", type,
            AppCacheFileUtil.CacheFileType.SIMPLE_CACHE))

        registerConfig()
        KLog.info(TAG, "create ....")
    }

    private fun findProtocolConfig(list: List<HttpProtocolConfig>, host: String) : HttpProtocolConfig? {
        list.forEach {
            if (it.host == host) {
                return it
            }
        }
        return null
    }

    private fun registerConfig() {
        AppConfig.registerKeyChanged("net_protocol_config_http", object : ConfigKeyChangedCallBack {
            override fun keyChanged(valuse: String) {
                // Runs the reload as a separate task instead of directly inside the callback.
                TaskFactory.create {
                    updateProtocolConfigs()
                }.start()
            }
        })
    }

    internal fun updateProtocolConfigs() {
        var configs = AppConfigHelper.getConfigList("net_protocol_config_http", object : TypeToken<List<HttpProtocolConfig>>() {})
        // A null list means the key gave nothing usable, so the cached copy is used instead.
        if (configs == null) {
            configs = configCache.loadFromCache()
        } else {
            configCache.saveToCache(configs)
        }
        // Ensures protocolConfigs ends up non-null, so findMatchProtocolConfig does not reload on
        // every call when both sources are empty.
        if (configs == null) {
            configs = mutableListOf()
        }

        if("IN".equals(CommonUtils.getServerCountry(), true)
            || "BR".equals(CommonUtils.getServerCountry(), true)) {
        }

        // debug builds with the dns choice index 3 request the api host over quic
        if (BasicConfig.getInstance().isDebuggable() && CommonPref.instance().getInt("key_dns_choosen_index", 0) == 3) {
            (configs as MutableList<HttpProtocolConfig>).add(0, HttpProtocolConfig("api.example", "quic", 0, 100, ""))
        }

        // The debug entry is inserted before this assignment, so as the first entry it wins the
        // host lookups.
        protocolConfigs = configs
        findCronetPreConnectHost()
    }

    /**
     * Returns the first entry whose host equals the argument and whose isHit() is true, so a
     * same-host entry that misses lets a later one match.
     */
    private fun findMatchProtocolConfig(host: String) : HttpProtocolConfig? {
        if (protocolConfigs == null) {
            updateProtocolConfigs()
        }

        if (protocolConfigs != null) {
            for (it in protocolConfigs!!) {
                if (it.host == host) {
                    if (it.isHit()) {
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * 提取配置请求quic的域名
     */
    private fun findCronetPreConnectHost() {
        // Builds a semicolon-separated list of hosts, using newHost when set: an entry for "a"
        // with newHost "b" adds "b;". The list is only logged.
        val hosts = StringBuilder()
        if (protocolConfigs != null) {
            for (it in protocolConfigs!!) {
                if (it.protocol == "quic") {
                    if (it.isHit()) {
                        var host = it.host
                        if (!it.newHost.isNullOrEmpty()) {
                            host = it.newHost
                        }
                        hosts.append(host).append(";")
                    }
                }
            }
            KLog.debug(TAG, "Set Preconnect Hosts $hosts")
        }
    }

    /**
     * rewrite the okhttp request url's scheme and host from the matching protocol config
     */
    fun transformHttpScheme(url: HttpUrl) : HttpUrl {
        val host = url.host()
        val item = findMatchProtocolConfig(host)

        var userUrl = url
        if (item != null) {
            if (item.isHit()) {
                val builder = url.newBuilder()
                if (item.protocol == "http"
                    || item.protocol == "https") {
                    if (url.scheme() != item.protocol) {
                        builder.scheme(item.protocol)
                    }
                }
                if (!TextUtils.isEmpty(item.newHost)) {
                    builder.host(item.newHost!!)
                }
                userUrl = builder.build()
            }
        }
        return userUrl
    }

    /**
     * True only when the matching hit rule's protocol is "quic".
     */
    fun useCronet(url: HttpUrl) : Boolean {
        val host = url.host()
        val item = findMatchProtocolConfig(host)
        var use = false
        if (item != null) {
            if (item.isHit()) {
                use = item.protocol == "quic"
            }
        }
        return use
    }

    /**
     * Matches on host or newHost, so a URL already rewritten by transformHttpScheme still finds
     * its rule. Returns "" when nothing matches or the list has not been loaded, since there is no
     * lazy load here.
     */
    fun findHostProtocolConfig(host: String) : String {
        var protocol = ""
        if (protocolConfigs != null) {
            for (it in protocolConfigs!!) {
                if (!it.isHit()) {
                    continue
                }
                if (it.host == host) {
                    protocol = it.protocol
                    break
                }
                if (it.newHost == host) {
                    protocol = it.protocol
                    break
                }
            }
        }
        return protocol
    }

    /**
     * Uses the same matching as findHostProtocolConfig but returns the rule's experimentName(), or
     * "" when none is found.
     */
    fun findHostExperimentName(host: String) : String {
        var name = ""
        if (protocolConfigs != null) {
            for (it in protocolConfigs!!) {
                if (!it.isHit()) {
                    continue
                }
                if (it.host == host) {
                    name = it.experimentName()
                    break
                }
                if (it.newHost == host) {
                    name = it.experimentName()
                    break
                }
            }
        }
        return name
    }

    fun preload() {
        configCache.preload()
    }
}
