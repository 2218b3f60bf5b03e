/*
 * Reads the device country code from the app context's current locale.
 */
package app.feedback.util

import android.os.Build
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import java.util.Locale

object LocaleUtil {
    fun getCountry(): String {
        return try {
            // API 24 and later expose a locale list, whose first entry is the primary locale;
            // older versions have only the single locale field.
            val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                RuntimeInfo.sAppContext.resources.configuration.locales[0]
            } else {
                RuntimeInfo.sAppContext.resources.configuration.locale
            }
            val country = locale.country
            KLog.i("FeedbackData.Builder", "country=$country")
            country
        } catch (e: Exception) {
            // Any failure, such as an unset app context, is logged and yields an empty string
            // instead of throwing.
            KLog.e("FeedbackData.Builder", e.message ?: "")
            ""
        }
    }
}
