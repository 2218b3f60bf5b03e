/*
 * Base of a linked chain of URL handlers: dispatch tries this node's handle, then hands the URL
 * down the chain.
 */
package com.dralavo.web.urlhandler;

import android.webkit.WebView;

public abstract class UrlHandler
{
	private UrlHandler next;

	public UrlHandler(final UrlHandler next)
	{
		this.next = next;
	}

	public void setNext(final UrlHandler next)
	{
		this.next = next;
	}

	public UrlHandler getNext()
	{
		return next;
	}

	protected abstract boolean handle(WebView webView, String url);

	public boolean dispatch(final WebView webView, final String url)
	{
		// The next node runs only when handle returns false; a null next ends the chain with
		// false.
		if (!handle(webView, url)
				&& (null == next || !next.dispatch(webView, url))) return false;
		return true;
	}
}
