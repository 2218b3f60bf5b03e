/*
 * Reads the install referrer once, on the first app launch, and turns it into attribution fields
 * and a deferred deep link. init connects InstallReferrerClient; on an OK response the callback
 * decodes the referrer and splits it into query pairs. If a pair named action is present, it
 * builds a jump URL and hands it to IDeeplinkService. The URL is then sent at once when the main
 * activity exists, or parked in needDeeplink for handleIntent to send later. All results live in
 * cacheConfig, which is loaded lazily from shared prefs as JSON and written back by the private
 * cacheConfig().
 */
package mt.acquisition.appsflyer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import java.net.URLDecoder
import mt.acquisition.R
import mt.acquisition.deeplink.DeferDeeplinkManager
import mt.acquisition.deeplink.event.DeferDeepLinkEvent
import mt.service.appsflyer.IDeeplinkService
import mt.util.GsonUtil
import mt.util.HiidoReporter
import mt.util.StringUtil
import mt.util.pref.SharedPrefUtils
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

object InstallReferrerImpl {

    val TAG = "InstallReferrerImpl"

    /**
     * Set in init and set back to null when the service disconnects; the setup callback checks it
     * before use.
     */
    var referrerClient: InstallReferrerClient? = null

    /**
     * The first read parses the stored JSON, falling back to "{}" when nothing is stored. Later
     * reads reuse the in-memory field, so edits made through this property stay in memory until
     * cacheConfig() is called.
     */
    var cacheConfig: InstallReferrerConfig? = null
        get() {
            if (field == null) {
                field = GsonUtil.fromJson<InstallReferrerConfig>(SharedPrefUtils.getString(R.string.pref_key_insatll_referrer_cache, "{}"), InstallReferrerConfig::class.java)
            }
            return field!!
        }

    /**
     * Writes the in-memory config back under the same pref key, so the getter sees the updates on
     * the next launch.
     */
    private fun cacheConfig() {
        if (cacheConfig != null) {
            val cacheConfig = GsonUtil.toJson(cacheConfig)
            SharedPrefUtils.put(R.string.pref_key_insatll_referrer_cache, cacheConfig)
        }
    }

    // Splits a query string ("k1=v1&k2=v2") into a key/value map.
    private fun splitString(query: String): Map<String, String> {
        // Both "=" and "&" act as separators, so the pieces alternate key, value. For example,
        // "action=a&from=b" gives [action, a, from, b], which becomes {action=a, from=b}.
        val ar = query.split(Regex("=|\\&")).dropLastWhile { it.isEmpty() }.toTypedArray()
        val size = ar.size
        val map = HashMap<String, String>()
        var i = 0
        // With an odd piece count the last piece has no partner and is skipped; for "a=1&b" only
        // a=1 is kept.
        while (i + 1 < size) {
            map[ar[i]] = ar[i + 1]
            i += 2
        }
        return map
    }

    /**
     * Acts only when an earlier successful fetch left needDeeplink pending because the main
     * activity did not yet exist.
     */
    fun handleIntent(activity: Activity, intent: Intent?) {
        if (intent == null) {
            return
        }
        // The local copy allows the null and state checks below to apply to one stable reference.
        val cacheConfig = this.cacheConfig
        if (cacheConfig != null
                && cacheConfig.state === InstallReferrerStatus.SUCCESS
                && !StringUtil.isEmpty(cacheConfig.needDeeplink)
        ) {
            Sly.send(
                    DeferDeepLinkEvent(
                            Uri.parse(cacheConfig.needDeeplink),
                            4,
                            true,
                            0L
                    )
            )
            HiidoReporter.report("60402", "0011",
                    mapOf("key1" to this.cacheConfig!!.referrer, "key2" to cacheConfig.needDeeplink!!))
            KLog.i(TAG, "install referrer handle depplink：" + cacheConfig + ".needDeeplink")
            // Clearing the link and persisting it makes the pending link fire only once, even
            // across restarts.
            cacheConfig.needDeeplink = null
            this.cacheConfig()
        }
    }

    fun init(context: Application) {

        // The pref reads as true when it is unset, so the referrer is queried only while the
        // first-entry flag has not been turned off.
        if (!SharedPrefUtils.getBoolean(R.string.pref_key_first_enter_app, true)) {
            return
        }

        referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient!!.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // A disconnect may already have cleared the client before this callback runs.
                if (referrerClient == null) {
                    return
                }
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        val response = referrerClient!!.installReferrer
                        cacheConfig!!.state = InstallReferrerStatus.SUCCESS
                        cacheConfig!!.referrer = response.installReferrer
                        if (!StringUtil.isEmpty(cacheConfig!!.referrer)) {
                            HiidoReporter.report("60402", "0010", mapOf("key1" to cacheConfig!!.referrer))

                            try {
                                // If decoding throws, the raw referrer is kept and still parsed
                                // below.
                                cacheConfig!!.referrer = URLDecoder.decode(cacheConfig!!.referrer, "UTF-8")
                            } catch (e: IllegalArgumentException) {
                                KLog.i(TAG, "install referrer decode failed: " + e.message)
                            }

                            val map = splitString(cacheConfig!!.referrer)
                            KLog.i(TAG, "install referrer map = "+map)
                            if (map["action"] != null) {
                                cacheConfig!!.from = "vendor"
                                val t = map["from"]
                                if (t != null) {
                                    cacheConfig!!.from = t
                                }
                                var url = "sampleapp://jump?"
                                url += cacheConfig!!.referrer

                                val service = Axis.getService(IDeeplinkService::class.java)
                                service?.cacheDeepLink(url)
                                // If the main activity already exists, the event is sent now;
                                // otherwise handleIntent sends the parked URL later.
                                if (DeferDeeplinkManager.getInstance().isMainActivityCreated()) {
                                    Sly.send(
                                            DeferDeepLinkEvent(
                                                    Uri.parse(url),
                                                    4,
                                                    true,
                                                    0L
                                            )
                                    )
                                    HiidoReporter.report("60402", "0011",
                                            mapOf("key1" to cacheConfig!!.referrer, "key2" to url))
                                    KLog.i(TAG, "install referrer handle depplink：" + url)
                                } else {
                                    cacheConfig!!.needDeeplink = url
                                }
                            }

                            // Runs after the action branch, so utm_source replaces any from value
                            // set above.
                            if (map["utm_source"] != null) {
                                cacheConfig!!.from = map["utm_source"]
                                cacheConfig!!.utm_medium = map["utm_medium"]
                                cacheConfig!!.utm_term = map["utm_term"]
                                cacheConfig!!.utm_content = map["utm_content"]
                                cacheConfig!!.utm_campaign = map["utm_campaign"]
                                cacheConfig!!.anid = map["anid"]
                            }
                        }
                        // The timestamps are stored even when the referrer is empty.
                        cacheConfig!!.referrerClickTime = response.referrerClickTimestampSeconds.toString()
                        cacheConfig!!.referrerInstallBeginTime = response.installBeginTimestampSeconds.toString()
                        cacheConfig()
                    }
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> cacheConfig!!.state = InstallReferrerStatus.NOT_SUPPORTED
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> cacheConfig!!.state = InstallReferrerStatus.UNAVAILABLE
                }
                // The connection is ended after every response code, including codes not handled
                // above.
                referrerClient!!.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() {
                referrerClient = null
            }

        })

    }
}
