/*
 * Picks connect and read timeouts from per-network-type tables and applies them to requests whose
 * chain still holds the 10000 ms value. Both fields start from index 0 and are replaced whenever
 * onNetworkChanged runs. intercept reads these fields for each request. The values are
 * milliseconds, because intercept applies them with TimeUnit.MILLISECONDS.
 */
package mt.network.intercepter

import java.util.concurrent.TimeUnit

import mt.util.CommonUtils
import mt.util.NetworkUtil
import mt.util.share.NetWorkEvent

import okhttp3.Interceptor
import okhttp3.Response

import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

/**
 * Des: <p>
 * 超时拦截器，支持自定义动态的超时时间
 */
class DynamicTimeoutInterceptor : Interceptor {

    companion object {
        //按网络类型区分的超时时间，下标0为默认值
        private val NETWORK_CONNECT_TIMEOUTS = intArrayOf(
            10000,
            10000,
            15000,
            12000,
            10000
        )
        /**
         * Each table is indexed by the value from NetworkUtil.getNetWorkType(); for example, type
         * 2 gives a 15000 ms connect timeout and a 15000 ms read timeout.
         */
        private val NETWORK_READ_TIMEOUTS = intArrayOf(
            12000,
            8000,
            15000,
            10000,
            8000
        )

        /**
         * This read table is used when the server country is "IN"; it differs from the default
         * only at index 4, 10000 instead of 8000.
         */
        private val NETWORK_READ_TIMEOUTS_IN = intArrayOf(
            12000,
            8000,
            15000,
            10000,
            10000
        )
    }

    //当前动态超时时间
    private var mTimeoutSec: Int = NETWORK_CONNECT_TIMEOUTS[0] //连接超时,10s
    private var mReadTimeoutSec: Int = NETWORK_READ_TIMEOUTS[0] //读取超时,12s
    //网络变化前的网络类型，用于记录日志
    private var mPreNetworkType = -1

    /**
     * Registers this instance with Sly. The init calls pass -1, which is out of range and
     * therefore resolves to index 0.
     */
    init {
        Sly.register(this)
        mReadTimeoutSec = getReadTimeOut(-1)
        mTimeoutSec = getTimeOut(-1)
    }

    private fun getReadTimeOut(type: Int): Int {
        // The country comparison ignores case, so "in" also selects the alternate table.
        val timeouts = if ("IN".equals(CommonUtils.getServerCountry(), true)) {
            NETWORK_READ_TIMEOUTS_IN
        } else {
            NETWORK_READ_TIMEOUTS
        }
        // Negative or too-large types, such as -1 or 5, fall back to the default at index 0.
        val index = if (type >= timeouts.size || type < 0) {
            0
        } else {
            type
        }
        return timeouts[index]
    }

    private fun getTimeOut(type: Int): Int {
        val index = if (type >= NETWORK_CONNECT_TIMEOUTS.size || type < 0) {
            0
        } else {
            type
        }
        return NETWORK_CONNECT_TIMEOUTS[index]
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var chainReal = chain
        // The timeout is replaced only when the chain's value is exactly 10000 ms; any other
        // value, such as one set per call, is left as it is.
        if (chainReal.connectTimeoutMillis() == 10000) {
            chainReal = chainReal.withConnectTimeout(mTimeoutSec, TimeUnit.MILLISECONDS)
        }

        //动态更新readTimeout
        if (chainReal.readTimeoutMillis() == 10000) {
            chainReal = chainReal.withReadTimeout(mReadTimeoutSec, TimeUnit.MILLISECONDS)
        }
        // The chain is rebuilt, but the request is unchanged, so only the timeouts differ.
        return chainReal.proceed(chain.request())
    }

    fun onNetworkChanged(event: NetWorkEvent) {
        val curType = NetworkUtil.getNetWorkType()
        val preType = mPreNetworkType
        // The previous type is used only in the log line below.
        mPreNetworkType = curType

        mTimeoutSec = getTimeOut(curType)
        mReadTimeoutSec = getReadTimeOut(curType)
        KLog.info("DynamicTimeoutInterceptor",
            "Network Changed $preType -> $curType Timeout: $mTimeoutSec ReadTimeout: $mReadTimeoutSec")
    }
}
