/*
 * Routes JavaScript bridge calls for the "ui" module to nine private IJsApiMethod objects by name,
 * and returns a serialized ResultData string to the bridge. Each method reads its JSON param,
 * calls into IJsSupportWebApi, and answers through the return value, the callback, or both. Calls
 * that change the navigation bar post their work to the activity's UI thread and set code -1 when
 * no activity exists. The picture-selection and file-save methods hand the callback to webApi
 * instead of invoking it. Three method results and any unknown method name are wrapped again in a
 * ResultData with code -1.
 */
package mt.webview.jsmodule

import android.app.Activity
import java.util.regex.Pattern
import mt.service.router.IRouterService
import mt.service.web.IJsApiModule
import mt.service.web.IJsApiModule.IJSCallback
import mt.service.web.IJsApiModule.IJsApiMethod
import mt.service.web.IJsSupportWebApi
import mt.service.web.ResultData
import org.json.JSONObject
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.JsonUtils

/**
 * UI 相关的 JS 接口模块
 */
class UiModule : IJsApiModule {
    val TAG = "UiModule"
    val MODULE_NAME = "ui"
    private val pattern = Pattern.compile(".+?,")

    override fun moduleName(): String {
        return MODULE_NAME
    }

    private fun getCountryHost(): String {
        return ""
    }

    /**
     * Each branch compares against the target's own methodName(), so changing a methodName string
     * changes the name JavaScript must use. Branches that use return skip the final wrapping; the
     * others fall through to it.
     */
    override fun invoke(
        method: String,
        param: String,
        callback: IJsApiModule.IJSCallback?,
        webApi: IJsSupportWebApi
    ): String {
        KLog.info(TAG, "invoke method=%s, param=%s", method, param)
        // showShareDialog、setNavigationBar 的结果会被包装进 code 为 -1 的 ResultData
        val result = when {
            method == showShareDialog.methodName() -> showShareDialog.invoke(param, callback, webApi)
            method == setNavigationBar.methodName() -> setNavigationBar.invoke(param, callback, webApi)
            method == gotoMethod.methodName() -> return gotoMethod.invoke(param, callback, webApi)
            // The callback still receives setPullRefreshEnable's own JSON, but the value returned
            // to the bridge becomes ResultData(-1, "", "").
            method == setPullRefreshEnable.methodName() -> {
                setPullRefreshEnable.invoke(
                    param,
                    callback,
                    webApi
                )
                ""
            }
            method == hideNavigationBar.methodName() ->
                return hideNavigationBar.invoke(
                    param,
                    callback,
                    webApi
                )
            method == doNavigationBack.methodName() -> return doNavigationBack.invoke(param, callback, webApi)
            method == showSelectPicturePage.methodName() ->
                return showSelectPicturePage.invoke(
                    param,
                    callback,
                    webApi
                )
            method == startSharePage.methodName() -> return startSharePage.invoke(param, callback, webApi)
            method == saveFileToLocal.methodName() -> return saveFileToLocal.invoke(param, callback, webApi)
            else -> {
                ""
            }
        }
        // The !! throws NullPointerException to the bridge caller if JsonUtils.toJson returns
        // null.
        return JsonUtils.toJson(ResultData(-1, result, ""))!!
    }

    /**
     * Ignores param and webApi, and replies with a default ResultData twice: once through the
     * callback and once as the return value, which invoke then wraps with code -1.
     */
    private val showShareDialog = object : IJsApiMethod {

        override fun invoke(param: String,
                            callback: IJSCallback?,
                            webApi: IJsSupportWebApi): String {
            val data = ResultData<String>()
            val postData = JsonUtils.toJson(data)

            if (callback != null) {
                // The JSON is wrapped in single quotes before it goes to invokeCallback; the other
                // methods use the same form.
                callback.invokeCallback("'$postData'")
            }

            return postData!!
        }

        override fun methodName(): String {
            return "showShareDialog"
        }
    }

    private val setNavigationBar = object : IJsApiMethod {

        override fun invoke(param: String,
                            callback: IJSCallback?,
                            webApi: IJsSupportWebApi): String {
            KLog.debug(TAG, "invoke setNavigationBar")
            val data = ResultData<String>()
            // The returned JSON is built before the posted UI-thread work runs, so its code only
            // shows whether an activity was present. The callback goes to webApi.setNavigationBar
            // and is not called here.
            val activity: Activity? = webApi.getActivity()
            if (activity != null) {
                activity.runOnUiThread {
                    webApi.setNavigationBar(param, callback)
                }
            } else {
                KLog.error(TAG, "invalid context.")
                // With no activity the callback is never used, so the page only sees the -1 code
                // in the returned value.
                data.code = -1
            }

            val postData = JsonUtils.toJson(data)

            return postData!!
        }

        override fun methodName(): String {
            return "setNavigationBar"
        }
    }

    private val hideNavigationBar = object : IJsApiMethod {

        override fun invoke(param: String,
                            callback: IJSCallback?,
                            webApi: IJsSupportWebApi): String {
            KLog.debug(TAG, "invoke hideNavigationBar")
            val data = ResultData<String>()
            val activity: Activity? = webApi.getActivity()
            // The callback below fires right away, usually before hideNavigationBar has run on the
            // UI thread, so a success code does not mean the bar is already hidden.
            if (activity != null) {
                activity.runOnUiThread {
                    webApi.hideNavigationBar()
                }
            } else {
                KLog.error(TAG, "invalid context.")
                data.code = -1
            }

            val postData = JsonUtils.toJson(data)

            if (callback != null) {
                callback.invokeCallback("'$postData'")
            }

            return postData!!
        }

        override fun methodName(): String {
            return "hideNavigationBar"
        }
    }

