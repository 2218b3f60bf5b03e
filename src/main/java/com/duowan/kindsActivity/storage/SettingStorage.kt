/*
 * Keeps one integer per key in the private kinds_setting preferences of the application context; a
 * key never saved reads as 0.
 */
package com.duowan.kindsActivity.storage

import android.content.Context
import mt.util.RuntimeContext

/**
 * The chosen option index per feature flag.
 */
object SettingStorage {
    private fun prefs() = RuntimeContext.getApplicationContext().getSharedPreferences("kinds_setting", Context.MODE_PRIVATE)

    fun getSelectedIndex(key: String): Int = prefs().getInt(key, 0)

    fun saveSelectedIndex(key: String, index: Int) {
        // apply writes to disk in the background, and the new value can be read at once.
        prefs().edit().putInt(key, index).apply()
    }
}
