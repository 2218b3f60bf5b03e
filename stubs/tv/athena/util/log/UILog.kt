package tv.athena.util.log

/**
 * Log sink of the maker's UI library.
 */
interface UILog {
    fun i(tag: String, format: String, vararg args: Any)

    fun e(tag: String, format: String, e: Throwable?, vararg args: Any)
}
