/*
 * Declares an empty abstract base class that implements KindWrapper and adds nothing to it.
 */
package com.duowan.kindsActivity

import com.duowan.mobile.main.kinds.KindWrapper

abstract class AbstractKindWrapper : KindWrapper {
}
