/*
 * Calls showIME with the held activity and view when run in a coroutine scope; set both first, or
 * invoke throws.
 */
package tv.athena.util

import android.app.Activity
import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowIMEDelayAction : ((CoroutineScope) -> Unit) {
    lateinit var activity: Activity
    lateinit var view: View

    override fun invoke(it: CoroutineScope) {
        showIME(activity, view)
    }
}
