/*
 * Resolves hosts only from the GSLB service's cache and tags each result as TYPE_GSLB_LOCAL.
 */
package mt.network.dns

import com.yy.gslbsdk.HttpDnsService

class GslbCachedDns(private val dnsService: HttpDnsService) : IDns {
    override fun lookup(host: String): DnsResult {
        val info = dnsService.getIpsByHostFromCache(host, true)
        return DnsResult.create(host, info, DnsResult.TYPE_GSLB_LOCAL)
    }
}
