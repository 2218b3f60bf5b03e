/*
 * Sets the WebView user-agent suffix, then registers the UI, device and data JS API modules with
 * JsApiModuleManager each time onCreate runs; the class holds no state.
 */
package mt.webview

import mt.service.web.JsApiModuleManager
import mt.webview.jsmodule.DataModule
import mt.webview.jsmodule.DeviceModule
import mt.webview.jsmodule.UiModule

import tv.athena.klog.api.KLog

open class WebviewApplication {
    fun onCreate() {
        initJsApiModule()
    }

    private fun initJsApiModule() {
        KLog.info("WebviewApplication", "initJsApiModule")
        WebViewGlobalConfig.setUserAgentSuffix("biugolite")
        JsApiModuleManager.addJsApiModule(UiModule())
        JsApiModuleManager.addJsApiModule(DeviceModule())
        JsApiModuleManager.addJsApiModule(DataModule())
    }

}
