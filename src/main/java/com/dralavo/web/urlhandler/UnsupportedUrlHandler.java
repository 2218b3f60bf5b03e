/*
 * Logs every URL it receives as unsupported and returns true, so dispatch stops here and no later
 * handler runs.
 */
package com.dralavo.web.urlhandler;

import android.util.Log;
import android.webkit.WebView;

import com.dralavo.web.AppResources;

public class UnsupportedUrlHandler extends UrlHandler
{
	public UnsupportedUrlHandler(final UrlHandler next) {super(next);}

	@Override
	protected boolean handle(final WebView webView, final String url)
	{
		Log.e("WebView", webView.getContext().getString(AppResources.Strings.bw_webview_unsupported_url, url));
		return true;
	}
}
