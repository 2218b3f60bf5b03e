/*
 * Tells Axis how to build IFirebaseRemoteConfig: each buildAxisPoint call returns a new
 * FirebaseRemoteConfigImpl.
 */
package mt.service.config

import mt.common.config.FirebaseRemoteConfigImpl
import tv.athena.core.axis.AxisProvider

class `IFirebaseRemoteConfig$$AxisBinder` : AxisProvider<IFirebaseRemoteConfig> {
    override fun buildAxisPoint(clazz: Class<IFirebaseRemoteConfig>): IFirebaseRemoteConfig {
        return FirebaseRemoteConfigImpl()
    }
}
