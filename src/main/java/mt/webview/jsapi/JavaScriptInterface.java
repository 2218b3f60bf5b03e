/*
 * Bridges calls from JavaScript into API modules. invoke looks up a module by name in
 * ApiModuleManager, passes it the call with a callback and the weakly held web API object, and
 * returns the module's string result. Later replies go through invokeJSCallback, which posts to
 * the main thread and loads a javascript: URL that calls YYApiCore.invokeWebMethod with the
 * callback id. Once the WebView or web API has been collected, replies are dropped and modules
 * receive a null API. release removes the JS interface from the WebView and releases the module
 * manager.
 */
package mt.webview.jsapi;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;
import mt.service.web.ResultData;
import mt.webview.util.JsonParser;

import tv.athena.klog.api.KLog;

/**
 * Js 调用的 JavaScriptInterface 接口
 */
public class JavaScriptInterface {
    private static final String TAG = "JavaScriptInterface";

    /**
     * The first %s is the quoted callback id. The second is inserted raw into JSON.parse, so
     * callers pass a quoted JSON string: id cb1 with param '{"code":0}' gives
     * invokeWebMethod('cb1',JSON.parse('{"code":0}')). Errors are caught in the page and logged to
     * the console.
     */
    public static final String INVOKE_WEB_METHOD = "javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}";

    private WeakReference<WebView> webViewHolder = null;

    private WeakReference<IJsSupportWebApi> jsWebApiHodler = null;

    //V2
    private ApiModuleManager v2ApiModuleManager = new ApiModuleManager();
    private Handler mtHandler;

    public JavaScriptInterface(WebView webView, IJsSupportWebApi iJsSupportWebApi) {
        mtHandler = new Handler(Looper.getMainLooper());
        if (null != webView) {
            webViewHolder = new WeakReference<>(webView);
        }
        if (null != iJsSupportWebApi) {
            jsWebApiHodler = new WeakReference<>(iJsSupportWebApi);
        }
    }

    /**
     * A null or empty id yields a null callback, so modules must accept a missing callback.
     */
    private IJsApiModule.IJSCallback genJSCallback(final String callbackId) {
        if (null != callbackId && callbackId.length() > 0) {
            return new IJsApiModule.IJSCallback() {
                @Override
                public void invokeCallback(String jsonParam) {
                    invokeJSCallback(callbackId, jsonParam);
                }
            };
        }

        return null;
    }

    private void invokeJSCallback(final String callbackId, final String jsonParam) {
        if (null != webViewHolder) {
            final WebView webView = webViewHolder.get();
            if (null != webView) {
                // Posting moves loadUrl onto the main thread, because JavascriptInterface methods
                // run on a WebView background thread.
                mtHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            KLog.info(TAG, "invokeJSCallback jsonParam = %s", jsonParam);
                            webView.loadUrl(String.format(INVOKE_WEB_METHOD, callbackId, jsonParam));
                        } catch (Exception e) {
                            KLog.error(TAG, "", e);
                        }
                    }
                });
            }
        }
    }

    /**
     * 注册客户自己定义的接口
     *
     * @param apiModule 注册到Js回调中的网络或JS端的API处理类
     */
    public void addApiModule(IJsApiModule apiModule) {
        v2ApiModuleManager.addModule(apiModule);
    }


    @JavascriptInterface
    public String invoke(String module, String name, String parameters, String callback) {
        try {
            KLog.info(TAG, "invoke module:" + module + ", name:" + name + ", parameters:" + parameters);

            IJsApiModule apiModule = v2ApiModuleManager.getModule(module);
            if (null != apiModule) {
                //IJsSupportWebApi实际逻辑操作类
                IJsSupportWebApi iJsSupportWebApi = null;

                if (null != jsWebApiHodler) {
                    iJsSupportWebApi = jsWebApiHodler.get();
                }
                KLog.info(TAG, "invoke methodName:" + name);
                return apiModule.invoke(name, parameters, genJSCallback(callback), iJsSupportWebApi);
            }
        } catch (Throwable e) {
            KLog.error(TAG, "invoke module = " + module + ", name = " + name + ", parameters = " + parameters + ", error happen e = " + e, e);
        }

        // Reached when the module name is unknown or the module throws; the page then gets a JSON
        // result with code -1.
        ResultData<String> callBack = new ResultData<>(-1, "", "");
        return JsonParser.toJson(callBack);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void release() {
        if (null != webViewHolder) {
            WebView webView = webViewHolder.get();
            if (null != webView) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    webView.removeJavascriptInterface("AndroidJSInterfaceV2");
                }
            }
        }

        if (null != v2ApiModuleManager) {
            v2ApiModuleManager.release();
        }
    }

    public void removeApiModule(String moduleName) {
        v2ApiModuleManager.removeModuleByName(moduleName);
    }
}
