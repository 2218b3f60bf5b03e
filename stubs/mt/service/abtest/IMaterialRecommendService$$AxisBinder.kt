package mt.service.abtest

import android.app.Activity
import android.view.View
import tv.athena.core.axis.AxisProvider

/**
 * Stand-in for the material recommendation service (its server isn't rebuilt): no recommendations,
 * so the share page shows no "more" section.
 */
class `IMaterialRecommendService$$AxisBinder` : AxisProvider<IMaterialRecommendService> {
    override fun buildAxisPoint(clazz: Class<IMaterialRecommendService>): IMaterialRecommendService {
        return object : IMaterialRecommendService {
            override fun createLayout(context: Activity): View? = null
        }
    }
}
