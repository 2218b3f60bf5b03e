package app.filetransfer.config

object TimeoutConfig {
    /**
     * 3 * 1000 = 3000; there is no setter, so the value never changes.
     */
    private var timeout = 3 * 1000

    fun getTimeout(): Int {
        return timeout
    }
}
