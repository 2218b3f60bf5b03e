package mt.acquisition.deeplink

import android.app.Activity
import android.content.Intent
import app.meta.SlySubscribe
import com.telvivo.soulmaster.util.UrlJumpHelper
import mt.acquisition.deeplink.event.DeferDeepLinkEvent
import mt.service.appsflyer.IDeeplinkService
import mt.service.ui.IActivityLifecycleService
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

/**
 * Keeps the deferred deep link and opens it through the app's link router once a main screen
 * exists, on the top live activity.
 */
class DeferDeeplinkManager private constructor() : IDeeplinkService {
    companion object {
        private const val TAG = "DeferDeeplinkManager"
        private val manager by lazy { DeferDeeplinkManager().also { Sly.register(it) } }

        @JvmStatic
        fun getInstance(): DeferDeeplinkManager = manager
    }

    private var mainActivityCreated = false
    private var cachedDeepLink: String? = null

    fun isMainActivityCreated(): Boolean = mainActivityCreated

    override fun setIsMainActivityCreated(created: Boolean) {
        mainActivityCreated = created
    }

    override fun cacheDeepLink(url: String) {
        cachedDeepLink = url
    }

    /**
     * A launch intent carrying a link opens it.
     */
    override fun handleLaunchIntent(activity: Activity, intent: Intent?) {
        intent?.data?.let { open(activity, it.toString()) }
    }

    @SlySubscribe
    fun onDeferDeepLinkEvent(event: DeferDeepLinkEvent) {
        val activity = Axis.getService(IActivityLifecycleService::class.java)?.getActivities()?.lastOrNull()
        if (activity == null) {
            KLog.i(TAG, "no activity for ${event.uri}")
            return
        }
        open(activity, event.uri.toString())
    }

    private fun open(activity: Activity, url: String) {
        KLog.i(TAG, "open $url")
        if (url == cachedDeepLink) {
            cachedDeepLink = null
        }
        UrlJumpHelper.openUrl(activity, url, 0)
    }
}
