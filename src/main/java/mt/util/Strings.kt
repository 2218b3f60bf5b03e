/*
 * Appends query parameters to a URL string, using "&" when a "?" is already present and "?"
 * otherwise, and checks whether a whole string matches a link pattern.
 */
package mt.util

fun String.addQueryParams(key: String, value: String): String {
    return if (contains("?")) {
        String.format("%s&%s=%s", this, key, value)
    } else {
        String.format("%s?%s=%s", this, key, value)
    }
}

/**
 * matches needs the entire string to fit the pattern, so text around a link makes this false.
 */
fun String.isLink(): Boolean {
    val pattern = "[-a-zA-Z0-9@:%_+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b([-a-zA-Z0-9@:%_+.~#?&//=]*)?"
    return matches(pattern.toRegex())
}

fun String.addQueryParams(params: Map<String, String>): String {
    val builder = StringBuilder(this)
    builder.append(if (contains("?")) "&" else "?")
    var first = true
    for ((key, value) in params) {
        // 多个参数之间需要用 & 分隔
        if (!first) {
            builder.append("&")
        }
        first = false
        builder.append(key)
        builder.append("=")
        builder.append(value)
    }
    return builder.toString()
}
