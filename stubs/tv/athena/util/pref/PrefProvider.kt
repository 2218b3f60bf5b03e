/*
 * Wraps the package-named preferences file, or gives null until ContextHolder holds a context.
 */
package tv.athena.util.pref

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.ContextHolder

/**
 * Stand-in for the maker's preference provider: the app's default preferences.
 */
object PrefProvider {
    @JvmStatic
    fun getDefault(): Pref? {
        val context = ContextHolder.getAppContext() ?: return null
        return Pref(context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE))
    }

    class Pref(private val sp: SharedPreferences) {
        fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

        fun getString(key: String): String? = sp.getString(key, null)

        fun putBoolean(key: String, value: Boolean) {
            sp.edit().putBoolean(key, value).apply()
        }
    }
}
