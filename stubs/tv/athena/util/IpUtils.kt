package tv.athena.util

/**
 * Stand-in for the maker's IP helpers: tells a dotted IPv4 literal.
 */
object IpUtils {
    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

    @JvmStatic
    fun isIpv4Address(input: String?): Boolean = input != null && IPV4.matches(input)
}
