/*
 * Hosts a WebView inside a Fragment. The factory methods store a start URL, passed through
 * HttpsParser.convertToHttps, and an optional feature bitmask in the arguments; onCreate copies
 * them into mBundle, and onCreateView inflates the layout once and then runs initView,
 * initListener and initData in that order, so settings, clients and script interfaces are in place
 * before the first load. The WebViewClient and WebChromeClient keep mCurrentUrl up to date, send
 * non-network schemes to other apps, show a local error page, and drive the progress bar and
 * loading view. File-chooser requests pass a storage permission check, open a system chooser with
 * request code 2001, and are answered through the stored ValueCallback in onActivityResult. Other
 * activity results are turned into base64 image JSON by ScheduledTask, posted back to the main
 * thread through mHandler, and delivered to the page as javascript: URLs.
 */
package mt.webview.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import mt.service.router.IRouterService;
import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;
import mt.service.web.JsApiModuleManager;
import mt.util.BasicConfig;
import mt.util.http.httpsparser.HttpsParser;
import mt.util.loadingView.CommonLoadingView;
import mt.util.permission.PermissionCallback;
import mt.util.permission.RequestPermissionHelper;
import mt.util.taskexecutor.YYTaskExecutor;
import mt.util.toast.ToastUtil;
import mt.util.widget.dialog.DialogUtil;
import mt.webview.R;
import mt.webview.WebViewGlobalConfig;
import mt.webview.jsapi.JavaScriptInterface;
import mt.webview.model.WebViewFeature;
import mt.webview.util.ScheduledTask;
import mt.webview.util.WebViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.FP;

public class WebViewFragment extends Fragment implements IWebViewFragment {
    private static final String TAG = "WebViewFragment";
    /**
     * Name under which a JsOperation is exposed to page script when feature bit 1 is set;
     * onDestroy removes the interface under this same name.
     */
    private static final String JS_OPERATION_YY_CLIENT = "YYClient";
    /**
     * Script name for mJsInterfaceV2, which setJsModuleApi registers.
     */
    private static final String ANDROID_JS_INTERFACE_V_2 = "AndroidJSInterfaceV2";
    /**
     * Argument key for the start URL. The URL is read again when the page navigates to
     * ERR_RELOAD_PAGE, and by onResume as a fallback when mCurrentUrl is null.
     */
    public static final String LOAD_URL = "load_url";

    /**
     * Argument key for the int feature bitmask. Bundle.getInt returns 0 when the key is absent,
     * and initView treats 0 as "keep the WebViewFeature defaults".
     */
    public static final String WEB_VIEW_FEATURE = "web_view_feature";
    private static final String WEB_VIEW_PULL = "WEB_VIEW_PULL";
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Local asset page loaded by onReceivedError. loadUrlInner finishes the activity instead of
     * reloading it, and a back key press while it is shown also finishes the activity.
     */
    public static final String ERR_PAGE = "file:///android_asset/web_error.html";
    /**
     * Sentinel URL that shouldOverrideUrlLoading never lets the WebView open: navigating to it
     * reloads the LOAD_URL argument instead. A back key press on it also finishes the activity.
     */
    private static final String ERR_RELOAD_PAGE = "http://wp.webhost.example/?action=errReload";

    /**
     * Two %s slots: the callback type and a JSON text. The JSON is placed between single quotes
     * and parsed with JSON.parse in the page, so it must not contain an unescaped single quote.
     */
    private static final String RESULT_TO_WEB =
            "javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}";

    /**
     * Four %s slots: type, numeric code, message and data. For example, format(..., 0, 2, "",
     * "[]") yields unifiedResultToWeb('0','{"code":2,"message":"","data":[]}').
     */
    private static final String RESULT_TO_WEB_STRING =
            "javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}";
    private static final String INVOKE_WEB_METHOD =
            "javascript:try{window.appCallBack(%s)}catch(e){if(console)console.log(e)}";

    /**
     * The client fields below are created lazily and then reused, so a repeated setWebViewClient,
     * setWebChromeClient or setDownLoadListener call installs the same instance again.
     */
    private WebView mWebView;
    private WebChromeClient mChromeClient;
    private WebViewClient mWebViewClient;
    private DownloadListener mDownloadListener;

