/*
 * Registers ShareResultServiceImpl with Axis; every buildAxisPoint call constructs a fresh
 * instance and ignores clazz.
 */
package mt.share.service

import tv.athena.core.axis.AxisProvider

class `IShareResultService$$AxisBinder` : AxisProvider<IShareResultService> {
    override fun buildAxisPoint(clazz: Class<IShareResultService>): IShareResultService {
        return ShareResultServiceImpl()
    }
}
