package tv.athena.http.interceptor

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns
import tv.athena.http.api.IDns

/**
 * Lets OkHttp resolve through the service's [IDns]; an empty answer falls back to the system.
 */
class DnsAdapter(private val dns: IDns) : Dns {
    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        val result = dns.lookup(hostname)
        return if (result.isNullOrEmpty()) Dns.SYSTEM.lookup(hostname) else result
    }
}
