/*
 * Log entry ordered by timestamp, newest first.
 */
package app.feedback

class LogFile: Comparable<LogFile> {

    var timestamp: Long = 0

    /**
     * Sorting is descending: with this.timestamp 5 and other 9 the result is 1, so this entry
     * sorts after the newer one.
     */
    override fun compareTo(logFile: LogFile): Int {
        return when {
            logFile.timestamp > timestamp -> {
                1
            }
            logFile.timestamp < timestamp -> {
                -1
            }
            else -> {
                0
            }
        }
    }
}
