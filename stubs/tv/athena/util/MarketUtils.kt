package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Stand-in for the maker's market/channel reader: the "UMENG_CHANNEL" meta-data of the app, or "".
 */
object MarketUtils {
    @JvmStatic
    fun getMarket(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
