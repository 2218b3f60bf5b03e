package com.dralavo.web.urlhandler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.dralavo.web.AppResources;

import java.net.URISyntaxException;

public class ExternalAppHandler extends UrlHandler
{
	public ExternalAppHandler(final UrlHandler next) {super(next);}

	@Override
	protected boolean handle(final WebView webView, final String url)
	{
		if (null == url) return false;
		Intent intent = null;
		if (Build.VERSION.SDK_INT >= 22 && url.toLowerCase().startsWith("android-app://"))
		{
			try
			{
				intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
		}
		else if (url.toLowerCase().startsWith("intent://"))
		{
			try
			{
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
		}
		if (null != intent)
		{
			// Parsed intents are limited to browsable activities, and their explicit component and
			// selector are cleared, so resolution picks among matching apps rather than a class
			// named in the URL.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
		}
		if (null == intent)
		{
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
		}
		final Context context = webView.getContext();
		final PackageManager packageManager = context.getPackageManager();
		final ResolveInfo info = packageManager.resolveActivity(intent, 0);
		// No activity resolves, so the URL is left to the next handler.
		if (null == info) return false;
		try
		{
			final CharSequence appName = packageManager.getApplicationLabel(info.activityInfo.applicationInfo);
			final Intent launchIntent = intent;
			new AlertDialog.Builder(context)
					.setMessage(context.getString(AppResources.Strings.bw_webview_dialog_msg_open_app, appName))
					.setNegativeButton(AppResources.Strings.bw_webview_dialog_btn_no, null)
					.setPositiveButton(AppResources.Strings.bw_webview_dialog_btn_yes,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(final DialogInterface dialog, final int which)
								{
									context.startActivity(launchIntent);
								}
							}
					).create().show();
			// True means the dialog was shown, not that the app was opened; pressing No does
			// nothing more.
			return true;
		}
		catch (Exception e)
		{
			// Any failure while labelling the app or building the dialog falls through to the next
			// handler.
			e.printStackTrace();
			return false;
		}
	}
}
