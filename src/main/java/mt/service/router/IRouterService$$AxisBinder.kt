/*
 * Tells Axis how to build IRouterService: buildAxisPoint returns a new RouterServiceImpl each
 * call.
 */
package mt.service.router

import mt.router.RouterServiceImpl
import tv.athena.core.axis.AxisProvider

class `IRouterService$$AxisBinder` : AxisProvider<IRouterService> {
    override fun buildAxisPoint(clazz: Class<IRouterService>): IRouterService {
        return RouterServiceImpl()
    }
}
