/*
 * Loads the URL into the WebView itself when its scheme is one the WebView understands: network,
 * javascript, about, file, asset, content or data. It then returns true; any other URL returns
 * false so the chain continues.
 */
package com.dralavo.web.urlhandler;

import android.webkit.URLUtil;
import android.webkit.WebView;

public class WebViewUrlHandler extends UrlHandler
{
	public WebViewUrlHandler(final UrlHandler next) {super(next);}

	@Override
	protected boolean handle(final WebView webView, final String url)
	{
		if (!URLUtil.isNetworkUrl(url) && !URLUtil.isJavaScriptUrl(url) && !URLUtil.isAboutUrl(url)
                && !URLUtil.isFileUrl(url) && !URLUtil.isAssetUrl(url)
				&& !URLUtil.isContentUrl(url) && !URLUtil.isDataUrl(url)) return false;
		// just load it
		webView.loadUrl(url);
		return true;
	}
}
