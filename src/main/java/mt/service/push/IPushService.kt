package mt.service.push

import android.app.Activity
import android.content.Intent

/**
 * Handles a main screen started from a push notification.
 */
interface IPushService {
    fun handleLaunchIntent(activity: Activity, intent: Intent?)
}