    private val doNavigationBack = object : IJsApiMethod {

        override fun invoke(param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String {
            KLog.debug(TAG, "invoke doNavigationBack")
            val data = ResultData<String>()
            val activity: Activity? = webApi.getActivity()
            // This follows the hideNavigationBar pattern: the back action is posted to the UI
            // thread, and the callback is answered immediately.
            if (activity != null) {
                activity.runOnUiThread {
                    webApi.doNavigationBack()
                }
            } else {
                KLog.error(TAG, "invalid context.")
                data.code = -1
            }

            val postData = JsonUtils.toJson(data)

            if (callback != null) {
                callback.invokeCallback("'$postData'")
            }

            return postData!!
        }

        override fun methodName(): String {
            return "doNavigationBack"
        }
    }

    private val gotoMethod : IJsApiMethod = object : IJsApiMethod {

        override fun invoke(param: String,
                            callback: IJSCallback?,
                            webApi: IJsSupportWebApi): String {
            val data = ResultData<String>()
            try {
                // The param is expected to look like {"uri":"..."}; a missing uri becomes "", and
                // that is still passed to navigation. Parse or navigation exceptions are only
                // logged, so the reply keeps the default code either way.
                val jsonObject = JSONObject(param)
                val uri = jsonObject.optString("uri", "")
                KLog.info(TAG, "goto uri:$param")
                val routerService = Axis.getService(IRouterService::class.java)
                // If no IRouterService is registered in Axis, the safe call skips navigation
                // silently. getActivity() is passed as-is and may be null.
                routerService?.navigation(webApi.getActivity(), uri)
            } catch (e: Exception) {
                KLog.warn(TAG, "goto error = %s", e.toString())
            }

            val postData = JsonUtils.toJson(data)

            if (callback != null) {
                callback.invokeCallback("'$postData'")
            }

            return postData!!
        }

        override fun methodName(): String {
            return "goto"
        }
    }

    private val setPullRefreshEnable = object : IJsApiMethod {

        override fun invoke(param: String,
                            callback: IJSCallback?,
                            webApi: IJsSupportWebApi): String {
            val data = ResultData<String>()
            try {
                val jsonObject = JSONObject(param)
                // optBoolean without a default yields false when the key is missing, so {}
                // disables pull refresh. Unlike the navigation-bar methods, this call is not
                // posted to the UI thread.
                val isRefresh = jsonObject.optBoolean("isRefresh")
                webApi.enablePullRefresh(isRefresh)
            } catch (e: Exception) {
                KLog.warn(TAG, "setPullRefreshEnable error = %s", e.toString())
            }

            val postData = JsonUtils.toJson(data)

            if (callback != null) {
                callback.invokeCallback("'$postData'")
            }

            return postData!!
        }

        override fun methodName(): String {
            return "setPullRefreshEnable"
        }
    }

    private val showSelectPicturePage = object :IJsApiMethod{
        override fun invoke(
            param: String,
            callback: IJsApiModule.IJSCallback?,
            webApi: IJsSupportWebApi
        ): String {
            // The param is ignored. The immediate return carries only the default ResultData; the
            // callback is stored in webApi and not invoked here, so with a null callback nothing
            // is registered.
            val data = ResultData<String>()
            val postData = JsonUtils.toJson(data)

            if(callback != null){
                KLog.warn(TAG, "invoke callBack:$callback")
                webApi.registerCallBack(callback)
            }
            return postData!!
        }

        override fun methodName(): String {
            return "showSelectPicturePage"
        }
    }

    /**
     * This behaves like showShareDialog, but invoke returns its JSON unwrapped, so the bridge sees
     * the default code instead of -1.
     */
    private val startSharePage = object : IJsApiMethod {

        override fun invoke(
            param: String,
            callback: IJSCallback?,
            webApi: IJsSupportWebApi
        ): String {
            val data = ResultData<String>()
            val postData = JsonUtils.toJson(data)

            if (callback != null) {
                callback.invokeCallback("'$postData'")
            }

            return postData!!
        }

        override fun methodName(): String {
            return "startSharePage"
        }
    }

    //保存 Base64 图片到本地
    private val saveFileToLocal = object :IJsApiMethod{
        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            val data = ResultData<String>()
            // Unlike goto and setPullRefreshEnable, this parse is outside any try, so a malformed
            // param throws JSONException out of invoke. A missing "image" key passes "" to
            // saveFileToLocal.
            val jsonObject = JSONObject(param)
            val path = jsonObject.optString("image")
            if(callback != null){
                KLog.warn(TAG, "invoke callBack:$callback")
                // The callback is registered with webApi before the save is started, and, as with
                // showSelectPicturePage, it is not invoked by this method.
                webApi.registerCallBack(callback)
            }
            webApi.saveFileToLocal(path)

            val postData = JsonUtils.toJson(data)
            return postData!!
        }

        override fun methodName(): String {
            return "saveFileToLocal"
        }

    }

    /**
     * No module state needs clearing here. The callbacks registered by the picture and save
     * methods are held by webApi, not by this class.
     */
    override fun release() {
    }
}
