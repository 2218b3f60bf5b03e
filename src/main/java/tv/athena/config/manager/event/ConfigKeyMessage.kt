/*
 * Pairs a business code with a list of keys and matches a change only when both the code and the
 * key match.
 */
package tv.athena.config.manager.event

import android.text.TextUtils
import tv.athena.core.sly.SlyMessage

class ConfigKeyMessage(private val bssCode: String, private val keys: List<String>) : SlyMessage {
    fun matches(changeBssCode: String, key: String): Boolean {
        // TextUtils.equals treats two nulls as equal, and keys.contains needs an exact,
        // case-sensitive match.
        return TextUtils.equals(changeBssCode, this.bssCode) && keys.contains(key)
    }
}