    /**
     * 用于上传图片
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser. onActivityResult answers this one before
     * uploadMessage when both are set, and clears it after answering so a callback is answered
     * only once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Created lazily in checkPermission. onRequestPermissionsResult and onActivityResult forward
     * to it only after it exists.
     */
    private RequestPermissionHelper permissionHelper;
    private ProgressBar progressBar;
    private String accessType;

    /**
     * When true, onReceivedSslError proceeds without showing a dialog. Both dialog buttons set it
     * back to false.
     */
    private boolean ignoreSslError = false;

    /**
     * Optional receiver for page-start, page-finish, title and navigation events. Every use is
     * null-checked, so it may be set or cleared at any time.
     */
    private IWebViewUIClient mIWebViewUIClient;
    /**
     * Handed to JavaScriptInterface in setJsModuleApi during the first onCreateView, so it only
     * takes effect if it is set before the view is created.
     */
    private IJsSupportWebApi mJsSupportWebbApi;


    /**
     * 相当于RootView
     */
    protected View mRootView;

    private View mContainer;

    /**
     * Fragment arguments captured in onCreate. initView and initData read it without a null check,
     * so the fragment must be built through one of the newInstance factories.
     */
    private Bundle mBundle;

    /**
     * Overwritten from feature bit 32 in applyWebViewFeature before initData reads it.
     */
    private boolean mIsShowLoading = true;
    private String mCurrentUrl;

    /**
     * Main-looper handler. Results computed inside ScheduledTask are posted through it, so the
     * WebView is only touched on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The first onResume follows straight after initData has loaded the page, so onResume skips
     * its reload check once.
     */
    private boolean isFirstLoadUrl = true;

    private CommonLoadingView mLoadingView;

    /**
     * Disposed in onDestroy if it is still active.
     */
    private Disposable mUploadDisposal = null;
    /**
     * Created in setJsModuleApi. addJsApiModule drops modules that arrive while this is still
     * null.
     */
    private JavaScriptInterface mJsInterfaceV2;

    /**
     * 设置当前WebView的特性
     */
    private final WebViewFeature mWebViewFeature = new WebViewFeature();

    /**
     * Saved-state key for the URL stored by onSaveInstanceState.
     */
    private static final String CURRENT_URL = "current_url";

