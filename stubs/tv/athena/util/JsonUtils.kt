package tv.athena.util

import com.google.gson.Gson

/**
 * Stand-in for the maker's JSON helper (Gson).
 */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any): String? = gson.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String, type: java.lang.reflect.Type): T? = gson.fromJson<T>(json, type)
}
