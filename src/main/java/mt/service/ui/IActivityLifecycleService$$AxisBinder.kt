/*
 * Tells Axis how to build IActivityLifecycleService: each buildAxisPoint call returns a new
 * ActivityLifecycleServiceImpl.
 */
package mt.service.ui

import mt.app.service.ActivityLifecycleServiceImpl
import tv.athena.core.axis.AxisProvider

class `IActivityLifecycleService$$AxisBinder` : AxisProvider<IActivityLifecycleService> {
    override fun buildAxisPoint(clazz: Class<IActivityLifecycleService>): IActivityLifecycleService {
        return ActivityLifecycleServiceImpl()
    }
}
