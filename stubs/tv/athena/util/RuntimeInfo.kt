package tv.athena.util

/**
 * Stand-in for the maker's runtime flags: debug is the app's debug flag and the context the app context, both from ContextHolder.
 */
object RuntimeInfo {
    @JvmStatic
    val sAppContext: android.content.Context
        get() = ContextHolder.getAppContext()

    @JvmStatic
    val isDebug: Boolean
        get() = ContextHolder.debugValue
}
