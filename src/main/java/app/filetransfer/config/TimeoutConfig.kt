package app.filetransfer.config

object TimeoutConfig {
    /**
     * Message code of the heartbeat between client and transfer service.
     */
    const val heart = 1009

    /**
     * 3 * 1000 = 3000; there is no setter, so the value never changes.
     */
    private var timeout = 3 * 1000

    fun getTimeout(): Int {
        return timeout
    }
}
