/*
 * Tells Axis how to build IBillingProxyService: each buildAxisPoint call returns a new
 * BillingPrxoyServiceImpl.
 */
package mt.service.billing

import mt.proxy.service.BillingPrxoyServiceImpl
import tv.athena.core.axis.AxisProvider

class `IBillingProxyService$$AxisBinder` : AxisProvider<IBillingProxyService> {
    override fun buildAxisPoint(clazz: Class<IBillingProxyService>): IBillingProxyService {
        return BillingPrxoyServiceImpl()
    }
}
