/*
 * Tells Axis how to build IBillingConfigService: each buildAxisPoint call returns a new
 * BillingConfigServiceImpl.
 */
package mt.service.billing

import mt.proxy.service.BillingConfigServiceImpl
import tv.athena.core.axis.AxisProvider

class `IBillingConfigService$$AxisBinder` : AxisProvider<IBillingConfigService> {
    override fun buildAxisPoint(clazz: Class<IBillingConfigService>): IBillingConfigService {
        return BillingConfigServiceImpl()
    }
}
