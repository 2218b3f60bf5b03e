/*
 * Serves as the web service entry point. init(application) registers the JS API modules through
 * WebviewApplication. gotoWebView checks its context and URL, resolves an Activity and hands off
 * to WebNavigationUtils. The module methods forward to the ApiModuleManager singleton.
 * tryAppendArgs builds a URL carrying country, language and hdid query parameters.
 */
package mt.webview

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import java.util.Locale

import mt.service.web.IJsApiModule
import mt.service.web.IWebService
import mt.util.ActivityContextUtil
import mt.util.CommonUtils
import mt.util.hiido.HiidoManager
import mt.webview.jsapi.ApiModuleManager

import tv.athena.core.axis.AxisLifecycle
import tv.athena.klog.api.KLog
import tv.athena.util.LocaleUtils

class WebService : IWebService, AxisLifecycle {

    override fun init() {

    }

    override fun init(application: Context) {
        // Each call creates a new WebviewApplication and repeats its module registration.
        WebviewApplication().onCreate()
    }

    override fun unInit() {

    }

    private fun tryAppendArgs(url: String): String {
        var result = url
        try {
            val lastStr = if (result.indexOf("?") == -1) {
                "?"
            } else {
                "&"
            }
            // Locale.US keeps the formatting independent of the device locale.
            val argsStr: String = String.format(
                Locale.US,
                "country=%s&language=%s&hdid=%s",
                CommonUtils.getServerCountry(), LocaleUtils.getLanguage(), HiidoManager.getHiidoId()
            )
            result = result + lastStr + argsStr
        } catch (e: Throwable) {
            // result is reassigned only after formatting succeeds, so any failure returns the URL
            // unchanged.
            KLog.error("WebViewProxy", "Append Args Error!", e)
            return result
        }
        return result
    }

    override fun gotoWebView(context: Context?, url: String?) {
        // This overload delegates with an empty title.
        gotoWebView(context, url, "")
    }

    override fun gotoWebView(
        context: Context?,
        url: String?,
        title: String?
    ) {
        if(context == null){
            KLog.warn("WebService","toJSSupportedWebView error context is null")
            return
        }
        // Non-Activity contexts are mapped through ActivityContextUtil, and whatever it returns is
        // passed on.
        val activityContext = if (context is Activity) {
            context
        } else {
            ActivityContextUtil.getActivityFromContext(context)
        }
        // The context is checked before the URL, so when both are missing only the context warning
        // is logged.
        if(TextUtils.isEmpty(url)){
            KLog.warn("WebService","toJSSupportedWebView error url is empty")
            return
        }
        WebNavigationUtils.toJSSupportedWebView(activityContext, url, title)
    }

    override fun addModule(module: IJsApiModule?) {
        ApiModuleManager.getInstance().addModule(module);
    }

    override fun removeModuleByName(name: String?) {
        ApiModuleManager.getInstance().removeModuleByName(name);
    }

    override fun removeModule(module: IJsApiModule?) {
        ApiModuleManager.getInstance().removeModule(module);
    }

    override fun getModule(name: String?): IJsApiModule {
        return ApiModuleManager.getInstance().getModule(name);
    }
}
