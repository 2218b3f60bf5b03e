/*
 * Turns a hostname into an IP string, preferring the value cached in WebviewPref and otherwise
 * resolving through BaseDns.
 */
package mt.webview

import android.text.TextUtils

import tv.athena.klog.api.KLog

object DnsDataFetcher {
    private const val TAG = "DnsDataFetcher"

    fun convertHostToIp(hostname: String): String {
        var ip = WebviewPref.instance().getIP(hostname);
        if (TextUtils.isEmpty(ip)) {
            //还是没有值,通过域名提取
            val ips = BaseDns().lookup(hostname)
            // Only the first address is cached; if resolution returns nothing, ip keeps the value
            // read from WebviewPref.
            if (ips.isNotEmpty()) {
                WebviewPref.instance().setIP(hostname, ips.get(0).hostAddress);
                ip = ips.get(0).hostAddress
            }
        }
        KLog.debug(TAG, "convertHostToIp $hostname, $ip")
        return ip
    }

}
