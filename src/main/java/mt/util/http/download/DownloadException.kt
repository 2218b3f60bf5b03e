/*
 * Describes a download failure as an integer code plus a message and optional cause, with a
 * private constructor so that instances come only from the companion's factories. Callers either
 * build a specific failure (cancel, size, HTTP status, storage) or pass any caught throwable
 * through transformException, which first checks connectivity and then sorts by exception type.
 * needRetry then reads only the code to decide whether the download should be tried again.
 */
package mt.util.http.download

import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import mt.util.NetworkUtils

import org.apache.http.conn.ConnectTimeoutException

import tv.athena.util.ContextHolder

/**
 * 下载异常
 */
class DownloadException private constructor(
    val code:Int,
    override val message:String,
    override val cause:Throwable?=null
): Exception(message, cause) {

    /**
     * The code values do not follow declaration order: UNKNOWN_HOST is 8 though listed third, and
     * CONNECT_TIMEOUT is 2, so compare against the named constants, not positions.
     */
    companion object{
        /**
         * 默认值
         */
        const val DOWNLOAD_CODE_SUCCESS = 0

        /**
         * 本地socket异常
         */
        const val DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION = 1

        /**
         * 未知主机异常
         */
        const val DOWNLOAD_CODE_ERROR_UNKNOWN_HOST = 8

        /**
         * 网络连接超时
         */
        const val DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT = 2

        /**
         * 服务器相应超时
         */
        const val DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT = 3

        /**
         * SSL异常
         */
        const val DOWNLOAD_CODE_ERROR_SSL_EXCEPTION = 4

        /**
         * IO异常
         */
        const val DOWNLOAD_CODE_ERROR_IO_EXCEPTION = 5

        /**
         * 用户主动取消下载
         */
        const val DOWNLOAD_CODE_ERROR_CANCELED = 6

        /**
         * 请求内部进度被取消，这里做下区分
         */
        const val DOWNLOAD_CODE_ERROR_CANCELED_INSIDE = 7

        /**
         * 其他错误
         */
        const val DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION = 9

        /**
         * 下载的文件大小校验失败
         */
        const val DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION = 10

        /**
         * md5 校验失败
         */
        const val DOWNLOAD_CODE_ERROR_MD5_VERIFY = 11

        /**
         * 解压错误
         */
        const val DOWNLOAD_CODE_ERROR_UNZIP = 12

        /**
         * 存储异常
         */
        const val DOWNLOAD_CODE_ERROR_ACCESS_STORAGE = 13

        /**
         * 数据库异常
         */
        const val DOWNLOAD_CODE_ERROR_ACCESS_DATABASE = 14

        /**
         * 没有网络连接导致的下载错误
         */
        const val DOWNLOAD_CODE_ERROR_NO_NETWORK = 15

        /**
         * 服务器返回错误
         */
        const val DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION = 16

        /**
         * 用户主动取消
         */
        fun cancelException():DownloadException{
            // Code 6 has no cause, and needRetry returns false for it, so a user cancel ends the
            // download.
            return DownloadException(
                DOWNLOAD_CODE_ERROR_CANCELED,
                "Canceled"
            )
        }


        /**
         * 内部进度取消
         *
         */
        fun cancelInsideException():DownloadException{
            // Code 7 is kept apart from 6 so that callers can tell an internal cancel from a user
            // cancel, and needRetry returns false for it as well.
            return DownloadException(
                DOWNLOAD_CODE_ERROR_CANCELED_INSIDE,
                "Canceled Inside"
            )
        }

        /**
         * 文件大小不合法
         * @param msg 自定义错误信息，相比原始信息能快速定位错误
         */
        fun responseSizeInvalid(msg:String):DownloadException{
            // The caller's text is the whole message and there is no cause; code 10 makes
            // needRetry return true, so a size mismatch leads to another attempt.
            return DownloadException(
                DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION,
                msg
            )
        }


        /**
         * http code 错误
         */
        fun httpCodeException(httpCode:Int):DownloadException{
            // The status only appears in the message and is not kept as a field, so
            // httpCodeException(404) gives code 16 with "Http Code Invalid, Code: 404", and
            // needRetry returns true whatever the status was.
            return DownloadException(
                DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION,
                "Http Code Invalid, Code: $httpCode"
            )
        }

        /**
         * 存储异常,本地数据接口层的异常
         */
        fun storageException():DownloadException{
            // Code 13 reaches the else branch of needRetry, so storage failures are never retried.
            return DownloadException(
                DOWNLOAD_CODE_ERROR_ACCESS_STORAGE,
                "Access Storage Exception"
            )
        }


        /**
         * 异常转换
         */
        fun transformException(tr:Throwable):DownloadException{
            // The network check runs before the type match, so while offline every throwable
            // other than a DownloadException already built here comes back as NO_NETWORK, which
            // needRetry treats as retryable.
            if (tr !is DownloadException && !NetworkUtils.isNetworkAvailable(ContextHolder.getContext())) {
                // The original throwable is not attached as the cause here, so its type and
                // message are lost.
                return DownloadException(
                    DOWNLOAD_CODE_ERROR_NO_NETWORK,
                    "No Network")
            }
            // The order of branches matters: SocketException, SSLException and
            // UnknownHostException are all IOException subclasses, so the IOException branch has
            // to come after them, or they would all map to code 5. A DownloadException passes
            // through unchanged, keeping its code.
            return when (tr) {
                is DownloadException -> tr
                is ConnectTimeoutException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT,
                    "Connect TimeOut!Msg:${tr.message}",
                    tr
                )
                is SocketTimeoutException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT,
                    "Socket TimeOut! Msg:${tr.message}",
                    tr
                )
                is SocketException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION,
                    "Socket Exception! Msg:${tr.message}",
                    tr
                )
                is SSLException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_SSL_EXCEPTION,
                    "SSL Exception! Msg:${tr.message}",
                    tr
                )
                is UnknownHostException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_UNKNOWN_HOST,
                    "Unknown Host! Msg: ${tr.message}",
                    tr
                )
                is IOException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_IO_EXCEPTION,
                    "IOException! Msg:${tr.message}",
                    tr
                )
                else -> DownloadException(
                    DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION,
                    "Other Exception! Msg:${tr.message}",
                    tr
                )

            }
        }
    }
    //code引起的reTry都放到这里
    fun needRetry():Boolean{
        // True for codes 1, 2, 3, 4, 5, 8, 10, 15 and 16. Success, the two cancel codes, OTHER,
        // MD5, unzip, storage, database and any unlisted integer give false.
        return when(code){
            // These are the transport-level failures from transformException; they are treated as
            // transient.
            DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION,
            DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT,
            DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT,
            DOWNLOAD_CODE_ERROR_SSL_EXCEPTION,
            DOWNLOAD_CODE_ERROR_IO_EXCEPTION -> true
            // A failed host lookup counts as retryable, as do the timeouts.
            DOWNLOAD_CODE_ERROR_UNKNOWN_HOST -> true
            // A size check failure counts as retryable, as if the transfer had been cut short.
            DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION -> true
            // An HTTP status error counts as retryable whatever the status was.
            DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION  -> true
            // NO_NETWORK is retryable, so code that retries on this result can go on retrying for
            // as long as the device stays offline.
            DOWNLOAD_CODE_ERROR_NO_NETWORK ->true
            else -> false
        }
    }
}
