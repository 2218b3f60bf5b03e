package tv.athena.util

import java.util.concurrent.TimeUnit

/**
 * Stand-in for the maker's time helpers.
 */
object TimeUtils {
    object Converter {
        /**
         * Minutes to milliseconds.
         */
        @JvmStatic
        fun toMillis(minutes: Long): Long = TimeUnit.MINUTES.toMillis(minutes)
    }
}
