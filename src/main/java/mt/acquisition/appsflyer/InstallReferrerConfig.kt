package mt.acquisition.appsflyer

import androidx.annotation.Keep

/**
 * The install referrer as read on the first launch, kept as JSON in the preferences.
 */
@Keep
class InstallReferrerConfig {
    var state: InstallReferrerStatus? = null
    var referrer: String = ""
    var needDeeplink: String? = null
    var from: String? = null
    var utm_medium: String? = null
    var utm_term: String? = null
    var utm_content: String? = null
    var utm_campaign: String? = null
    var anid: String? = null
    var referrerClickTime: String? = null
    var referrerInstallBeginTime: String? = null
}
