/*
 * Applies java.lang.String.format to the receiver, falling back to the receiver itself.
 */
package tv.athena.util.format

/**
 * 字符串格式化兼容方式，没有参数或格式化失败时返回原字符串
 */
fun String.formatCompat(vararg args: Any): String {
    var format = this
    try {
        // Skipping format without arguments keeps escapes literal, so "100%%" stays "100%%"
        // instead of becoming "100%".
        if (args.isNotEmpty()) {
            format = java.lang.String.format(this, *args)
        }
    } catch (e: Exception) {
        // 格式化失败时保留原字符串
    }
    return format
}
