package mt.network.dns

import java.util.concurrent.ConcurrentHashMap

/**
 * The last DNS result per host, kept so the metrics of a call can tell how its host was resolved.
 */
object DnsResultReporter {
    private val results = ConcurrentHashMap<String, DnsResult>()

    fun putDnsResult(host: String, result: DnsResult) {
        results[host] = result
    }

    fun getDnsResult(host: String): DnsResult? = results[host]
}
