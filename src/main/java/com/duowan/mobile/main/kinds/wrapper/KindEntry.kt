package com.duowan.mobile.main.kinds.wrapper

/**
 * One feature flag as the settings list shows it: its label, its selectable features and the key
 * its choice is stored under.
 */
interface KindEntry<K, V> {
    fun label(): String

    fun features(): List<Enum<*>>

    fun storageKey(): String
}
