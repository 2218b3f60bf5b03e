package mt.service.web

import android.content.Context

/**
 * In-app web pages and their JS bridge modules (Axis service).
 */
interface IWebService {
    fun init(application: Context)

    fun gotoWebView(context: Context?, url: String?)

    fun gotoWebView(context: Context?, url: String?, title: String?)

    fun addModule(module: IJsApiModule?)

    fun removeModuleByName(name: String?)

    fun removeModule(module: IJsApiModule?)

    fun getModule(name: String?): IJsApiModule
}
