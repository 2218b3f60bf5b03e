/*
 * Exposes one shared syringe's wrapper list, rebuilt from the registry on each read.
 */
package kinds.registry

import com.app.mobile.main.kinds.wrapper.KindWrapper

object KindSyringeHolder {
    private var service: KindSyringe? = KindSyringe(object : KindStorage {}, KindFactory())

    val kinds: List<KindWrapper<*, *>>
        get() = service!!.getKinds()
}
