/*
 * Supplies DeferDeeplinkManager's shared instance whenever Axis asks for IDeeplinkService.
 */
package mt.service.appsflyer

import mt.acquisition.deeplink.DeferDeeplinkManager
import tv.athena.core.axis.AxisProvider

class `IDeeplinkService$$AxisBinder` : AxisProvider<IDeeplinkService> {
    override fun buildAxisPoint(clazz: Class<IDeeplinkService>): IDeeplinkService {
        return DeferDeeplinkManager.getInstance()
    }
}
