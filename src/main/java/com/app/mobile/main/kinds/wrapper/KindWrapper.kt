package com.app.mobile.main.kinds.wrapper

import com.duowan.mobile.main.kinds.wrapper.KindEntry
import kinds.registry.Kind
import kinds.registry.KindStorage

/**
 * The wrapper the registry builds for one Kind class (constructor (KindStorage, Class)); the
 * settings list reads it as a KindEntry and groups it by group().
 */
abstract class KindWrapper<T : Kind, V>(val storage: KindStorage, val kindClass: Class<T>) : KindEntry<T, V> {
    abstract fun group(): String
}
