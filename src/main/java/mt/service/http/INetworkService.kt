package mt.service.http

import android.content.Context

import androidx.annotation.Keep

/**
 *  对外接口-网络初始化
 */
@Keep
interface INetworkService {
    /**
     * 初始化
     * @param context
     */
    fun init(context:Context)
}
