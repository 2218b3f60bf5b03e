package mt.service.ad

import android.app.Activity
import tv.athena.core.axis.AxisProvider

/**
 * Stand-in for the ad service (ad networks aren't rebuilt): an ad set that shows no ad.
 */
class `IADService$$AxisBinder` : AxisProvider<IADService> {
    override fun buildAxisPoint(clazz: Class<IADService>): IADService {
        return object : IADService {
            override fun createAdSet(type: Int, activity: Activity, listener: Any?): AdItem? {
                return object : AdItem {
                    override fun loadAd() {}

                    override fun destroy() {}
                }
            }
        }
    }
}
