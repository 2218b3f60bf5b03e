/*
 * Declares what a web-page fragment offers its host: its WebView, loading URLs and scripts,
 * pull-to-refresh control, a loading indicator and download handling. It also lets the host
 * register JS interfaces, JS API modules and the web API object those modules receive.
 */
package mt.webview.fragment;

import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;

public interface IWebViewFragment {
    WebView getWebView();

    /**
     * 加载url
     */
    void loadUrl(String url);

    /**
     * 加載Javascript
     */
    void loadJavaScript(String code, ValueCallback<String> callback);

    /**
     * 設置是否可以進行上拉刷新下拉刷新
     */
    void setEnablePullRefresh(boolean enabled);

    /**
     * 開啟或關閉下拉刷新
     */
    void enablePullRefresh(boolean enabled);

    /**
     * 添加自定義的JsInterface到JS
     */
    void addJsInterface(Object jsInterface, String name);

    /**
     * 設置 WebviewUIClient
     */
    void setWebViewUIClient(IWebViewUIClient uiClient);

    /**
     * 添加模塊的JS API
     */
    void addJsApiModule(IJsApiModule jsApiModule);

    /**
     * 添加WebInterface到JS
     */
    void setIJsSupportWebApi(IJsSupportWebApi api);

    /**
     * 隱藏等待框
     */
    void hideLoading();

    /**
     * 顯示等待框
     */
    void showLoadingDialog();

    /**
     * 設置Web的下載監聽器
     */
    void setDownloadListener(DownloadListener l);

}
