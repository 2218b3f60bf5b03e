/*
 * Shows a URL in a WebView with a progress bar and a status view that stands in for the page on
 * errors. onViewCreated finds the views and wires the page client, chrome handler and downloader.
 * onActivityCreated then reads the URL and options from the arguments and loads, so the views
 * exist before any load. Each load first checks connectivity and shows an error instead when there
 * is none. The field url holds the address that a click on the error view retries, and the page
 * client updates it after a failed load.
 */
package com.dralavo.web;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.web.client.WebChromeHandler;
import com.dralavo.web.client.WebPageClient;
import com.dralavo.web.client.WebViewCallback;
import com.dralavo.web.download.FileDownloader;
import com.dralavo.web.urlhandler.ExternalAppHandler;
import com.dralavo.web.urlhandler.UnsupportedUrlHandler;
import com.dralavo.web.urlhandler.UrlHandler;
import com.dralavo.web.urlhandler.WebViewUrlHandler;
import com.dralavo.web.util.NetworkUtils;
import com.dralavo.web.widget.StatusView;

/**
 * WebView 基础页面Fragment
 */
public class WebViewFragment2 extends Fragment implements WebViewCallback {

    static final String URL_KEY = "url";
    static final String OPTIONS_KEY = "options";

    /**
     * System double-tap interval in milliseconds; back presses that arrive within it of each other
     * are merged into one multi-step history jump.
     */
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    ViewGroup rootView;
    WebView webView;
    ProgressBar progressBar;
    StatusView statusView;

    WebChromeHandler chromeHandler;
    WebPageClient webClient;

