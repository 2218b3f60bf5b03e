/*
 * Tells Axis how to build IPushService: buildAxisPoint returns a new PushServiceImpl each call.
 */
package mt.service.push

import com.telvivo.soulmaster.push.PushServiceImpl
import tv.athena.core.axis.AxisProvider

class `IPushService$$AxisBinder` : AxisProvider<IPushService> {
    override fun buildAxisPoint(clazz: Class<IPushService>): IPushService {
        return PushServiceImpl()
    }
}
