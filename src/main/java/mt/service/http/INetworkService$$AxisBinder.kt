/*
 * Tells Axis how to build INetworkService: each buildAxisPoint call returns a new
 * NetworkServiceImpl.
 */
package mt.service.http

import mt.network.NetworkServiceImpl
import tv.athena.core.axis.AxisProvider

class `INetworkService$$AxisBinder` : AxisProvider<INetworkService> {
    override fun buildAxisPoint(clazz: Class<INetworkService>): INetworkService {
        return NetworkServiceImpl()
    }
}