    // base url
    String url;
    // option
    Options options;
    // back pressed count,for double tap detect
    int backPressCount = 0;
    /**
     * Main-looper handler, so the delayed back jump runs on the UI thread where the WebView is
     * used.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs once back presses stop for doubleTapTimeout; for example, three quick presses give
     * goBackOrForward(-3), then the counter resets for the next burst.
     */
    Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            webView.goBackOrForward(-backPressCount);
            backPressCount = 0;
        }
    };

    /**
     * Packs url and options into the arguments bundle, which onActivityCreated reads back under
     * the same keys.
     */
    public static WebViewFragment2 newInstance(String url, Options options) {
        WebViewFragment2 fragment = new WebViewFragment2();
        Bundle           args     = new Bundle();
        args.putString(URL_KEY, url);
        args.putSerializable(OPTIONS_KEY, options);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false without touching the UI when detached from an activity, and shows the
     * no-network error view when the type is NETWORK_NO; otherwise it makes the web view visible
     * and returns true so the caller loads.
     */
    private boolean loadIfNetworkAvailable() {
        FragmentActivity activity = getActivity();
        if (activity == null) return false;
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(activity);
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            showErrorRes(AppResources.Strings.bw_webview_network_unavailable,
                    ContextCompat.getDrawable(activity, AppResources.Drawables.mw_vector_connect_error));
            return false;
        }
        showWebView();
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        final WebSettings settings = webView.getSettings();
        // 支持js
        settings.setJavaScriptEnabled(true);
        // 支持数据库
        settings.setDatabaseEnabled(true);
        // 支持dom操作
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        // Geolocation data goes in the app-private databases directory; the permission prompt
        // itself is answered by WebChromeHandler.
        settings.setGeolocationDatabasePath(webView.getContext().getDir("databases", 0).getPath());
        settings.setGeolocationEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Default URL chain: the web view handler first, then the external-app handler, then the
        // unsupported-URL handler, which is constructed with null.
        WebViewUrlHandler interceptor = new WebViewUrlHandler(new ExternalAppHandler(
                new UnsupportedUrlHandler(null)));

        webClient = new WebPageClient(this, interceptor);
        chromeHandler = new WebChromeHandler(this);
        chromeHandler.setProgressListener(new WebChromeHandler.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Progress runs up to 100; the bar is hidden once loading completes and shows the
                // current value before that.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
        webView.setWebChromeClient(chromeHandler);
        webView.setWebViewClient(webClient);
        // Downloads started by a page are handed to the system DownloadManager through
        // FileDownloader.
        webView.setDownloadListener(new FileDownloader(getContext()));
    }

    private void initListener() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 2: error shown, click to reload
                if (statusView.getStatus() == 2) {
                    // Retries this.url, which WebPageClient sets to the failing address after an
                    // error.
                    loadUrl(url);
                }
            }
        });
    }

    @Override
    public void showWebView() {
        statusView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Loading proceeds only after loadIfNetworkAvailable succeeds; when offline, the error view is
     * shown and nothing is loaded.
     */
    public void loadUrl(String url) {
        if (loadIfNetworkAvailable()) {
            webView.loadUrl(url);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the progress bar and web view already exist when the style
        // is applied and the first load starts.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.url = arguments.getString(URL_KEY);
            options = (Options) arguments.getSerializable(OPTIONS_KEY);
        }
        // apply progress style
        if (options != null) {
            applyProgressStyle(options);
        }
        // load url
        loadUrl(this.url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results so that WebChromeHandler can deliver the pick from the file chooser it
        // started through this fragment.
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeHandler != null) {
            chromeHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns false only when the page has no back history, which lets the activity handle the
     * press. Otherwise it counts the press and restarts the delay, so the jump waits until presses
     * stop.
     */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            backPressCount++;
            handler.removeCallbacks(backRunnable);
            handler.postDelayed(backRunnable, doubleTapTimeout);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.Layouts.bw_webview_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // make sure webview resource was released correctly
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        // The WebView is taken out of the view hierarchy before destroy(), which the platform
        // expects to run on a detached WebView.
        rootView.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Treats the inflated root as a ViewGroup; onDestroy later removes the web view from it.
        rootView = (ViewGroup) view;
        webView = rootView.findViewById(AppResources.Ids.web_view);
        progressBar = rootView.findViewById(AppResources.Ids.progress_bar);
        statusView = rootView.findViewById(AppResources.Ids.status_view);
        // init webView
        initWebView();
        // init listener
        initListener();
    }

    /**
     * Replaces the bar's drawable with the resource in Options, which defaults to
     * mw_progress_horizontal.
     */
    private void applyProgressStyle(Options options) {
        progressBar.setProgressDrawable(ContextCompat.getDrawable(progressBar.getContext(), options.progressDrawableRes));
    }


    public void setInterceptor(@NonNull UrlHandler interceptor) {
        setInterceptor(interceptor, true);
    }

    /**
     * Needs webClient, so call it only after onViewCreated. With append, it walks to the last
     * handler of the given chain and links the default web view, external-app and unsupported
     * chain after it; for example, a lone custom handler A becomes A followed by the defaults.
     * Without append, the given chain fully replaces the defaults.
     */
    public void setInterceptor(@NonNull UrlHandler interceptor, boolean append) {
        if (append) {
            UrlHandler urlHandler = interceptor;
            while (urlHandler.getNext() != null) {
                urlHandler = urlHandler.getNext();
            }
            urlHandler.setNext(new WebViewUrlHandler(new ExternalAppHandler(
                    new UnsupportedUrlHandler(null))));
            webClient.setUrlInterceptor(interceptor);
        } else {
            webClient.setUrlInterceptor(interceptor);
        }
    }

    @Override
    public void showError(String text, Drawable image) {
        // Status 2 marks the error state, which the status view's click listener checks before it
        // reloads.
        statusView.setStatus(2);
        statusView.setErrorText(text);
        statusView.setErrorImage(image);
        statusView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    public void showErrorRes(int textRes, Drawable image) {
        statusView.setStatus(2);
        statusView.setErrorText(textRes);
        statusView.setErrorImage(image);
        statusView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    public void setUrl(String url) {
        // Only records the retry address; nothing loads until the error view is clicked.
        this.url = url;
    }

    @Override
    public void showDialog(
            String title, String message,
            String btnLabelPos, DialogInterface.OnClickListener clkPos,
            String btnLabelNeg, DialogInterface.OnClickListener clkNeg) {
        FragmentActivity activity = getActivity();
        // No dialog is shown once the fragment is detached or while the activity is finishing, and
        // then neither listener is invoked.
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The title, the message and each button are added only when their labels are non-null, so
        // a null label drops that button.
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (btnLabelPos != null) {
            builder.setPositiveButton(btnLabelPos, clkPos);
        }
        if (btnLabelNeg != null) {
            builder.setNegativeButton(btnLabelNeg, clkNeg);
        }
        builder.show();
    }
}
