/*
 * Reads typed values from AppConfig string entries and falls back to the caller's default when an
 * entry is blank or cannot be parsed. Objects and lists are decoded from JSON, numbers are parsed
 * from text, and booleans are passed straight through.
 */
package mt.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

object AppConfigHelper {

    fun <T> getObject(key: String, defaultVal: T?, objClass: Class<T>): T? {
        val defaultStr = AppConfig.getString(key, "")

        // A blank entry never reaches the JSON parser, and a non-blank one that decodes to null
        // also yields defaultVal.
        if (defaultStr.isBlank()) {
            return defaultVal
        } else {
            val resObject = GsonUtil.fromJson<T>(defaultStr, objClass)
            return resObject ?: defaultVal
        }
    }

    fun getFloat(key: String, defaultVal: Float): Float {
        return try {
            val defaultStr = AppConfig.getString(key, defaultVal.toString())
            defaultStr.toFloat()
        } catch (e: Throwable) {
            defaultVal
        }
    }

    fun getInt(key: String, defaultVal: Int): Int {
        return try {
            Integer.parseInt(AppConfig.getString(key, defaultVal.toString()))
        } catch (e: Throwable) {
            KLog.e("AppConfigHelper", "get Int Error, key is %s", e, key)
            defaultVal
        }
    }

    fun getBoolean(key: String, defaultVal: Boolean): Boolean {
        return AppConfig.getBoolean(key, defaultVal)
    }

    fun <T> getConfigList(key: String, typeToken: TypeToken<List<T>>): List<T>? {
        return getConfigList(key, typeToken, null)
    }

    fun <T> getConfigList(key: String, typeToken: TypeToken<List<T>>, defVal: List<T>?): List<T>? {
        val postPlayCfg = AppConfig.getString(key, "")
        if (TextUtils.isEmpty(postPlayCfg)) {
            return defVal
        }
        // Only JsonSyntaxException is caught here, so any other exception thrown while decoding
        // reaches the caller.
        try {
            return Gson().fromJson<List<T>>(postPlayCfg, typeToken.type)
        } catch (syntaxException: JsonSyntaxException) {
            KLog.e("AppConfig", "Json Syntax Eception: $key", syntaxException.message)
        }
        return defVal
    }
}
