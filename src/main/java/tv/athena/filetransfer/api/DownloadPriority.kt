package tv.athena.filetransfer.api

/**
 * Queue a download waits in when five are already running.
 */
enum class DownloadPriority {
    HIGH, MIDDLE, LOW
}
