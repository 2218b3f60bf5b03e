/*
 * Hosts a web page in an activity and acts as the native side of a JavaScript bridge, so page
 * scripts can drive the title bar, the loading dialog, pull-to-refresh and back handling. Launch
 * options come from intent extras, two of which can be restored from saved state. Before the web
 * fragment is created, the start URL gets country, language, hdid and device id query parameters
 * appended. A UI client sends links with unlisted schemes to the router service and copies page
 * titles into the title bar. Back presses from the title button and the system key go through a
 * history-aware handler, or back to the page by id when it has taken them over. Create, load
 * start, load finish and close are each reported as statistics events keyed by the URL.
 */
package mt.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.yy.hiidostatis.defs.obj.Property;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import mt.service.router.IRouterService;
import mt.service.web.IJsApiModule.IJSCallback;
import mt.service.web.IJsSupportWebApi;
import tv.athena.core.axis.Axis;
import mt.service.web.ResultData;
import mt.util.CommonUtils;
import mt.util.DeviceUtils;
import mt.util.FileUtil;
import mt.util.HiidoReporter;
import mt.util.TelephonyUtils;
import mt.util.hiido.HiidoManager;
import mt.util.taskexecutor.YYTaskExecutor;
import mt.util.thread.TaskExecutor;
import mt.webview.fragment.IWebViewUIClient;
import mt.webview.model.WebViewFeature;
import mt.webview.title.RightBtnInfo;
import mt.webview.util.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.FP;
import tv.athena.util.DimensUtils;

public class JsSupportWebActivity extends BaseWebActivity implements IJsSupportWebApi {

    public static final String EXTRA_PARAM = "extra_param";
    public static final String URL_PARAM = "url";
    public static final String EXT_PUSH_ID = "ext_push_id";

    private static final String TAG = "JsSupportWebActivity";

    /**
     * Decides which URLs the WebView loads itself. Matching any alternative counts as accepted;
     * the third one admits anything with a colon followed later by an @, so "mailto:a@b" matches
     * with "mailto" before the colon, "a" before the @ and "b" as the rest.
     */
    private static final Pattern ACCEPTED_URI_SCHEME = Pattern.compile(
        "(?i)" + // switch on case insensitive matching
            "(" + // begin group for scheme
            "(?:http|https|ftp|file)://" + // ... very common
            "|(?:inline|data|about|javascript):" + // ... other, better than x-...
            "|(?:.*:.*@)" + // username:password@some.host
            ")" +
            "(.*)"); // the rest

    /**
     * Set to false while the page has taken over the system back key; onPageStarted resets both
     * fields so the takeover ends at the next page start.
     */
    private boolean enableAndroidBackBtn = true;
    /**
     * Id sent back to the page when the system back key is pressed during a takeover; 0 means no
     * takeover.
     */
    private int androidBackBtnId = 0;

    public static final String HIDE_NAVIGATION_BAR = "hideNav";

    protected String mUrl;
    protected int mIsReturnRefresh;
    protected int mIsReturnRefreshPart;
    protected boolean mIsFullScreen;
    protected boolean mUsePageFeedback;
    protected boolean mForceUseTitle;
    protected boolean isFromBindPhoneFromLogin;

    ///新页面回退模式
    protected String mPageDefBackStyle;

    /**
     * Only the exact value "disableRefresh" turns pull-to-refresh off; it is saved and restored
     * across recreation.
     */
    protected String mDisableRefresh = "";
    protected int mFeature;
    //webview显示的标题
    protected String mWebTitle = "";
    public boolean hideNav;
    public long pushId;

    /**
     * Main-thread handler whose dispatch catches both Exception and Error, so a failing posted
     * task such as showSkipRunnable is logged instead of crashing the app.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                KLog.error(TAG, e.getMessage(), e);
            } catch (Error e) {
                KLog.error(TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * time
     */
    private long mOnCreateTime = 0L;
    /**
     * Start and finish timestamps of the page load; a finish time above zero marks the page as
     * loaded in the close report.
     */
    private long mStartLoadTime = 0L;
    private long mFinishLoadTime = 0L;


