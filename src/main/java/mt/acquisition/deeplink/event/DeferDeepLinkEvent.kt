package mt.acquisition.deeplink.event

import android.net.Uri
import tv.athena.core.sly.SlyMessage

/**
 * A deferred deep link to open now; source 4 is the install referrer.
 */
class DeferDeepLinkEvent(val uri: Uri, val source: Int, val isFirstLaunch: Boolean, val delay: Long) : SlyMessage
