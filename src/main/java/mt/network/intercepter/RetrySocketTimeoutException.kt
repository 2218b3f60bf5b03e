/*
 * Socket timeout carrying a message and an optional underlying IOException.
 */
package mt.network.intercepter

import java.io.IOException
import java.net.SocketTimeoutException

class RetrySocketTimeoutException(
    val msg: String,
    val ioException: IOException?
) : SocketTimeoutException(msg)
