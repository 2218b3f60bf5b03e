/*
 * Returns a new AppsFlyerServiceImpl on every buildAxisPoint call for IAppsFlyerService.
 */
package mt.service.billing

import mt.acquisition.appsflyer.AppsFlyerServiceImpl
import tv.athena.core.axis.AxisProvider

class `IAppsFlyerService$$AxisBinder` : AxisProvider<IAppsFlyerService> {
    override fun buildAxisPoint(clazz: Class<IAppsFlyerService>): IAppsFlyerService {
        return AppsFlyerServiceImpl()
    }
}
