/*
 * Holds the outcome of resolving one host: its addresses, a numeric source type and an optional
 * error. The type setter and canAndSetLookup lock the same instance, so only one caller may start
 * a lookup while type is TYPE_INIT. Setting any other type clears that in-progress flag. The
 * create overloads build results from GSLB info, an address list, a dotted IPv4 string or an
 * existing result, and parseIpv4Address turns strings into address bytes.
 */
package mt.network.dns

import com.yy.gslbsdk.DnsResultInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean

class DnsResult(val host: String) {

    @Retention(AnnotationRetention.RUNTIME)
    @Target(
        AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.FIELD,
        AnnotationTarget.VALUE_PARAMETER
    )
    annotation class DnsResultType

    var list: List<InetAddress>? = null


    @DnsResultType
    var type: Int = TYPE_INIT
        /**
         * Takes the same instance lock as canAndSetLookup, so a check and a type change cannot
         * interleave.
         */
        @Synchronized set(value) {
            if (value != TYPE_INIT) {
                // A settled type ends the running lookup, while setting TYPE_INIT again leaves the
                // flag as it is.
                isLookuping.set(false)
            }
            field = value
        }

    var error: UnknownHostException? = null

    private val isLookuping = AtomicBoolean(false)

    @Synchronized
    fun canAndSetLookup(): Boolean {
        // Only the first caller while type is TYPE_INIT gets true, because getAndSet marks the
        // lookup as started and later callers get false.
        return type == TYPE_INIT && !isLookuping.getAndSet(true)
    }

    fun isSuccess(): Boolean {
        // A local copy lets the null check and the emptiness check see the same list, even if
        // another thread reassigns the field.
        val list = this.list
        return !list.isNullOrEmpty()
    }

    private fun getTypeStr(): String {
        return when (type) {
            TYPE_GSLB_ERROR -> "Error"
            TYPE_INIT -> "Init"
            TYPE_GSLB_LOCAL -> "Gslb Local"
            TYPE_GSLB_REMOTE -> "Gslb Remote"
            TYPE_SYSTEM_DNS -> "System Dns"
            TYPE_DNS_CONFIG -> "Config Dns"
            TYPE_MEMORY_CACHE -> "Memory"
            TYPE_IP_DIRECT -> "ip direct"
            else -> "WTF $type"
        }
    }

    fun setIps(host: String, info: DnsResultInfo) {
        // When mIps is null, list becomes null and isSuccess returns false; a malformed entry
        // throws IllegalArgumentException from parseIpv4Address.
        list = info.mIps?.asList()?.map { ip ->
            InetAddress.getByAddress(host, parseIpv4Address(ip))
        }
    }

    override fun toString(): String {
        // The hash code tells apart separate results for the same host in logs.
        val Host = "Host:$host"
        val Type = " Type:${this.getTypeStr()}"
        val Code = " Code:${this.hashCode()}"
        return "$Host$Type$Code "
    }

    companion object {
        const val TYPE_INIT = 0
        const val TYPE_GSLB_LOCAL = 1
        const val TYPE_GSLB_REMOTE = 2
        const val TYPE_SYSTEM_DNS = 3
        const val TYPE_DNS_CONFIG = 4
        const val TYPE_MEMORY_CACHE = 5
        const val TYPE_IP_DIRECT = 6

        const val TYPE_GSLB_ERROR = -2

        fun create(host: String, info: DnsResultInfo?, @DnsResultType type: Int): DnsResult {
            return DnsResult(host).apply {
                this.type = type
                list = info?.mIps?.asList()?.map { InetAddress.getByAddress(host, parseIpv4Address(it)) }
            }
        }

        fun create(ipList: List<InetAddress>, @DnsResultType type: Int): DnsResult {
            // The host comes from the first address, so an empty list gives an empty host name.
            return DnsResult(ipList.firstOrNull()?.hostName ?: "").apply {
                this.type = type
                list = ipList
            }
        }

        fun create(host: String, ips: String, @DnsResultType type: Int): DnsResult {
            return DnsResult(host).apply {
                list = listOf(InetAddress.getByAddress(host, parseIpv4Address(ips)))
                this.type = type
            }
        }

        fun create(result: DnsResult, @DnsResultType type: Int): DnsResult {
            return DnsResult(result.host).apply {
                this.type = type
                this.list = result.list
                this.error = result.error
                // The copy starts with no lookup running, even when type is TYPE_INIT.
                this.isLookuping.set(false)
            }
        }

        private val IPV4_REGEX = "\\.".toRegex()

        /**
         * 127.0.0.1 -> ByteArray
         */
        fun parseIpv4Address(ips: String): ByteArray {
            val byteAddress = ByteArray(4)
            val address = IPV4_REGEX.split(ips, 0)
            if (address.size == byteAddress.size) {
                for (i in byteAddress.indices) {
                    // toByte keeps the low 8 bits, so 192 becomes -64, which is the signed byte
                    // InetAddress expects.
                    byteAddress[i] = address[i].toInt().toByte()
                }
            } else {
                throw IllegalArgumentException("Invalid IPv4 address: $ips")
            }
            return byteAddress
        }
    }
}
