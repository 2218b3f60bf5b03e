package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Stand-in for the maker's package-info reader.
 */
class PackageInfoHelper private constructor(private val context: Context) {

    fun getVersionName(): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): PackageInfoHelper = PackageInfoHelper(context)

        /**
         * The version code as text (callers use it as a preference key).
         */
        @JvmStatic
        fun getVersionCode(context: Context): String = try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
