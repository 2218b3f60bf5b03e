package tv.athena.util

import java.util.Locale

/**
 * Stand-in for the maker's locale helpers: the system locale.
 */
object LocaleUtils {
    @JvmStatic
    fun getLocale(): Locale = Locale.getDefault()

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language
}
