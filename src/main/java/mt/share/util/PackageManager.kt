/*
 * Checks whether an app package is installed, and names the package ids of four social apps.
 */
package mt.share.util

import android.content.Context
import android.content.pm.PackageManager

fun Context.isInstall(pkgName: String, flag: Int = 0): Boolean {
    return try {
        // getPackageInfo throws NameNotFoundException for an absent package, which is turned into
        // false instead of being propagated.
        packageManager.getPackageInfo(pkgName, flag) != null

    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

const val PKG_NAME_FACEBOOK = "com.facebook.katana"
const val PKG_NAME_INSTAGRAM = "com.instagram.android"
const val PKG_NAME_WHATSAPP = "com.whatsapp"
const val PKG_NAME_MESSENGER = "com.facebook.orca"
