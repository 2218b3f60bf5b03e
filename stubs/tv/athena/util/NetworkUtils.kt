package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Stand-in for the maker's network helpers.
 */
object NetworkUtils {
    /**
     * "wifi", "mobile", "other" or "none".
     */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        val info = cm?.activeNetworkInfo
        @Suppress("DEPRECATION")
        // by type: getTypeName is marked non-null but a host without a network stack answers null
        return if (info == null || !info.isConnected) "none" else when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> "other"
        }
    }

    /**
     * The SIM operator code (MCC+MNC), or "" when unknown.
     */
    @JvmStatic
    fun getIsp(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return tm?.simOperator ?: ""
    }

    /**
     * The network as a number: 1 wifi, 4 mobile, 0 none or other (the web bridge's netState reads it).
     */
    @JvmStatic
    fun isWifi(context: Context): Boolean = getNetworkType(context) == "wifi"

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = getNetworkType(context) != "none"

    @JvmStatic
    fun getNetworkTypeCode(context: Context): Int = when (getNetworkType(context)) {
        "wifi" -> 1
        "mobile" -> 4
        else -> 0
    }
}
