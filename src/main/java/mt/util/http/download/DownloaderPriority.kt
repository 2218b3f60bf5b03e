/*
 * Integer priority levels for Downloader, plus a source-retained marker annotation.
 */
package mt.util.http.download

const val PRIORITY_HIGH = 9

const val PRIORITY_NORMAL = 5

const val PRIORITY_LOW = 3

@Retention(AnnotationRetention.SOURCE)
annotation class DownloaderPriority