    /**
     * js callback impl
     */
    @Override
    public void registerCallBack(IJSCallback callBack) {
        mIJSCallback = callBack;
    }

    ///事件回调接口
    private IJSCallback mIJSCallback = null;
    /**
     * Callback from the last setNavigationBar call, used by the title back button and the system
     * back key takeover; it is kept apart from mIJSCallback, which registerCallBack sets.
     */
    private IJSCallback jsCallback;

    public IJSCallback getCallBack() {
        return mIJSCallback;
    }

    /**
     * closeWebView 关闭
     */
    private View.OnClickListener finishActivityListener = v -> {
        KLog.info(TAG, "finishActivityListener clicked");

        // Closes only when the handler did not step back in the web history, reporting the close
        // first so its duration ends at this click.
        if (!onBackPressedHandler()) {
            reportClose();
            finish();
        }
    };

    ///用来显示跳过按钮，有个延时
    private Runnable showSkipRunnable = () -> {
        // Posted 200 ms after onCreate in the bind-phone flow, so the title fragment is expected
        // to exist by then; it swaps the back button for a skip button.
        addSkipBtn();
        hideBackBtn();
    };

    @Override
    protected void setJsApi() {

    }

    @Override
    protected void initWebViewParam(@Nullable Bundle savedInstanceState) {
        // Reads every launch option with its default; values missing from the intent fall back to
        // 0, false or the defaults below.
        Intent mIntent = getIntent();
        mIsReturnRefresh = mIntent.getIntExtra("return_refresh", 0);
        mIsReturnRefreshPart = mIntent.getIntExtra("return_refresh_part", 0);
        mIsFullScreen = mIntent.getBooleanExtra("full_screen", false);
        mUsePageFeedback = mIntent.getBooleanExtra("usefeedback", false);
        mForceUseTitle = mIntent.getBooleanExtra("usepagetitle", true);
        mUrl = mIntent.getStringExtra("url");

        // Query parameters are appended once here, so every later report and load uses the
        // extended URL.
        mUrl = tryAppendArgs(mUrl);


        hideNav = mIntent.getBooleanExtra(HIDE_NAVIGATION_BAR, false);

        // A non-empty saved back style wins over the intent extra; with neither present, "history"
        // is used, which lets the back handlers step through web history.
        if (savedInstanceState != null && !FP.empty(savedInstanceState.getString("web_page_back_style"))) {
            mPageDefBackStyle = savedInstanceState.getString("web_page_back_style");
        } else {
            mPageDefBackStyle = mIntent.getStringExtra("web_page_back_style");
        }
        if (FP.empty(mPageDefBackStyle)) {
            mPageDefBackStyle = "history";
        }

        isFromBindPhoneFromLogin = mIntent.getBooleanExtra("isFromBindPhone", false);

        mFeature = mIntent.getIntExtra("webviewFeature", 1);
        mWebTitle = mIntent.getStringExtra("webtitle");
        if (TextUtils.isEmpty(mWebTitle)) {
            mWebTitle = getString(R.string.app_name);
        }

        // After recreation the saved value is used even when it is null, so the intent extra only
        // counts on the first creation.
        mDisableRefresh = savedInstanceState == null ? mIntent.getStringExtra("disableRefresh")
                                                 : savedInstanceState.getString("disableRefresh");

    }

    @Override
    protected void initWebTitle() {
        int color = getResources().getColor(R.color.web_title_font_default_color);

        // The back button is shown only outside the bind-phone flow, and its click runs
        // finishActivityListener.
        setWebTitle(mIsFullScreen, !isFromBindPhoneFromLogin, finishActivityListener, mWebTitle, color, -1, hideNav);
    }

