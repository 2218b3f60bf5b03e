/*
 * Wraps a RemoteDns lookup with a per-host table of fixed IPv4 fallback addresses. updateDnsConfig
 * rebuilds the table, addressMap, from country-based defaults plus the "biugo_config_dns" config
 * list, and isHitConfig and lookupFromConfig read it under a read-write lock. lookup asks the
 * inner resolver first, with a shorter timeout for hosts in the table, and uses the table only
 * when that lookup fails. The table is filled only in the main process; in other processes it
 * stays empty, so every lookup goes straight through to the inner resolver.
 */
package mt.network.dns

import androidx.annotation.Keep
import androidx.collection.ArrayMap
import com.google.gson.reflect.TypeToken
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import mt.util.AppConfigHelper
import mt.util.AppHelperUtils
import mt.util.CommonUtils
import mt.util.RuntimeContext
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.klog.api.KLog
import tv.athena.util.ContextHolder
import tv.athena.util.NetworkUtils

internal class ConfigDns(val inner: RemoteDns) : IDns {

    companion object {
        private const val BIUGO_API_HOST = "api.service.example"
        private const val GOOGLE_DEEPLINK_API_HOST = "conversion.tracking.example"
    }

    private val DEF_DNS_TIMEOUT = 8000
    private val HINT_CONFIG_DNS_TIMEOUT = 3000
    /**
     * Guards addressMap, which the config callback rewrites while lookups read it from other
     * threads; ArrayMap itself is not thread-safe.
     */
    private val mLock = ReentrantReadWriteLock()
    /**
     * key==host value inetAddresses
     */
    private val addressMap = ArrayMap<String, List<InetAddress>>()

    /**
     * Loads the table once at construction and again on every change of the config key; the
     * callback ignores its argument because updateDnsConfig rereads the whole list.
     */
    init {
        if (AppHelperUtils.isMainProcess(RuntimeContext.getApplicationContext())) {
            updateDnsConfig()
            AppConfig.registerKeyChanged("biugo_config_dns", object : ConfigKeyChangedCallBack {
                override fun keyChanged(valuse: String) {
                    updateDnsConfig()
                }
            })
        } else {
            KLog.i("OkHttpDns", "Only  Main Process Can use ConfigDns")
        }
    }

    /**
     * For server country BR, ID or IN, each of the two hosts gets one fixed address; any other
     * country, including an empty one, yields an empty map. The country is uppercased first, so
     * "br" also matches.
     */
    private fun createDefaultAddresses(): Map<String, List<InetAddress>> {
        val map = ArrayMap<String, List<InetAddress>>()
        val country = CommonUtils.getServerCountry().uppercase(java.util.Locale.getDefault())
        when (country) {
            "BR" -> {

                map.put(
                    BIUGO_API_HOST, listOf<InetAddress>(
                        InetAddress.getByAddress(
                            BIUGO_API_HOST,
                            DnsResult.parseIpv4Address("203.0.113.1")
                        )
                    )
                )

                map.put(
                    GOOGLE_DEEPLINK_API_HOST, listOf<InetAddress>(
                        InetAddress.getByAddress(
                            GOOGLE_DEEPLINK_API_HOST,
                            DnsResult.parseIpv4Address("203.0.113.2")
                        )
                    )
                )
            }
            "ID" -> {

                map.put(
                    BIUGO_API_HOST, listOf<InetAddress>(
                        InetAddress.getByAddress(
                            BIUGO_API_HOST,
                            DnsResult.parseIpv4Address("203.0.113.3")
                        )
                    )
                )

                map.put(
                    GOOGLE_DEEPLINK_API_HOST, listOf<InetAddress>(
                        InetAddress.getByAddress(
                            GOOGLE_DEEPLINK_API_HOST,
                            DnsResult.parseIpv4Address("203.0.113.4")
                        )
                    )
                )
            }
            "IN" -> {

                map.put(
                    BIUGO_API_HOST, listOf<InetAddress>(
                        InetAddress.getByAddress(
                            BIUGO_API_HOST,
                            DnsResult.parseIpv4Address("203.0.113.5")
                        )
                    )
                )

                map.put(
                    GOOGLE_DEEPLINK_API_HOST, listOf<InetAddress>(
                        InetAddress.getByAddress(
                            GOOGLE_DEEPLINK_API_HOST,
                            DnsResult.parseIpv4Address("203.0.113.6")
                        )
                    )
                )
            }
        }
        return map
    }

