package tv.athena.util

/**
 * Stand-in for the maker's runtime flags: debug is the app's debug flag from ContextHolder.
 */
object RuntimeInfo {
    @JvmStatic
    val isDebug: Boolean
        get() = ContextHolder.debugValue
}
