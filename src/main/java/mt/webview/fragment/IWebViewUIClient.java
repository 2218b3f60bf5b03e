/*
 * Callbacks for URL-loading decisions, page start and finish, and received page titles.
 */
package mt.webview.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface IWebViewUIClient {
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedTitle(WebView view, String title);
}
