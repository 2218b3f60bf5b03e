/*
 * Binds IAppConfigService to AppConfigInitImpl; each buildAxisPoint call returns a new instance
 * and ignores the class argument.
 */
package mt.service.appconfig

import mt.common.launch.AppConfigInitImpl
import tv.athena.core.axis.AxisProvider

class `IAppConfigService$$AxisBinder` : AxisProvider<IAppConfigService> {
    override fun buildAxisPoint(clazz: Class<IAppConfigService>): IAppConfigService {
        return AppConfigInitImpl()
    }
}