    /**
     * 查询特殊配置的域名
     */
    private fun lookupFromConfig(host: String): List<InetAddress>? {
        // With no network the table is not consulted, so lookup returns the inner failure instead
        // of a fixed address.
        if (!NetworkUtils.isNetworkAvailable(ContextHolder.getAppContext())) {
            return null
        }
        mLock.readLock().withLock {
            return addressMap[host]
        }
    }

    /**
     * Clears and refills the table so that hosts dropped from the config disappear; defaults go in
     * first, and a config entry for the same host replaces them.
     */
    private fun updateDnsConfig() {
        if (!AppHelperUtils.isMainProcess(RuntimeContext.getApplicationContext())) {
            KLog.i("OkHttpDns", "Only Main Process Can use ConfigDns")
            return
        }
        val typeToken = object : TypeToken<List<HostInfo>>() {}
        val hostInfos = AppConfigHelper.getConfigList("biugo_config_dns", typeToken)
        mLock.write {
            addressMap.clear()
            addressMap.putAll(createDefaultAddresses())
            if (!hostInfos.isNullOrEmpty()) {
                for (hostInfo in hostInfos) {
                    val addresses = hostInfo.toInetAddresses()
                    // An entry with no parseable address is skipped and keeps any default for that
                    // host. host is non-null here because toInetAddresses returns an empty list
                    // when host is null.
                    if (addresses.isNotEmpty()) {
                        addressMap.put(hostInfo.host!!, addresses)
                    }
                    KLog.i("OkHttpDns", "Add Dns Config: ${hostInfo.host}")
                }
            }
            KLog.i("OkHttpDns", "Dns Config Size: ${addressMap.size}")
        }
    }

    @Keep
    internal inner class HostInfo {

        var host: String? = null
        var ips: List<String>? = null

        fun toInetAddresses(): List<InetAddress> {
            val inetAddresses = ArrayList<InetAddress>()
            val host = this.host
            val ips = this.ips
            if (host != null && ips != null) {
                for (index in ips.indices) {
                    try {
                        inetAddresses.add(
                            InetAddress.getByAddress(
                                host,
                                DnsResult.parseIpv4Address(ips[index])
                            )
                        )
                    } catch (th: Throwable) {
                        KLog.e("", "Parse Ip Address Failed!", th)
                    }
                }
            }
            return inetAddresses
        }
    }

    /**
     * (host?.length ?: 0) > 0 is checked first, so a null or empty host never reaches containsKey.
     */
    fun isHitConfig(host: String?): Boolean {
        return host?.length ?: 0 > 0 && mLock.readLock().withLock { addressMap.containsKey(host) }
    }

    /**
     * Example: with server country IN, BIUGO_API_HOST is in the table, so the inner lookup gets
     * timeout 3000. If that lookup fails while the network is up, the fixed address comes back as
     * a type 4 result. A host not in the table gets 8000, and on failure an UnknownHostException
     * is attached if the result has no error.
     */
    override fun lookup(host: String): DnsResult {
        val timeOut = if (isHitConfig(host)) HINT_CONFIG_DNS_TIMEOUT else DEF_DNS_TIMEOUT
        val result = inner.lookup(host, timeOut)
        if (result.isSuccess()) {
            return result
        }
        val configAddress = lookupFromConfig(host)
        if (!configAddress.isNullOrEmpty()) {
            return DnsResult.create(configAddress, 4)
        }
        if (result.error == null) {
            result.error = UnknownHostException("Unknown Host2 $host")
        }
        return result
    }
}