    @Override
    protected void initWebViewFragment(@Nullable Bundle savedInstanceState) {
        initWebViewFragment(savedInstanceState, mUrl, new WebViewFeature(mFeature));
        // Registers this activity as the bridge target, so page calls reach the IJsSupportWebApi
        // methods below.
        mWebViewFragment.setIJsSupportWebApi(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the result OK for the caller when return_refresh is 1; onDestroy sets it again.
        if (mIsReturnRefresh == 1) {
            setResult(RESULT_OK);
        }
        if(isFromBindPhoneFromLogin){
            handler.postDelayed(showSkipRunnable, 200);
        }

        // Stores the creation time that later load and close reports measure from.
        reportCreate();
    }

    @Override
    protected void setWebViewFragment() {
        if (mWebViewFragment == null) {
            return;
        }

        // Pull-to-refresh is disabled only on an exact match; any other value keeps the fragment's
        // default.
        if (FP.equal(mDisableRefresh, "disableRefresh")) {
            mWebViewFragment.setEnablePullRefresh(false);
        }

        mWebViewFragment.setWebViewUIClient(new IWebViewUIClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Accepted schemes and empty URLs return false so the WebView loads them itself.
                // Any other URL, such as a custom app scheme, goes to the router and returns true
                // so the WebView never loads it; only an exception falls through to false.
                if (view != null && !isAcceptedScheme(url)) {
                    try {
                        IRouterService service = Axis.Companion.getService(IRouterService.class);
                        if (service != null) {
                            service.navigation(JsSupportWebActivity.this, url);
                        }

                        KLog.info(TAG, "Jump Success: " + url);
                        return true;
                    } catch (Throwable throwable) {
                        KLog.error(TAG, "Jump Failed: " + url, throwable);
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Each new page restores the default back behaviour, undoing any takeover set
                // through setNavigationBar by an earlier page.
                if (mTitleFragment != null) {
                    mTitleFragment.setBackBtnEnableState(true);
                    mTitleFragment.setBackListener(finishActivityListener);
                }

                showBackBtn();
                enableAndroidBackBtn = true;
                androidBackBtnId = 0;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                KLog.info(TAG, "onPageFinished url:" + url);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // A blank page is treated as a load failure and shows the failure text. Pages
                // opened with a push id above zero also close themselves after 3 seconds.
                if ("about:blank".equals(s)) {
                    s = getString(R.string.webviewer_loading_fail);
                    mTitleFragment.setTitleText(s);
                    if(pushId > 0){
                        YYTaskExecutor.postToMainThread(new ActivityFinishRunnable(getActivity()), 3000);
                    }
                }
                // Titles starting with "http" are usually just the URL, so the current title text
                // is kept.
                if (null != s && s.startsWith("http")) {
                    //以http开头的标题不显示
                    return;
                }
                // The page title replaces the bar title only when usepagetitle was true or left at
                // its default of true.
                if (mTitleFragment != null && mForceUseTitle) {
                    mTitleFragment.setTitleText(s);
                }
            }

        });

    }

    private boolean isAcceptedScheme(String url) {
        // An empty URL counts as accepted, so the WebView handles it instead of the router.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        url = url.toLowerCase();
        if (ACCEPTED_URI_SCHEME.matcher(url).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Finishes the activity after a delay through a weak reference, so the pending task does not
     * keep a closed activity in memory. It does nothing when the activity is already collected,
     * finishing or destroyed.
     */
    private static class ActivityFinishRunnable implements Runnable {
        WeakReference<Activity> activityWeakReference;

        public ActivityFinishRunnable(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if(activityWeakReference != null) {
                Activity activity = activityWeakReference.get();
                if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The soft keyboard is hidden before the activity leaves the foreground.
        hideInputMethod();
        super.onPause();
    }

    /**
     * hiddenKeyboard
     */
    private void hideInputMethod() {
        // When no view has focus, getCurrentFocus returns null; the exception that follows is
        // caught and only logged.
        try {
            KLog.info(TAG, "hideInputMethod ");
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            KLog.info(TAG, "hideInputMethod error!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the web fragment can finish requests it started, such as file
        // choosers.
        if (mWebViewFragment != null) {
            mWebViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks the copy's preconditions, then delegates the copy itself to FileUtil. Every failure,
     * including the explicit checks, is caught and turned into false.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        try {
            if (sourceFile == null) {
                throw new NullPointerException("Source must not be null");
            } else if (destFile == null) {
                throw new NullPointerException("Destination must not be null");
            } else if (!sourceFile.exists()) {
                throw new FileNotFoundException("Source '" + sourceFile + "' does not exist");
            } else if (sourceFile.isDirectory()) {
                throw new IOException("Source '" + sourceFile + "' exists but is a directory");
            } else if (sourceFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
                throw new IOException("Source '" + sourceFile + "' and destination '" + destFile + "' are the same");
            } else {
                File parentFile = destFile.getParentFile();
                // mkdirs returns false when the directory already exists, so the isDirectory check
                // stops an existing parent from being treated as an error.
                if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                    throw new IOException("Destination '" + parentFile + "' directory cannot be created");
                } else if (destFile.exists() && !destFile.canWrite()) {
                    throw new IOException("Destination '" + destFile + "' exists but is read-only");
                } else {
                    FileUtil.copyFile(sourceFile, destFile);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void copyFile(final File src, final File des, final TaskExecutor.Callback<Boolean> callback) {
        // The copy runs on a pool thread, and the Boolean result is delivered to the callback on
        // the UI thread.
        TaskExecutor.runInPoolThread(() -> {
            Boolean result = copyFile(src, des);
            TaskExecutor.callbackInUI(callback, result);
        });
    }

    private void copySaveToDCIM(File srcFile) {
    }

    private void saveFileToDCIM(File srcFile) {
    }

    /**
     * 获取当前activity
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void hideBackBtn() {
        // All title bar changes below run directly on the main thread and are posted there with
        // runOnUiThread from any other thread, because views may only be touched on the main
        // thread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            this.runOnUiThread(() -> {
                if (mTitleFragment != null) {
                    mTitleFragment.setBackBtnState(View.GONE);
                }
            });
        } else {
            if (mTitleFragment != null) {
                mTitleFragment.setBackBtnState(View.GONE);
            }
        }

    }

    @Override
    public void showBackBtn() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {

            this.runOnUiThread(() -> {
                // In the bind-phone flow the back button stays hidden, since the skip button
                // replaces it.
                if (mTitleFragment != null && !isFromBindPhoneFromLogin) {
                    mTitleFragment.setBackBtnState(View.VISIBLE);
                }
            });
        } else {
            if (mTitleFragment != null  && !isFromBindPhoneFromLogin) {
                mTitleFragment.setBackBtnState(View.VISIBLE);
            }
        }
    }


    @Override
    public void hideNavigationBar() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            this.runOnUiThread(() -> {
                if (mTitleFragment != null) {
                    mTitleFragment.hideNavigationBar();
                }
            });
        } else {
            if (mTitleFragment != null) {
                mTitleFragment.hideNavigationBar();
            }
        }
    }
    @Override
    public void setNavigationBarTitle(String title) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            this.runOnUiThread(() -> {
                if (mTitleFragment != null) {
                    mTitleFragment.setTitleText(title);
                }
            });
        } else {
            if (mTitleFragment != null) {
                mTitleFragment.setTitleText(title);
            }
        }
    }

    @Override
    public void enablePullRefresh(boolean enable) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {

            this.runOnUiThread(() -> {
                if (mWebViewFragment != null) {
                    mWebViewFragment.enablePullRefresh(enable);
                }
            });
        } else {
            // On the main thread the fragment is called directly, without the null check used in
            // the posted branch.
            mWebViewFragment.enablePullRefresh(enable);
        }
    }

    @Override
    public void doNavigationBack() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {

            this.runOnUiThread(() -> {
                if (mTitleFragment != null) {
                    mTitleFragment.doNavigationBack();
                }
            });
        } else {
            if (mTitleFragment != null) {
                mTitleFragment.doNavigationBack();
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        if (mWebViewFragment != null) {
            mWebViewFragment.hideLoading();
        }
    }

    @Override
    public void showProgressDialog(String title, boolean isLandscape, int cancelShowDelta) {
        // Only the fragment's loading dialog is shown; the title, orientation and delay arguments
        // are not used here.
        if (mWebViewFragment != null) {
            mWebViewFragment.showLoadingDialog();
        }
    }

    @Override
    public void onShortCutPayDialog(String params, IJSCallback cb) {
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same order as the title back button: history first, then
        // report and close.
        if (!onBackPressedHandler()) {
            reportClose();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //H5接管原生返回键时，把按钮id回传给H5
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !enableAndroidBackBtn && jsCallback != null) {
            Map<String, Integer> map = new HashMap<>();
            map.put("id", androidBackBtnId);
            jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * Android系统返回按钮处理
     * @return true 表示做处理了
     */
    private boolean onBackPressedHandler() {

        KLog.info(TAG, "onBackPressedHandler  mPageDefBackStyle:" + mPageDefBackStyle);

        // Only the "history" style steps back in the web history. Any other style returns false so
        // the caller closes the activity.
        if (mPageDefBackStyle != null && mWebViewFragment != null) {
            WebView webView = mWebViewFragment.getWebView();
            // The bundled error page is left out, compared without regard to case, so back from an
            // error closes the page instead of going back to the page that failed. canGoBack is
            // then checked so back on the first page also returns false.
            if (mPageDefBackStyle.equals("history") && webView.getUrl() != null && ("file:///android_asset/web_error.html").compareToIgnoreCase(webView.getUrl()) != 0) {
                if (webView.canGoBack()) {
                    mWebViewFragment.getWebView().goBack();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsReturnRefresh == 1) {
            setResult(RESULT_OK);
        }
        // Clears the registered callback so nothing reaches the page after the activity is
        // destroyed.
        if (mIJSCallback != null) {
            mIJSCallback = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the two options that initWebViewParam prefers from saved state.
        outState.putString("disableRefresh", mDisableRefresh);
        outState.putString("web_page_back_style", mPageDefBackStyle);
    }

    @Override
    public void startWebLoad(long webStartLoadTs) {
        // The reported duration is measured from onCreate with the current clock; the passed
        // timestamp is only stored for the finish report.
        mStartLoadTime = webStartLoadTs;

        Property property = new Property();
        property.putString("key1", mUrl);
        // Time between activity creation and load start, e.g. created at 1000 ms and started now
        // at 1350 ms gives "350".
        property.putString("key2", String.valueOf(System.currentTimeMillis() - mOnCreateTime));

        HiidoReporter.INSTANCE.report("60310", "0002", property);
    }

    @Override
    public void setTitleWithBackground(final String params, final IJSCallback cb) {

    }

    @Override
    public void showNobleRightButtonMore() {

    }

    @Override
    public void hideNobleRightButtonMore() {

    }

    @Override
    public void navigationTo(final String url) {
        // JSONObject.quote turns the URL into a valid script string literal, escaping quotes and
        // backslashes, before the page's redirectUrl function is called; the returned value is
        // only logged.
        mWebViewFragment.loadJavaScript("javascript:redirectUrl(" + JSONObject.quote(url) + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                KLog.info(TAG, "navigationTo result = " + value);
            }
        });
    }

    @Override
    public void saveFileToLocal(@NotNull String imgFilePath) {

    }

    private void notifySaveFileResultToH5(String result) {
        KLog.info(TAG, "notifySaveFileResultToH5 savePath:" + result + ", callback:" + mIJSCallback);
        // The result is wrapped in ResultData, serialized to JSON and passed in single quotes so
        // the page receives it as a string argument. Nothing is sent when no callback is
        // registered.
        ResultData<String> resultData = new ResultData<>();
        if (mIJSCallback != null) {
            resultData.setData(result);
            mIJSCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
        }
    }



    @Override
    public void finishWebLoad(long webFinishLoadTs) {

        mFinishLoadTime = webFinishLoadTs;

        Property property = new Property();
        property.putString("key1", mUrl);
        // Load duration from the two passed timestamps, e.g. a start of 2000 and a finish of 2600
        // give "600".
        property.putString("key2", String.valueOf(mFinishLoadTime - mStartLoadTime));

        HiidoReporter.INSTANCE.report("60310", "0003", property);
    }

    private void reportCreate() {
        mOnCreateTime = System.currentTimeMillis();
        Property property = new Property();
        property.putString("key1", mUrl);
        HiidoReporter.INSTANCE.report("60310", "0001", property);
    }

    private void reportClose() {
        Property property = new Property();
        property.putString("key1", mUrl);
        property.putString("key2", String.valueOf(System.currentTimeMillis() - mOnCreateTime));
        // "1" when finishWebLoad ran at least once, so closes before the page finished loading can
        // be told apart.
        property.putString("key3", mFinishLoadTime > 0 ? "1" : "0");

        HiidoReporter.INSTANCE.report("60310", "0004", property);
    }

    /**
     * Holds the leftItem values read from the JSON; the back listener captures this instance and
     * uses its id when clicked.
     */
    class LeftItem {
        String enableStr = null;
        boolean isHide = false;
        int leftItemId = 0;
    }

    private void setNavigationBarInner(String params, IJSCallback cb) {
        JSONObject jsonObject;
        JSONObject title = null;
        JSONObject leftItem = null;
        JSONObject rightItem = null;
        JSONObject androidBackBtn = null;
        // The callback is stored before parsing, so it replaces the previous one even when params
        // fail to parse.
        jsCallback = cb;
        LeftItem leftItemInfo = new LeftItem();
        try {
            // A parse failure leaves every section null, so the bar is left unchanged apart from
            // the stored callback.
            jsonObject = new JSONObject(params);
            title = jsonObject.optJSONObject("title");
            leftItem = jsonObject.optJSONObject("leftItem");
            rightItem = jsonObject.optJSONObject("rightItem");
            androidBackBtn = jsonObject.optJSONObject("androidBackBtn");

            if (leftItem != null) {
                leftItemInfo.enableStr = leftItem.optString("enabled");
                leftItemInfo.isHide = leftItem.optBoolean("hidden");
                leftItemInfo.leftItemId = leftItem.optInt("id");
            }

            if (androidBackBtn != null) {
                // A missing id reads as 0, which keeps the system back key working normally.
                androidBackBtnId = androidBackBtn.optInt("id");
            }

        } catch (Exception e) {
            KLog.error(TAG, "", e);
        }
        // Changes are applied only while the title fragment is attached.
        if (mTitleFragment != null && mTitleFragment.isAdded()) {
            if (title != null) {
                mTitleFragment.setTitleText(title.optString("title"));
            }
            if (leftItem != null) {
                // Only the string "false" disables the back button; a missing value reads as an
                // empty string and keeps it enabled.
                if (leftItemInfo.enableStr != null && leftItemInfo.enableStr.equals("false")) {
                    mTitleFragment.setBackBtnEnableState(false);
                } else {
                    mTitleFragment.setBackBtnEnableState(true);
                }
                // A non-zero id gives the back button to the page: a click sends '{"id":N}'
                // through jsCallback instead of closing. Id 0 restores the normal close listener.
                if (leftItemInfo.leftItemId != 0) {
                    mTitleFragment.setBackListener(v -> {
                        if (jsCallback != null) {
                            Map<String, Integer> map = new HashMap<>();
                            map.put("id", leftItemInfo.leftItemId);
                            jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
                        }
                    });
                } else {
                    mTitleFragment.setBackListener(finishActivityListener);
                }
                if (leftItemInfo.isHide) {
                    hideBackBtn();
                } else {
                    showBackBtn();
                }
            }
            if (rightItem != null) {
                addRightBtn(rightItem, cb);
            }
            if (androidBackBtn != null) {
                // Example: {"androidBackBtn":{"id":7}} turns the takeover on, so onKeyDown sends
                // id 7; {"androidBackBtn":{}} reads id 0 and turns it off.
                if (androidBackBtnId != 0) {
                    //有这个字段代表不响应原生返回按钮
                    enableAndroidBackBtn = false;
                } else {
                    //action到这里代表是响应原生返回按钮
                    enableAndroidBackBtn = true;
                }
            }
        }
    }

    @Override
    public void setNavigationBar(String params, IJSCallback cb) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            this.runOnUiThread(() -> {
                setNavigationBarInner(params, cb);
            });
        } else {
            setNavigationBarInner(params, cb);
        }
    }

    @Override
    public void setNavigationRightButton(String params, IJSCallback cb) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            this.runOnUiThread(() -> {
                setNavigationRightButtonInner(params, cb);
            });
        } else {
            setNavigationRightButtonInner(params, cb);
        }
    }

    @Override
    public void setNavigationBarAppearance(String param, IJSCallback cb) {

    }

    private void setNavigationRightButtonInner(String params, IJSCallback cb) {
        // Returns before parsing when the title fragment is absent.
        if (mTitleFragment == null) {
            return;
        }
        JSONObject jsonObject;
        JSONArray rightItems;
        JSONObject rightItem;
        try {
            jsonObject = new JSONObject(params);

            // get throws when "rightItems" is missing, and the catch below logs it, so nothing is
            // added.
            Object objItems = jsonObject.get("rightItems");
            if (objItems == null) {
                return;
            }

            // Accepts either an array, adding one button per entry, or a single object, adding one
            // button.
            if (jsonObject.get("rightItems") instanceof JSONArray) {
                rightItems = jsonObject.optJSONArray("rightItems");
                for (int i = 0;
                     i < rightItems.length();
                     i++) {
                    addRightBtn(rightItems.optJSONObject(i), cb, DimensUtils.dip2px(this, 22f));
                }
            } else if (jsonObject.get("rightItems") instanceof JSONObject) {
                rightItem = jsonObject.optJSONObject("rightItems");
                addRightBtn(rightItem, cb, DimensUtils.dip2px(this, 22f));
            }


        } catch (Throwable e) {
            KLog.error(TAG, "", e);
        }

    }

    private void addRightBtn(JSONObject item, IJSCallback cb, int leftPadding) {
        String title;
        String img;
        int color;
        boolean hidden;
        String enable;
        int rightBarItemImgStyle;
        String style;
        RightBtnInfo info = null;

        // optString and optInt return "" and 0 for missing keys, so an item with only a title
        // gives an enabled, visible button coloured black.
        enable = item.optString("enabled");
        hidden = item.optBoolean("hidden");
        title = item.optString("title");
        color = item.optInt("color");
        rightBarItemImgStyle = item.optInt("rightBarItemImgStyle", 0);
        img = item.optString("img");

        info = new RightBtnInfo();
        info.style = item.optString("style");
        info.title = title;
        info.hidden = hidden;
        info.img = img;
        // The page sends RGB only, so full alpha is forced, e.g. 0x3366CC becomes 0xFF3366CC and a
        // missing color becomes opaque black.
        info.color = 0xff000000 | color;
        info.rightBarItemImgStyle = rightBarItemImgStyle;
        if (enable != null && enable.equals("false")) {
            info.enable = false;
        } else {
            info.enable = true;
        }

        // A click sends the whole item JSON back in single quotes, so the page can tell which
        // button was pressed.
        mTitleFragment.addRightBtn(info, (v) -> {
            if (cb != null) {
                cb.invokeCallback("'" + item.toString() + "'");
            }
        });
    }

    private void addRightBtn(JSONObject item, IJSCallback cb) {
        addRightBtn(item, cb, 0);
    }

    private void addSkipBtn(){
        if(mTitleFragment != null){
            RightBtnInfo info = new RightBtnInfo();
            // The skip button finishes the activity directly, bypassing onBackPressedHandler.
            info.title = "跳过";
            info.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mTitleFragment.addRightBtn(info, (v) -> finish());
        }

    }

    private String tryAppendArgs(String url) {
        String deviceIdParam = "deviceId";
        StringBuilder urlBuilder = new StringBuilder(url);
        try {
            String commSign = String.format(Locale.US, "country=%s&language=%s&hdid=%s&%s=%s",
                                            CommonUtils.getServerCountry(),
                                            DeviceUtils.getSystemLanguage(),
                                            HiidoManager.getHiidoId(),
                                            deviceIdParam,
                                            TelephonyUtils.getImei(this)
            );
            // The string is fully formatted before anything is appended, so if any lookup throws,
            // the URL is returned unchanged.
            urlBuilder.append(url.indexOf("?") != -1 ? "&" : "?").append(commSign);
        } catch (Throwable e) {
            KLog.error(TAG, "tryAppendArgs Error!", e);
        }
        KLog.info(TAG, "tryAppendArgs url=%s, urlWithArgs=%s", url, urlBuilder.toString());
        return urlBuilder.toString();
    }
}
