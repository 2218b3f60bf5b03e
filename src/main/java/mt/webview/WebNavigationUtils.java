/*
 * Static helpers that build an explicit Intent for JsSupportWebActivity and start it from the
 * given Activity. Each overload that builds the Intent logs and returns when the context is null,
 * passes the url through HttpsParser.convertToHttps, and stores it under "url" along with a
 * "webviewFeature" extra plus any options. The shorter overloads fill in defaults and delegate. A
 * true canShare is stored as the "disableRefresh" extra, and leaving it false adds no extra at
 * all.
 */
package mt.webview;

import android.app.Activity;
import android.content.Intent;

import mt.util.http.httpsparser.HttpsParser;
import mt.webview.model.WebViewFeature;

import tv.athena.klog.api.KLog;

public class WebNavigationUtils {
    public WebNavigationUtils(){}
    private static final String TAG = "WebNavigationUtils";

    public static void toJSSupportedWebView(Activity context, String url) {
        // Uses the default features and canShare false.
        toJSSupportedWebView(context, url, WebViewFeature.getDefaultFeatures(), false);
    }

    public static void toJSSupportedWebView(Activity context, String url, int pageAnim, int exitAnim, int rec_level) {
        // Delegates to the seven-argument overload with the default features and canShare false.
        toJSSupportedWebView(context, url, WebViewFeature.getDefaultFeatures(), false,
                pageAnim, exitAnim, rec_level);
    }

    public static void toJSSupportedWebView(Activity context, String url, String title) {
        // Delegates with usePageTitle false and canShare false.
        toJSSupportedWebView(context, url, title, false, false);
    }

    public static void toJSSupportedWebView(Activity context, String url, boolean canShare) {
        toJSSupportedWebView(context, url, WebViewFeature.getDefaultFeatures(), canShare);
    }

    /**
     * Chosen over the int-feature overload when the third argument is a String; always sends the
     * default features.
     */
    public static void toJSSupportedWebView(Activity context, String url,
                                            String title, boolean canShare) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebActivity.class);
        intent.putExtra("url", HttpsParser.convertToHttps(url));
        intent.putExtra("webtitle", title);
        intent.putExtra("webviewFeature", WebViewFeature.getDefaultFeatures());
        // The extra's value is the same string as its key; the receiver gets nothing under this
        // key when canShare is false.
        if (canShare) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        context.startActivity(intent);
    }

    public static void toJSSupportedWebView(Activity context, String url,
                                            String title, boolean usePageTitle, boolean canShare) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebActivity.class);
        intent.putExtra("url", HttpsParser.convertToHttps(url));
        intent.putExtra("webtitle", title);
        // Always put, so the receiver sees an explicit false rather than a missing extra.
        intent.putExtra("usepagetitle", usePageTitle);
        intent.putExtra("webviewFeature", WebViewFeature.getDefaultFeatures());
        if (canShare) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        context.startActivity(intent);
    }

    public static void toJSSupportedWebView(Activity context, String url, int webViewFeature, boolean canShare) {
        // Delegates with useFeedback false, which adds no "usefeedback" extra.
        toJSSupportedWebView(context, url, webViewFeature, canShare, false);
    }

    public static void toJSSupportedWebView(Activity context, String url, int webViewFeature, boolean canShare, boolean useFeedback) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebActivity.class);
        intent.putExtra("url", HttpsParser.convertToHttps(url));
        intent.putExtra("webviewFeature", webViewFeature);
        if (canShare) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        // Put only when true, so otherwise the receiver's default for "usefeedback" applies.
        if (useFeedback){
            intent.putExtra("usefeedback", true);
        }
        context.startActivity(intent);
    }

    public static void toJSSupportedWebView(Activity context, String url, int webViewFeature, boolean canShare,
                                            int pageAnim, int exitAnim, int rec_level) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebActivity.class);
        intent.putExtra("url", HttpsParser.convertToHttps(url));
        intent.putExtra("webviewFeature", webViewFeature);
        // exitAnim is stored under "return_refresh" and rec_level under "return_refresh_part".
        intent.putExtra("return_refresh", exitAnim);
        intent.putExtra("return_refresh_part", rec_level);
        if (canShare) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        context.startActivity(intent);
    }

    public static void toJSSupportedWebView(Activity context, String url, int webViewFeature, boolean canShare, String page_back_style) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebActivity.class);
        intent.putExtra("url", HttpsParser.convertToHttps(url));
        intent.putExtra("webviewFeature", webViewFeature);
        if (canShare) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        // Only the exact value "history" adds the extra; null or any other value leaves it out.
        if (page_back_style != null && page_back_style.equals("history")) {
            intent.putExtra("web_page_back_style", "history");
        }
        context.startActivity(intent);
    }
}
