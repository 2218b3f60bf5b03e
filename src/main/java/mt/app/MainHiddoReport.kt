package mt.app

import android.content.Intent
import mt.util.HiidoReporter

/**
 * The main screen's launch report: how the app was opened.
 */
object MainHiddoReport {
    fun reportAppLaunch(intent: Intent?) {
        val from = when {
            intent?.data != null -> "deeplink"
            intent?.hasExtra("push_id") == true -> "push"
            else -> "launcher"
        }
        HiidoReporter.report("10001", "0001", mapOf("key1" to from))
    }
}
