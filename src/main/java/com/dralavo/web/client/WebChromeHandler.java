/*
 * Handles page-side browser events for a fragment. Geolocation prompts and JavaScript alerts
 * become AlertDialogs, progress goes to an optional listener, and file inputs open a system image
 * chooser. The chooser is started through the fragment, so its result arrives only when the
 * fragment forwards onActivityResult here. The stored callback then receives the picked URIs and
 * is cleared.
 */
package com.dralavo.web.client;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.web.AppResources;

/**
 * WebChrome事件管理
 */
public class WebChromeHandler extends WebChromeClient {

    /**
     * Request code that marks chooser results; onActivityResult ignores any other code.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 398;

    private Fragment fragment;
    /**
     * Pending chooser callback, set in onShowFileChooser and cleared after it delivers one result.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> fileCallback;
    private ProgressListener progressListener;

    public WebChromeHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Without a usable activity the origin is denied at once, so the page does not wait for an
        // answer.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(origin);
        builder.setPositiveButton(AppResources.Strings.bw_webview_dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Grants the origin without retaining the decision, so the prompt can appear again
                // for later requests.
                callback.invoke(origin, true, false);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, false);
            }
        });
        // Not cancelable, so the only way out is one of the two buttons, and each of them answers
        // the callback.
        builder.setCancelable(false).create().show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            // Falls back to the default alert handling when detached.
            return super.onJsAlert(view, url, message, result);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(AppResources.Strings.bw_webview_dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The page stays blocked on the alert until confirm() is called here.
                result.confirm();
            }
        });
        builder.setCancelable(false).create().show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressListener != null) {
            progressListener.onProgress(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true claims the request; handleFileResult later answers the stored callback.
        this.filePathCallback = filePathCallback;
        openFileChooser();
        return true;
    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Routed through the fragment, so WebViewFragment2.onActivityResult receives the pick and
        // passes it back here.
        fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(AppResources.Strings.bw_webview_file_chooser)), FILE_CHOOSER_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            return;
        }
        if (fileCallback == null && filePathCallback == null) {
            return;
        }
        // Null when the pick was cancelled or no intent came back; it is used only on the
        // single-URI callback path.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        if (filePathCallback != null) {
            handleFileResult(requestCode, resultCode, data);
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        // Stays null on cancel or failure, and the callback receives that as no selection.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // Multiple picks arrive as clip data; for example, three items give a three-element
            // array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // A data string replaces any clip-data array with a single-element one, so a result
            // that carries both yields just that URI.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        filePathCallback.onReceiveValue(results);
        // Cleared so the next chooser request starts with a fresh callback and a late result is
        // ignored.
        filePathCallback = null;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
