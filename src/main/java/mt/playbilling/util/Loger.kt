/*
 * Forwards warnings to KLog under the caller's tag.
 */
package mt.playbilling.util

import tv.athena.klog.api.KLog

object Loger {
    fun w(tag: String, msg: String) {
        KLog.w(tag, msg)
    }
}
