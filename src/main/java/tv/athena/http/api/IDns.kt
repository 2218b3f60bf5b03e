package tv.athena.http.api

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Domain Name System (DNS) lookup abstraction
 */
interface IDns {
    /**
     * A domain name service that resolves IP addresses for host names.
     * @param hostname host name
     */
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String?): List<InetAddress>?
}
