/*
 * Contract for resolvers that turn a host name into a DnsResult.
 */
package mt.network.dns

import java.net.UnknownHostException

interface IDns {
    companion object {
        const val TAG = "OkHttpDns"
    }

    @Throws(UnknownHostException::class)
    fun lookup(host: String): DnsResult
}
