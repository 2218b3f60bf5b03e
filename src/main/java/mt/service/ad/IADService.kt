package mt.service.ad

import android.app.Activity
import androidx.annotation.Keep

/**
 * 广告服务
 */
@Keep
interface IADService {
    /**
     * 创建一组广告, type 见 [AdType]
     */
    fun createAdSet(@AdType type: Int, activity: Activity, listener: Any?): AdItem?
}
