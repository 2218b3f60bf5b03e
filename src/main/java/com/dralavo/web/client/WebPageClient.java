/*
 * Bridges WebView page events to a WebViewCallback. A page start shows the web view, a load error
 * swaps in the error view and records the failing address, and a certificate error asks the user
 * through a two-button dialog. URL navigation is decided by a replaceable UrlHandler chain. Two
 * switch helpers turn platform error codes into string resources for these messages.
 */
package com.dralavo.web.client;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dralavo.web.AppResources;
import com.dralavo.web.urlhandler.UrlHandler;

import static com.dralavo.web.AppResources.Strings.*;

public class WebPageClient extends WebViewClient {

    /**
     * In this code it is the hosting fragment, which owns the web view, the error view and the
     * dialogs.
     */
    private WebViewCallback callback;
    // url handler
    private UrlHandler urlInterceptor;

    public WebPageClient(@NonNull WebViewCallback callback, UrlHandler interceptor) {
        this.callback = callback;
        this.urlInterceptor = interceptor;
    }

    /**
     * Replaces the whole chain; WebViewFragment2.setInterceptor calls this after it optionally
     * appends its defaults.
     */
    public void setUrlInterceptor(UrlHandler urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Hides any error view as soon as a new page begins, for example after a retry.
        callback.showWebView();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Replaces the WebView's own error page with an empty one behind the error view.
        view.loadUrl("about:blank");
        Context context = view.getContext();
        // The message is formatted with the reason text and the raw code; for example,
        // ERROR_HOST_LOOKUP supplies the text of error_host_lookup and -2.
        callback.showError(context.getString(bw_webview_error_with_reason, context.getString(toWebErrorRes(errorCode)), errorCode),
                ContextCompat.getDrawable(view.getContext(), AppResources.Drawables.mw_vector_connect_error));
        // Stores the failing address so that a click on the error view retries it instead of the
        // start URL.
        callback.setUrl(failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Context context = view.getContext();
        String errStr = context.getString(toSslErrorRes(error.getPrimaryError()));
        // The load stays on hold until a button calls proceed() or cancel(); the message names the
        // certificate's primary error.
        callback.showDialog(
                null,
                context.getString(ssl_cert_error_msg, errStr),
                context.getString(ssl_cert_error_btn_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                },
                context.getString(ssl_cert_error_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The chain's result is returned as is: true keeps the WebView from loading the URL
        // itself.
        return urlInterceptor.dispatch(view, url);
    }

    /**
     * Codes without a case fall through to ssl_unknown.
     */
    private @StringRes int toSslErrorRes(int primaryError) {
        switch (primaryError) {

            case SslError.SSL_IDMISMATCH:
                return ssl_idmismatch;
            case SslError.SSL_DATE_INVALID:
                return ssl_date_invalid;
            case SslError.SSL_EXPIRED:
                return ssl_expired;
            case SslError.SSL_INVALID:
                return ssl_invalid;
            case SslError.SSL_NOTYETVALID:
                return ssl_notyetvalid;
            case SslError.SSL_UNTRUSTED:
                return ssl_untrusted;
            case SslError.SSL_MAX_ERROR:
                return ssl_max_error;
            default:
                return ssl_unknown;
        }
    }

    private
    @StringRes
    int toWebErrorRes(int code) {
        // Codes without a case map to error_unknown after the switch.
        switch (code) {
            case WebViewClient.ERROR_AUTHENTICATION:
                return error_authentication;
            case WebViewClient.ERROR_BAD_URL:
                return error_bad_url;
            case WebViewClient.ERROR_CONNECT:
                return error_connect;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                return error_failed_ssl_handshake;
            case WebViewClient.ERROR_FILE:
                return error_file;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                return error_file_not_found;
            case WebViewClient.ERROR_HOST_LOOKUP:
                return error_host_lookup;
            case WebViewClient.ERROR_IO:
                return error_io;
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                return error_proxy_authentication;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                return error_redirect_loop;
            case WebViewClient.ERROR_TIMEOUT:
                return error_timeout;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                return error_too_many_requests;
            case WebViewClient.ERROR_UNKNOWN:
                return error_unknown;
            case WebViewClient.ERROR_UNSAFE_RESOURCE:
                return error_unsafe_resource;
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                return error_unsupported_auth_scheme;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                return error_unsupported_scheme;
        }
        return error_unknown;
    }
}
