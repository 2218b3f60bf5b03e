package mt.network.event

import okhttp3.Protocol

/**
 * MetricsData用于封装http请求的各种指标，用作数据上报容器
 */
class MetricsData {


    /**
     * 请求对象的完整url
     */
    var url = ""

    /**
     * authority/host
     */
    var host = ""

    /**
     * authority/host  + scheme
     */
    var hostWithScheme = ""

    /**
     * 请求对象的 path
     */
    var path = ""

    /**
     * client type, default okhttp
     */
    var client = "okhttp"

    /**
     * 请求对应的 traceId，用于全链追踪
     */
    var traceId = ""

    /**
     * 场景变量，可以用来分组
     */
    var scenes = ""

    /**
     * retry 时重试的次数，方便统计各种 retry 逻辑的效果
     */
    var retry = 0

    /**
     * 网络错误码相关，网络请求正常情况下，该字段为 0
     */
    var code = 0

    /**
     * http状态码
     */
    var httpCode = 0

    var contentType = ""

    /**
     * Nullable and null by default, so readers must handle a request with no protocol recorded.
     */
    var protocol: Protocol? = null

    var address = ""
    var dnsIp = ""

    /**
     * 网络类型值: 2g, 3g , 4g, wifi 以及 unknown
     */
    var age = ""


    /**
     * 当前请求总耗时
     */
    var totalTime: Long = 0

    /**
     * 当前请求发送数据体大小
     */
    var requestSize: Long = 0

    /**
     * 当前请求返回数据体大小
     */
    var respSize: Long = 0

    /**
     * 当前请求出现异常
     */
    var exception: Exception? = null


    /**
     * 扩展字段，json格式
     */
    var extra = ""

    /**
     * DNS类型, 用于区分系统内置 dns 和自定义 dns
     */
    var dnsType = -1

    /**
     * 请求发送耗时
     */
    var requestTime = 0

    /**
     * SSL 握手时间
     */
    var waitTime = 0

    /**
     * 连接时间
     */
    var connectTime = 0

    /**
     * Time To First Byte 请求发送到收取第一个字节的时间(包含DNS时间+CONNECT时间+手机本地拼包时间+TCP往返时间+服务器响应时间)
     */
    var ttfb = 0

    /**
     * 响应读取耗时
     */
    var responseTime = 0

    /**
     * OkHttp3 的 DNS 解析时间
     */
    var dnsTime = 0

    /**
     * Code 0 means success and every failure code here is negative, matching the code field's rule
     * that it stays 0 for a normal request.
     */
    companion object {

        /**
         * 成功状态码
         */
        const val CODE_SUCCESS = 0

        /**
         * 连接失败状态码
         */
        const val CODE_CONNECT_EXCEPTION = -1

        /**
         * 其它异常状态码
         */
        const val CODE_CONNECT_OTHER_EXCEPTION = -2
        /**
         * Read timeout on the socket, kept apart from CODE_CONNECT_TIMEOUT (-11) for the connect
         * phase.
         */
        const val CODE_SOCKET_READ_TIMEOUT = -3

        /**
         * 安全协议出现错误
         */
        const val CODE_CONNECT_SSL_EXCEPTION = -4

        /**
         * 未知域名
         */
        const val CODE_CONNECT_UNKNOWN_HOST = -7

        /**
         * 没有网络状态
         */
        const val CODE_CONNECT_ERROR_NO_NETWORK = -8
        /**
         * Unknown host while no network is available, distinct from CODE_CONNECT_UNKNOWN_HOST (-7)
         * and CODE_CONNECT_ERROR_NO_NETWORK (-8).
         */
        const val CODE_CONNECT_ERROR_UNKNOWN_HOST_NO_NETWORK = -9

        /**
         * Socket异常
         */
        const val CODE_CONNECT_ERROR_SOCKET_EXCEPTION = -10

        /**
         * 连接超时
         */
        const val CODE_CONNECT_TIMEOUT = -11

        /**
         * 已取消
         */
        const val CODE_CONNECT_CANCELED = -6
    }
}
