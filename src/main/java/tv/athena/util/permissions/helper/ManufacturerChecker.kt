/*
 * Holds the device manufacturer name, lowercased once with the default locale.
 */
package tv.athena.util.permissions.helper

import android.os.Build
import java.util.Locale

object ManufacturerChecker {
    private val MANUFACTURER = Build.MANUFACTURER.lowercase(Locale.getDefault())
}
