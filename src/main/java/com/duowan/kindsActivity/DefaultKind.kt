/*
 * Declares a concrete Kind implementation that adds no members of its own.
 */
package com.duowan.kindsActivity

import com.duowan.mobile.main.kinds.Kind

class DefaultKind : Kind {
}
