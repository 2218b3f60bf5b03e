package mt.service.web

import mt.webview.jsapi.ApiModuleManager

/**
 * The app-wide registry of JS bridge modules that every page's bridge gets: the same store
 * IWebService.addModule writes.
 */
object JsApiModuleManager {
    fun addJsApiModule(module: IJsApiModule) {
        ApiModuleManager.getInstance().addModule(module)
    }

    fun getAll(): Map<String, IJsApiModule> = ApiModuleManager.getInstance().getAll()
}