    /**
     * Builds the fragment with a start URL only; without a feature value in the arguments,
     * mWebViewFeature keeps its defaults.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WebViewFragment.LOAD_URL, HttpsParser.convertToHttps(url));
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Stores feature.getFeatureValue() in the arguments, so feature must be non-null.
     */
    public static WebViewFragment newInstance(String url, WebViewFeature feature) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WebViewFragment.LOAD_URL, HttpsParser.convertToHttps(url));
        bundle.putInt(WEB_VIEW_FEATURE, feature.getFeatureValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param url          页面url
     * @param featureValue 对应 {@link WebViewFeature#getFeatureValue()}
     */
    public static WebViewFragment newInstance(String url, int featureValue) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WebViewFragment.LOAD_URL, HttpsParser.convertToHttps(url));
        bundle.putInt(WEB_VIEW_FEATURE, featureValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setEnablePullRefresh(boolean enable) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached and reused, so the WebView and its page survive when the
        // fragment's view is torn down and created again; the init chain runs only on the first
        // inflation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_fragment_web, container, false);
            initView(savedInstanceState);
            initView();//初始化View
            initListener();
            initData();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * Restores the URL saved by onSaveInstanceState. initData runs later in the same chain and
     * overwrites mCurrentUrl with the argument URL.
     */
    protected void initView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentUrl = HttpsParser.convertToHttps(savedInstanceState.getString(CURRENT_URL));
        }
    }

    protected void initView() {
        // JavaScript and DOM storage are enabled here. applyWebViewFeature runs next and turns
        // JavaScript off again when feature bit 1 is not set.
        mWebView = mRootView.findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Zero, which is also what an absent key gives, leaves the default feature set untouched.
        int mWebFeatureFlag = mBundle.getInt(WEB_VIEW_FEATURE);
        if (mWebFeatureFlag != 0) {
            mWebViewFeature.setFeatureValue(mWebFeatureFlag);
        }
        progressBar = mRootView.findViewById(R.id.progress_pb);
    }

    protected void initListener() {
        // Order matters: applyWebViewFeature needs mWebView from initView and sets mIsShowLoading
        // before initData reads it, and the script interface and clients must be attached before
        // the first load in initData.
        applyWebViewFeature();
        setJsModuleApi();
        setWebViewClient();
        setWebChromeClient();
    }

    protected void initData() {
        // loadUrl shows a toast and returns without loading when this argument is empty or absent.
        mCurrentUrl = mBundle.getString(LOAD_URL);
        loadUrl(mCurrentUrl);
        if (mIsShowLoading) {
            showLoadingDialog();
        }
    }

    @Override
    public void setIJsSupportWebApi(IJsSupportWebApi jsSupportWebApi) {
        this.mJsSupportWebbApi = jsSupportWebApi;
    }

    @Override
    public void setWebViewUIClient(@Nullable IWebViewUIClient iWebViewUIClient) {
        mIWebViewUIClient = iWebViewUIClient;
    }

    @Override
    public void addJsApiModule(@NonNull IJsApiModule apiModule) {
        // Modules registered in JsApiModuleManager are added automatically in setJsModuleApi; this
        // method only adds extra modules once the view exists.
        if (mJsInterfaceV2 != null) {
            mJsInterfaceV2.addApiModule(apiModule);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applyWebViewFeature() {
        if (mWebView == null) {
            KLog.error(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }
        //设置加载状态
        if (mWebViewFeature.isSupportFeature(32)) {
            mIsShowLoading = true;
        } else {
            mIsShowLoading = false;
        }
        //设置背景透明
        if (mWebViewFeature.isSupportFeature(16)) {
            // Color 0 is fully transparent ARGB, and the background drawable's alpha is zeroed as
            // well when one exists.
            mWebView.setBackgroundColor(0);
            if (mWebView.getBackground() != null) {
                mWebView.getBackground().setAlpha(0);
            }
        }
        //设置js接口
        try {
            // Without bit 1 JavaScript is disabled for the whole page, which also stops page
            // script from reaching the AndroidJSInterfaceV2 object registered later.
            if (mWebViewFeature.isSupportFeature(1)) {
                mWebView.addJavascriptInterface(new JsOperation(getActivity()), JS_OPERATION_YY_CLIENT);
                mWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                mWebView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable e) {
            KLog.info(TAG, "", e);
        }
        //设置缓存模式
        if (mWebViewFeature.isSupportFeature(2)) {
            if (Build.VERSION.SDK_INT >= 11) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        //清空表单
        if (mWebViewFeature.isSupportFeature(4)) {
            mWebView.clearFormData();
        }
        //清除历史
        if (mWebViewFeature.isSupportFeature(8)) {
            mWebView.clearHistory();
        }

        //设置默认属性
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); //MIXED_CONTENT_NEVER_ALLOW
        }
        // The global suffix is appended after a single space to the WebView's default user agent;
        // an empty suffix leaves the agent unchanged.
        if (!TextUtils.isEmpty(WebViewGlobalConfig.INSTANCE.getUserAgentSuffix())) {
            String userAgent = mWebView.getSettings().getUserAgentString() + " " + WebViewGlobalConfig.INSTANCE.getUserAgentSuffix();
            mWebView.getSettings().setUserAgentString(userAgent);
        }

        // 网页缩放适配手机屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        //设置调试模式
        if (BasicConfig.getInstance().isDebuggable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }


    /**
     * Installed from onPageFinished. The default listener is created only when none was set
     * through setDownloadListener; it hands the download URL to any activity that resolves
     * ACTION_VIEW and shows a toast when none does.
     */
    protected void setDownLoadListener() {
        if (mWebView == null) {
            return;
        }
        if (mDownloadListener == null) {
            mDownloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> {
                KLog.info(TAG, "url=" + url);
                KLog.info(TAG, "userAgent=" + userAgent);
                KLog.info(TAG, "contentDisposition=" + contentDisposition);
                KLog.info(TAG, "mimetype=" + mimetype);
                KLog.info(TAG, "contentLength=" + contentLength);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (getActivity() != null) {
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        KLog.info(TAG, "can not found activity by this intent:" + intent);
                        Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
        // Installed again on every call, so a listener stored through setDownloadListener takes
        // effect at the next page finish.
        mWebView.setDownloadListener(mDownloadListener);
    }


    protected void setWebViewClient() {
        if (mWebView == null) {
            return;
        }
        if (mWebViewClient == null) {
            mWebViewClient = new WebViewClient() {
                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    // The UI client is notified before the superclass and before mCurrentUrl is
                    // updated.
                    if (mIWebViewUIClient != null) {
                        mIWebViewUIClient.onPageStarted(webView, url, bitmap);
                    }
                    super.onPageStarted(webView, url, bitmap);

                    // 本地页面不记为当前url
                    if (url != null && !url.contains("file://")) {
                        mCurrentUrl = url;
                    }
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    if (mIWebViewUIClient != null) {
                        mIWebViewUIClient.onPageFinished(webView, url);
                    }
                    // The download listener is attached on each page finish, and the loading view
                    // opened by initData is hidden here.
                    setDownLoadListener();
                    hideLoading();
                }


                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    KLog.info(TAG, "shouldInterceptRequest " + request.getUrl());
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // For example, "tel:123" fails isNetworkScheme, so openThirdPartApp runs and
                    // true stops the WebView from loading it.
                    if (!isNetworkScheme(url)) {
                        //打开三方的Activity
                        openThirdPartApp(getContext(), url);
                        return true;
                    } else if (url.equals(ERR_RELOAD_PAGE)) {
                        loadUrl(mBundle.getString(WebViewFragment.LOAD_URL));
                        return true;
                    }
                    boolean interceptUrlLoading = false;
                    if (mIWebViewUIClient != null) {
                        interceptUrlLoading = mIWebViewUIClient.shouldOverrideUrlLoading(view, url);
                    }
                    if (interceptUrlLoading) {
                        return true;
                    }
                    // mCurrentUrl is only updated after the UI client has declined the URL, so a
                    // URL it consumes is not recorded.
                    if (!FP.empty(url) && url.startsWith("http")) {
                        mCurrentUrl = url;
                    }
                    // Loading the URL explicitly and returning true keeps the navigation in this
                    // WebView instead of handing it to the system.
                    if (null != view && !FP.empty(url) && (url.startsWith("http://")
                            || url.startsWith("https://"))) {
                        view.loadUrl(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, final String description, String failingUrl) {
                    if (!WebViewFragment.ERR_PAGE.equalsIgnoreCase(mWebView.getUrl())) {
                        loadUrl(ERR_PAGE);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    KLog.error(TAG, "onReceivedSslError error=" + error);
                    // Errors after the dialog are logged with the host parsed from the failing
                    // URL; a malformed URL only prints a stack trace.
                    if (ignoreSslError) {
                        handler.proceed();
                        return;
                    }
                    if (error != null && error.getUrl() != null) {
                        String url = error.getUrl();
                        try {
                            URL u = new URL(url);
                            String s = u.getHost();
                            KLog.info(TAG, "onReceivedSslError:%s", s);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    Activity act = null;
                    // The dialog needs an Activity: the WebView's context is used when it is one,
                    // otherwise the fragment's activity.
                    if (view != null && view.getContext() instanceof Activity) {
                        act = (Activity) view.getContext();
                    } else if (mWebView != null) {
                        act = getActivity();
                    }

                    if (act == null) {
                        return;
                    }
                    DialogUtil.showOkCancelDialog(
                            act,
                            BasicConfig.getInstance().getAppContext().getString(R.string.webview_ssl_error_tittle),
                            BasicConfig.getInstance().getAppContext().getString(R.string.webview_ssl_error_content),
                            BasicConfig.getInstance().getAppContext().getString(R.string.ms_yes),
                            BasicConfig.getInstance().getAppContext().getString(R.string.ms_no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A which value of 0 is taken as the confirming button and
                                    // proceeds with the load; any other value cancels it.
                                    if (which == 0) {
                                        KLog.info(TAG, "onReceivedSslError onOk");
                                        ignoreSslError = false;
                                        handler.proceed();
                                    } else {
                                        KLog.info(TAG, "onReceivedSslError onCancel");
                                        ignoreSslError = false;
                                        handler.cancel();
                                    }
                                }
                            }, false);
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    // A back key press on the error page or on the reload sentinel finishes the
                    // hosting activity; getActivity() is assumed to be attached here.
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (ERR_PAGE.equals(view.getUrl())
                            || ERR_RELOAD_PAGE.equals(view.getUrl()))) {
                        WebViewFragment.this.getActivity().finish();
                        return true;
                    }

                    //屏蔽WebView 上的back键
                    switch (event.getKeyCode()) {
                        // Any other back key press is consumed, so the WebView never navigates
                        // back on its own.
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                    }
                    return super.shouldOverrideKeyEvent(view, event);
                }
            };
        }
        mWebView.setWebViewClient(mWebViewClient);
    }

    protected void setWebChromeClient() {
        if (mWebView == null) {
            return;
        }
        if (mChromeClient == null) {
            mChromeClient = new WebChromeClient() {
                // 加载进度 回调
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // A value of 100 means the load is complete and hides the bar; any other value
                    // shows it and sets its progress.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }

                // Title 回调
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (mIWebViewUIClient != null) {
                        mIWebViewUIClient.onReceivedTitle(view, title);
                    }
                    super.onReceivedTitle(view, title);
                }


                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 FileChooserParams fileChooserParams) {
                    // The callback is stored before the permission request; it is answered later
                    // by onActivityResultAboveL, or with null by noPermission.
                    uploadMessageAboveL = filePathCallback;
                    String acceptType = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (fileChooserParams != null && null != fileChooserParams.getAcceptTypes()
                                && fileChooserParams.getAcceptTypes().length > 0) {
                            acceptType = fileChooserParams.getAcceptTypes()[0];
                        }
                        checkPermission(acceptType);
                    } else {
                        checkPermission(acceptType);
                    }

                    return true;
                }

                // These openFileChooser methods carry no @Override; each stores the single-Uri
                // callback and starts the permission check.
                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                            String capture) {
                    uploadMessage = valueCallback;
                    checkPermission(acceptType);
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    uploadMessage = valueCallback;
                    checkPermission(null);
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                    uploadMessage = valueCallback;
                    checkPermission(null);
                }
            };
        }
        mWebView.setWebChromeClient(mChromeClient);
    }


    /**
     * 执行JS脚本
     */
    @Override
    public void loadJavaScript(@NonNull String script, ValueCallback<String> callback) {
        // If evaluateJavascript throws, the script is passed to loadUrl instead, which only runs
        // it when it is a javascript: URL.
        if (mWebView != null) {
            try {
                mWebView.evaluateJavascript(script, callback);
            } catch (Exception e) {
                KLog.error(TAG, "", e);
                KLog.info(TAG, "switch to call loadUrl");
                mWebView.loadUrl(script);
            }
        }
    }


    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    /**
     * 加载url
     */
    @Override
    public void loadUrl(@NonNull String url) {
        // The URL is passed through HttpsParser.convertToHttp before loading; an empty URL shows a
        // toast and loads nothing.
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), "网址不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        KLog.info(TAG, "loadUrl url=" + url);
        loadUrlInner(HttpsParser.convertToHttp(url));
    }

    private void loadUrlInner(String url) {
        if (mWebView == null) {
            return;
        }
        mCurrentUrl = url;
        boolean isSameUrl = mWebView.getUrl() != null && (mCurrentUrl.equals(mWebView.getUrl())
                || mWebView.getUrl().equals(mCurrentUrl + "#/"));

        if (isSameUrl) {
            if (WebViewFragment.ERR_PAGE.compareToIgnoreCase(mCurrentUrl) == 0) {
                getActivity().finish();
                return;
            }
            mWebView.reload();
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        // Has no effect before onCreateView has created the WebView.
        if (mWebView == null) {
            return;
        }
        mWebView.addJavascriptInterface(object, name);
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void enablePullRefresh(boolean enable) {
    }


    /**
     * Object exposed to page script as YYClient. Its one script-callable method finishes the
     * Activity that was attached when applyWebViewFeature ran.
     */
    class JsOperation {
        Activity mActivity;

        JsOperation(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void finishActivity() {
            mActivity.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are captured here, before onCreateView reads them.
        mBundle = getArguments();
    }


    @Override
    public void onResume() {
        // mWebView is used without a null check, which relies on onResume running after
        // onCreateView.
        mWebView.onResume();
        super.onResume();
        if (isFirstLoadUrl) {
            isFirstLoadUrl = false;
            return;
        }
        // When mCurrentUrl is non-null, url equals it and nothing is loaded; only a null
        // mCurrentUrl leads to loading the LOAD_URL argument.
        String url = getCurrentUrl() != null ? getCurrentUrl() : mBundle.getString(WebViewFragment.LOAD_URL);
        if (url != null && !url.equals(mCurrentUrl)) {
            loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        if (mWebView == null) {
            return;
        }
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the WebView's own URL, which can differ from mCurrentUrl, e.g. while the local
        // error page is shown.
        bundle.putString(CURRENT_URL, mWebView.getUrl());
    }

    @Override
    public void onDestroy() {
        // Teardown order: hide loading, remove the YYClient interface and download listener,
        // detach the WebView from its parent, dispose the upload, release the V2 interface and
        // destroy the view. Nulling mWebView afterwards makes the null-checked callbacks and
        // posted tasks skip their work.
        hideLoading();
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                mWebView.removeJavascriptInterface(JS_OPERATION_YY_CLIENT);
            }
            mWebView.setDownloadListener(null);
            ViewGroup mViewGroup = (ViewGroup) mWebView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(mWebView);
            }
            if (mUploadDisposal != null && !mUploadDisposal.isDisposed()) {
                mUploadDisposal.dispose();
            }
            // Errors thrown while releasing the interface or destroying the view are logged, not
            // rethrown, so super.onDestroy still runs.
            try {
                mJsInterfaceV2.release();
                mWebView.destroy();
            } catch (Throwable t) {
                KLog.error(TAG, "webview destroy error!!!", t);
            }
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mContainer != null && mContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 7100 and 7200 return early, so permissionHelper and the picture and web result
        // handlers never see them. 7100 reloads mCurrentUrl and 7200 calls the page function
        // reshPart.
        if (requestCode == 7100) {
            loadUrl(mCurrentUrl);
            return;
        } else if (requestCode == 7200) {
            if (mWebView != null) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {//兼容4.4以下版本
                    mWebView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        mWebView.evaluateJavascript("javascript:reshPart()", null);
                    } catch (Exception e) {
                        KLog.error(TAG, "", e);
                        mWebView.loadUrl("javascript:reshPart()");
                    }
                }
            }
            return;
        } else if (requestCode == 2001) {
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // A null data Intent or any result other than RESULT_OK is delivered as null, which
            // the WebView reads as "no file chosen".
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        // Every code that reaches this point is forwarded to the permission helper, then
        // dispatched by range.
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }

        // 处理拍照/选图回调
        if (requestCode > 6100 && requestCode < 6900) {
            handlePictureTaker(requestCode, resultCode, data);
        } else {
            handleWebActResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理其他通过Actvity调用会带回参数的处理
     *
     * @param requestCode 请求CODE
     * @param resultCode  结果CODE
     * @param data        图片列表
     */
    private void handleWebActResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or empty results are dropped without notifying
        // the page.
        if (data == null || resultCode != -1) {
            return;
        }
        // Encoding images as base64 runs inside ScheduledTask with no delay; only the final
        // loadUrl is posted back to the main thread.
        ScheduledTask.getInstance().scheduledDelayed(() -> {
            int type = 0;
            String json = null;
            // 2010 and 2011 read an array of paths, and 3010 and 3011 read a single path under the
            // same key; each sets the type passed to the page. Other codes leave type 0, which the
            // posted task treats as nothing to send.
            switch (requestCode) {
                case 2010:
                    String[] imgStrArr = data.getStringArrayExtra("portrait_clip_key");
                    json = handleThumbnailRetToWeb(imgStrArr);
                    type = 3;
                    break;
                case 2011:
                    String[] imgStrArr2 = data.getStringArrayExtra("portrait_clip_key");
                    json = handleThumbnailRetToWeb(imgStrArr2);
                    type = 2;
                    break;
                case 3010:
                    String tempImg = data.getStringExtra("portrait_clip_key");
                    json = handleThumbnailRetToWeb(new String[]{tempImg});
                    type = 4;
                    break;
                case 3011:
                    String tempImg2 = data.getStringExtra("portrait_clip_key");
                    json = handleThumbnailRetToWeb(new String[]{tempImg2});
                    type = 5;
                    break;
                default:
                    break;
            }
            Handler handler = mHandler;
            if (handler != null) {
                final String jsonStr = json;
                final int mType = type;
                handler.post(() -> {
                    // Sends nothing when no image converted, the WebView was destroyed meanwhile,
                    // or the request code was not one of the four handled.
                    if (FP.empty(jsonStr) || mWebView == null || mType == 0) {
                        return;
                    }
                    String retJs = String.format(RESULT_TO_WEB, mType, jsonStr);
                    KLog.info(TAG, "[base64ImageToWeb].type=" + mType + ",len=" + retJs.length());
                    mWebView.loadUrl(retJs);
                });
            }
        }, 0);
    }

    /**
     * Converts each path to a thumbnail JSON object, skipping entries that give null. For example,
     * two paths with one failing give a one-element array; an empty result, or empty or null
     * input, returns null.
     */
    private String handleThumbnailRetToWeb(String[] imgs) {
        if (imgs != null && imgs.length > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < imgs.length; i++) {
                JSONObject json = WebViewUtils.handleImgThumbnailToBase64(imgs[i]);
                if (json != null) {
                    array.put(json);
                }
            }
            if (array.length() > 0) {
                KLog.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + array.length());
                return array.toString();
            }
        }
        return null;
    }

    /**
     * 处理系统Chooser带返回值的结果
     *
     * @param requestCode 请求CODE
     * @param resultCode  结果CODE
     * @param data        图片列表
     */
    private void handlePictureTaker(int requestCode, int resultCode, Intent data) {
        if (mWebView == null) {
            return;
        }
        // A cancelled or empty result is reported as type 0, code 2, with an empty data array.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            String retJs = String.format(RESULT_TO_WEB_STRING, 0, 2, "", "[]");
            KLog.info(TAG, "[handlePictureTaker].[cancel]");
            mWebView.loadUrl(retJs);
        } else {
            int type;
            String[] imgPathArr;
            // 6101 and 6103 read an array of paths, and 6102 a single path under the same key. Any
            // other code in the range gets type 0 and an empty array, which then reports code 2.
            switch (requestCode) {
                case 6101:
                    imgPathArr = data.getStringArrayExtra("portrait_clip_key");
                    type = 1;
                    break;
                case 6102:
                    String tempImg = data.getStringExtra("portrait_clip_key");
                    imgPathArr = new String[]{tempImg};
                    type = 2;
                    break;
                case 6103:
                    imgPathArr = data.getStringArrayExtra("portrait_clip_key");
                    type = 3;
                    break;
                default:
                    imgPathArr = new String[0];
                    type = 0;
                    break;
            }
            final String[] saveImgArr = imgPathArr;
            final int mType = type;
            ScheduledTask.getInstance().scheduledDelayed(() -> {
                int resultCode1;
                String retJson;
                // Code 2 with "[]" when there are no paths, otherwise code 1 with the base64 JSON
                // from WebViewUtils.
                if (FP.empty(saveImgArr)) {
                    resultCode1 = 2;
                    retJson = "[]";
                } else {
                    resultCode1 = 1;
                    retJson = WebViewUtils.handleImageToBase64JsonStr(saveImgArr);
                }

                Handler handler = mHandler;
                if (handler != null) {
                    final String jsonStr1 = retJson;
                    final int code = resultCode1;
                    handler.post(() -> {
                        if (mWebView != null) {
                            String retJs = String.format(RESULT_TO_WEB_STRING, mType, code, "", jsonStr1);
                            KLog.info(TAG, "[handlePictureTaker]." + "type=" + mType + ",len=" + retJs.length());
                            mWebView.loadUrl(retJs);
                        }
                    });
                }
            }, 0);
        }
    }

    /**
     * 判断是否网络协议
     */
    private boolean isNetworkScheme(String url) {
        try {
            // One specific host is classed as non-network even with an http scheme, so it is
            // opened through openThirdPartApp; a parse failure is only logged and the prefix check
            // still runs.
            Uri uri = Uri.parse(url);
            if (uri != null && "play.app.goo.gl".equals(uri.getHost())) {
                return false;
            }
        } catch (Exception e) {
            KLog.warn(TAG, e.getMessage());
        }
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https")
                || url.startsWith("ftp") || url.startsWith("rtmp") || url.startsWith("rtsp"));
    }


    private String getCurrentUrl() {
        return mCurrentUrl;
    }

    /**
     * 加载对话框，里面封装了正在加载页面
     */
    @Override
    public void showLoadingDialog() {
        // Nothing is shown while the activity is missing, destroyed or finishing.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        showLoadingView();
    }

    /**
     * 显示loadingView
     */
    public void showLoadingView(String url) {
        // The url argument is not used.
        showLoadingView();
    }


    public void showLoadingView() {
        // The loading view is created and attached to the activity once, then shown again on later
        // calls.
        if (mLoadingView == null) {
            mLoadingView = new CommonLoadingView(getActivity());
            mLoadingView.attachToParent(getActivity());
        }
        mLoadingView.show();
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 2001 || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    private void checkPermission(String acceptType) {
        // Both storage permissions are requested. Granted opens the chooser; denied answers
        // whichever callback is pending with null, so the WebView's file request is completed
        // either way.
        accessType = acceptType;
        if (permissionHelper == null) {
            permissionHelper = new RequestPermissionHelper(this);
        }
        String perArr[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionHelper.requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void hasPermission() {
                openChooserActivity(acceptType);
            }

            @Override
            public void noPermission() {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        }, perArr);
    }


    private void openChooserActivity(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        acceptType = TextUtils.isEmpty(acceptType) ? "*/*" : acceptType;
        intent.setType(acceptType);
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 2001);
    }

    private void openThirdPartApp(Context context, String url) {
        // Shows a toast on the main thread when no activity can open the URL. Otherwise the
        // new-task flags are added unless the router service is present and claims the scheme, and
        // the app's package name is sent as the pkg_name extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName == null) {
            YYTaskExecutor.postToMainThread(() -> ToastUtil.showToast(R.string.webview_error_tips));
        } else {
            try {
                IRouterService service = Axis.Companion.getService(IRouterService.class);
                if (null != service && !service.isRouterScheme(context, url)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
                intent.putExtra("pkg_name", context.getPackageName());
                context.startActivity(intent);
            } catch (ActivityNotFoundException nf) {
                KLog.warn("ANFE", nf.toString());
            }
        }
    }

    /**
     * 设置针对JsModule模式的JavaScriptInterface
     */
    private void setJsModuleApi() {
        if (mWebView == null) {
            return;
        }
        // Built once per root view, since this runs only from initListener; modules already
        // registered in JsApiModuleManager are added before the object is exposed to page script.
        mJsInterfaceV2 = new JavaScriptInterface(mWebView, mJsSupportWebbApi);
        Map<String, IJsApiModule> apiMoudles = JsApiModuleManager.INSTANCE.getAll();
        if (apiMoudles != null && apiMoudles.size() > 0) {
            Set<Map.Entry<String, IJsApiModule>> moudleDatas = apiMoudles.entrySet();
            for (Map.Entry<String, IJsApiModule> entry : moudleDatas) {
                mJsInterfaceV2.addApiModule(entry.getValue());
            }
        }
        mWebView.addJavascriptInterface(mJsInterfaceV2, ANDROID_JS_INTERFACE_V_2);
    }


}
