/*
 * Resolves host names in three tiers: a two-minute in-memory cache, then GslbCachedDns, then
 * ConfigDns over RemoteDns. Empty names and IPv4 literals are answered without any lookup. Only
 * successful results of type 1, 2 or 3 are cached. Other types, such as the type 4 fallback from
 * ConfigDns, are resolved again on every call.
 */
package mt.network.dns

import com.yy.gslbsdk.HttpDnsService
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.KLog
import tv.athena.util.IpUtils

class DnsImp(private val dnsService: HttpDnsService) : IDns {

    private val gslbCachedDns = GslbCachedDns(dnsService)
    private val configDns = ConfigDns((RemoteDns(dnsService)))
    private val mDnsCache = ConcurrentHashMap<String, DnsResultEntry>()

    /**
     * Expires two minutes after creation. What it stores is DnsResult.create(result, 5), not the
     * result that was passed in.
     */
    internal class DnsResultEntry(result: DnsResult) {

        var result: DnsResult? = DnsResult.create(result, 5)
        var expiration: Long = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(2L)

        fun isValid(): Boolean {
            return result != null && expiration > System.currentTimeMillis();
        }
    }

    private fun putCache(host: String, result: DnsResult) {
        if (!(result.type == 2 || result.type == 3 || result.type == 1) ) {
            return
        }
        if (result.isSuccess()) {
            mDnsCache[host] = DnsResultEntry(result)
        }
    }

    @Throws(UnknownHostException::class)
    override fun lookup(host: String): DnsResult {

        if (host.isEmpty()) {
            return DnsResult.create(emptyList(), -2)
        }

        // A dotted IPv4 literal becomes an address directly, with type 6, and skips both the cache
        // and the network.
        if (IpUtils.isIpv4Address(host)) {
            return DnsResult.create(
                listOf(InetAddress.getByAddress(host, DnsResult.parseIpv4Address(host))),
                6
            )
        }

        var dnsResult = lookupFromCache(host)
        if (!dnsResult.isSuccess()) {
            dnsResult = lookupFromServer(host)
        }
        KLog.i("OkHttpDns", "lookup $dnsResult ")
        return dnsResult
    }

    /**
     * 从本地查询dns
     */
    fun lookupFromCache(host: String): DnsResult {
        var dnsResult: DnsResult? = null
        val cache = mDnsCache[host]
        if (cache != null) {
            if (cache.isValid()) {
                dnsResult = cache.result ?: throw NullPointerException()
            }
        }
        // A missing, expired or unsuccessful entry falls through to GslbCachedDns, and that answer
        // refreshes the cache when putCache accepts it.
        if (dnsResult == null || !dnsResult.isSuccess()) {
            dnsResult = gslbCachedDns.lookup(host)
            putCache(host, dnsResult)
        }
        return dnsResult
    }

    /**
     * 从网络查询dns
     */
    fun lookupFromServer(host: String): DnsResult {
        val configResult= configDns.lookup(host)
        putCache(host, configResult)
        KLog.i("OkHttpDns", "lookupFromServer $configResult ")
        return configResult
    }
}
