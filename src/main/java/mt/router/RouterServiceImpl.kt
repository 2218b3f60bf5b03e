/*
 * Routes app deep links. isRouterScheme decides whether a URL belongs to the app by its host and
 * scheme. navigation reads the query parameters into a map and picks a target from the "action"
 * value, calling material or web services looked up through Axis. Any unrecognised action goes to
 * jump(String), which parses a java.net.URI and passes it to jump(URI) to split the query. Neither
 * the class nor its companion keeps any per-call state.
 */
package mt.router

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import java.net.URI
import java.net.URISyntaxException
import mt.service.router.IRouterService
import mt.service.template.IMaterialService
import mt.service.web.IWebService
import mt.util.StringUtil
import mt.util.UrlStringUtils
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class RouterServiceImpl : IRouterService {
    companion object {
        private var TAG = "ArouterServiceImpl"
    }

    override fun isRouterScheme(context: Context, url: String): Boolean {
        // An empty string is rejected here, so isRouterScheme returns false without parsing.
        val empty = TextUtils.isEmpty(url)
        if (!empty) {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            // authority includes any port or user info, so "app.example:8080" does not match the
            // host checks below.
            val host = uri.authority
            return "app.example".equals(host, true) || "biugo".equals(scheme, true) && "link.example".equals(host, true)
        }
        return false
    }

    override fun jump(url: String?) {
        try {
            // A malformed string such as one containing a space throws URISyntaxException, which
            // is logged and swallowed, so callers get no failure signal.
            jump(URI(url))
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            KLog.w("NavigationUtils", "url is not valid")
        }
    }

    override fun navigation(context: Context, url: String) {
        val map = UrlStringUtils.urlrequest(url)
        for (entry in map.entries) {
            // Every parsed parameter is logged at error level before any routing.
            KLog.e(TAG, "key = " + entry.key + ", value = " + entry.value)
        }
        // Without an "action" parameter there is nothing to route
        if (map.isEmpty() || !map.containsKey("action")) {
            return
        }
        when(map["action"]) {
            "showIntro" -> {
                // Both id spellings are concatenated, so bi_id=12 alone gives "12", bid=7 alone
                // gives "7", and neither gives "".
                val biId = (map["bi_id"] ?: "") + (map["bid"] ?: "")
                Axis.getService(IMaterialService::class.java)?.showIntro(biId,context)
            }
            "domake" -> {
                val biId = (map["bi_id"] ?: "") + (map["bid"] ?: "")
                val params = mutableMapOf<String, Any>()
                params["bi_id"] = biId
                // Missing or non-numeric values fall back to defaults: position=abc becomes 0, a
                // missing from becomes 99, and a missing pushId becomes -1.
                params["position"] = map["position"]?.toIntOrNull() ?: 0
                params["from"] = map["from"]?.toIntOrNull() ?: 99
                params["tabtype"] = map["tabtype"] ?: ""
                params["pushId"] = map["pushId"]?.toLongOrNull() ?: -1L
                Axis.getService(IMaterialService::class.java)?.domake(bi_id = biId, params = params)
            }
            "tab" -> {

            }
            "template" -> {

            }
            "web" -> {
                var url = map["url"] ?: ""
                var title = map["title"] ?: ""

                // A missing url or title is passed as an empty string rather than skipping the
                // call.
                Axis.getService(IWebService::class.java)?.gotoWebView(context, url, title)
            }
            else -> {
                // The full original URL, not the parsed map, is handed to jump.
                jump(url)
            }
        }

    }

    override fun jump(uri: URI) {
        try {
            val path = uri.path
            val query = uri.query
            // A URI without a query leaves query null, and the resulting exception lands in the
            // catch below.
            val kvList = query.split("&")
            var extraMap = HashMap<String, String>()
            for (index in kvList.indices) {
                // Empty segments, such as the one between "&&", are skipped.
                if (!StringUtil.isEmpty(kvList[index])) {
                    val key = kvList[index].split("=")[0]
                    // A segment without "=" throws IndexOutOfBoundsException, caught below; in
                    // "a=b=c" only "b" is kept as the value.
                    val value = kvList[index].split("=")[1]
                    extraMap[key] = value
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            KLog.w("NavigationUtils", "jump fail, msg=" + e.localizedMessage)
        }
    }

    override fun init(context: Context) {
    }

}
