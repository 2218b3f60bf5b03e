/*
 * Declares the attribution events the app reports: setup and launch-intent handling, one call per
 * screen, tap or purchase, and reportAppsFlyer for any named event.
 */
package mt.service.billing

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * AppsFlyer events of the app and the paywall (Axis service).
 */
interface IAppsFlyerService {
    fun getActiveDays(): Int
    fun init(context: Context)
    fun handleLaunchIntent(activity: Activity, intent: Intent?)
    fun openMainPage()
    fun playBilliingPage()
    fun playBilliingEnabled(boolean: Boolean)
    fun itemClick()
    fun clickMakeVideo()
    fun confirmClick()
    fun purchaseSuccess(orderId: String)
    /**
     * params defaults to null, so an event can be sent by its key alone.
     */
    fun reportAppsFlyer(eventKey: String, params: Map<String, Any>? = null)
}
