package tv.athena.util.log

/**
 * Holds the UI library's log sink.
 */
object UILogHolder {
    @JvmStatic
    var log: UILog? = null
        private set

    @JvmStatic
    fun register(log: UILog) {
        this.log = log
    }
}
