package tv.athena.util

/**
 * Stand-in for the maker's null-safe helpers.
 */
object FP {
    @JvmStatic
    fun equal(a: Any?, b: Any?): Boolean = a == b

    @JvmStatic
    fun empty(s: CharSequence?): Boolean = s == null || s.isEmpty()

    @JvmStatic
    fun empty(a: Array<*>?): Boolean = a == null || a.isEmpty()
}
