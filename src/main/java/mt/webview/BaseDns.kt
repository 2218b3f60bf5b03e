/*
 * Resolves hostnames for OkHttp through the system resolver. Strings that look like dotted IPv4
 * literals skip the custom path, and one fixed host is resolved under DOWNLOAD_HOST_1 instead. In
 * lookup, isNotIP decides the route, getIpsByHost does the resolution and calls reportData, and
 * the result is logged with its elapsed time. An empty result falls back to a second system
 * lookup. The class keeps no mutable state between calls.
 */
package mt.webview

import tv.athena.klog.api.KLog

import java.net.InetAddress

import okhttp3.Dns

class BaseDns : Dns {
    companion object {
        private const val TAG = "BaseDns"
        private const val DOWNLOAD_HOST =
            "activity.example"
        private const val DOWNLOAD_HOST_1 = "activity.example"
        private const val ACT = "luluboxtransqcstats"
    }

    /**
     * 调用系统方法，解析域名
     */
    private fun getIpsByHost(hostname: String): List<InetAddress> {
        // Per OkHttp's Dns contract this throws UnknownHostException on failure, and the exception
        // propagates out of lookup.
        val systemIps = Dns.SYSTEM.lookup(hostname)
        reportData("gslb://$hostname",
            "type:0,$systemIps")
        return systemIps
    }

    private fun isNotIP(address: String): Boolean {
        if(address.length < 7 //ip地址最小
            || address.length > 15 || "" == address) { return true }
        var isIP = true
        var i = 0
        while (i < address.length) {
            if (address[i] == '.' || Character.isDigit(address[i])) {
                i++
            } else {
                isIP = false
                break
            }
        }
        return if (!isIP) {
            true
        } else {
            false
        }
    }

    private fun lookupDownload(hostname:String): ArrayList<InetAddress> {
        val inetAddressList = ArrayList<InetAddress>()
        val ipArrayList = getIpsByHost(hostname)
        inetAddressList.addAll(ipArrayList)
        return inetAddressList
    }

    private fun reportData(host:String,reason:String) {

    }

    private fun parseIpv4Address(address: String): ByteArray {
        val result = ByteArray(4)
        val ipv4String = address.split("\\.".toRegex()).dropLastWhile {
            it.isEmpty()
        }.toTypedArray()
        for (i in result.indices) {
            result[i] = ipv4String[i].toInt().toByte()
        }
        return result
    }

    override fun lookup(hostname: String?): List<InetAddress> {
        // A null hostname throws NullPointerException here.
        if(isNotIP(hostname!!)){
            val startTime = System.currentTimeMillis()
            val inetAddressList = ArrayList<InetAddress>()
            // Requests for DOWNLOAD_HOST are resolved under the name DOWNLOAD_HOST_1.
            if(hostname == DOWNLOAD_HOST) {
                val ipArrayList = lookupDownload(DOWNLOAD_HOST_1)
                inetAddressList.addAll(ipArrayList)
            } else {
                val ipArrayList = getIpsByHost(hostname)
                inetAddressList.addAll(ipArrayList)
            }
            if (inetAddressList.isNotEmpty()) {
                KLog.info(TAG, "[HTTP] lookup host cost:" + (System.currentTimeMillis() - startTime) + "ms addresses:" + inetAddressList)
                return inetAddressList
            } else {
                return Dns.SYSTEM.lookup(hostname)
            }
        } else {
            KLog.info(TAG, "No need use GSLB dns !")
            return Dns.SYSTEM.lookup(hostname)
        }
    }

}
