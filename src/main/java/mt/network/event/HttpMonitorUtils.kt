/*
 * Cuts a URL at its first '?', dropping the query part.
 */
package mt.network.event

object HttpMonitorUtils {
    /**
     * 获取url前缀（去掉 '?' 及之后的查询部分）
     */
    fun getUrlPrefix(url: String): String {
        val queryIndex = url.indexOf('?', 0, false)
        // A '?' at index 0 keeps the whole string, so "?a=1" comes back unchanged.
        return if (queryIndex > 0) {
            url.substring(0, queryIndex)
        } else url
    }
}
