package tv.athena.filetransfer.impl.util

/**
 * http状态码判断工具
 *
 */
internal object HttpStatusChecker {
    /**
     * 判断Http状态码是否处于成功标识
     *
     * Successful 2xx
     *
     * 200: Return specific content
     * 206: Return specific range
     *
     * @param statusCode    //http状态码
     */
    fun isSuccess(statusCode: Int): Boolean {
        // Any 2xx counts. For example, 204 gives true and 300 gives false.
        return statusCode in 200..299
    }
}
