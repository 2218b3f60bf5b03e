/*
 * Tells Axis how to build IPlayBillingService: each buildAxisPoint call returns a new
 * PlayBillingServiceImpl.
 */
package mt.service.billing

import mt.playbilling.service.PlayBillingServiceImpl
import tv.athena.core.axis.AxisProvider

class `IPlayBillingService$$AxisBinder` : AxisProvider<IPlayBillingService> {
    override fun buildAxisPoint(clazz: Class<IPlayBillingService>): IPlayBillingService {
        return PlayBillingServiceImpl()
    }
}
