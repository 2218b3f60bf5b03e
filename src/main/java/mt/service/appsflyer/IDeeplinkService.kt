package mt.service.appsflyer

import android.app.Activity
import android.content.Intent

/**
 * Opens deep links that arrive before the main screen exists (install referrer, launch intents).
 */
interface IDeeplinkService {
    fun handleLaunchIntent(activity: Activity, intent: Intent?)

    fun setIsMainActivityCreated(created: Boolean)

    fun cacheDeepLink(url: String)
}
