/*
 * Lets page clients drive the host's UI: switch between the page and the error view, show dialogs,
 * and record the address to retry.
 */
package com.dralavo.web.client;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public interface WebViewCallback {

    void setUrl(String url);

    void showError(String text, Drawable image);

    void showDialog(String title, String message, String btnLabelPos, DialogInterface.OnClickListener clkPos,
                    String btnLabelNeg, DialogInterface.OnClickListener clkNeg);

    void showWebView();

}
