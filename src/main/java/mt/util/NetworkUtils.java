/*
 * Reports network state. The type code comes from the athena library, availability from
 * ConnectivityManager's active network, and getIpDnsInfo scans the device's interfaces for an IPv4
 * address to put in an IpDnsInfo.
 */
package mt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The connection type code of tv.athena.util.NetworkUtils. */
    public static int getNetworkType(Context context) {
        return tv.athena.util.NetworkUtils.getNetworkTypeCode(context);
    }

    /** The device's first non-loopback IPv4 address (empty when none), for error logs. */
    public static IpDnsInfo getIpDnsInfo() {
        IpDnsInfo info = new IpDnsInfo();
        // Any failure while listing interfaces leaves ip at its empty default instead of throwing.
        try {
            // Interfaces and addresses are scanned in enumeration order and the first non-loopback
            // IPv4 address wins, so with Wi-Fi and mobile both up the result depends on that
            // order.
            for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress addr : java.util.Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof java.net.Inet4Address) {
                        info.ip = addr.getHostAddress();
                        return info;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    public static class IpDnsInfo {
        String ip = "";

        public String getIp() {
            return ip;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
