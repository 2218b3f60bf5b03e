package tv.athena.util

import android.content.Context

/**
 * Stand-in for the maker's dimension helpers.
 */
object DimensUtils {
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
