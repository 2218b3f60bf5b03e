/*
 * Hosts a WebViewFragment2 for a URL and Options passed as extras through start. On first creation
 * it adds the fragment to the container, and after recreation it reuses the fragment the system
 * restored. Back presses go to the fragment first. onStart gives the fragment a DefaultWebClient,
 * which tries UrlJumpHelper and has a PlayStoreWebClient as its next handler, so Play Store links
 * can open in that app.
 */
package com.telvivo.soulmaster.biz.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.util.UrlJumpHelper;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.web.Options;
import com.dralavo.web.WebViewFragment2;
import com.dralavo.web.urlhandler.UrlHandler;

import java.util.List;

public class SMWebActivity extends BizBaseActivity {

    private WebViewFragment2 webFragment;
    private String url;
    private Options options;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
     * such as an Application. Options travel as a Serializable extra and may be null.
     */
    public static void start(Context context, String url, String title, @Nullable Options options) {
        Intent intent = new Intent(context, SMWebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("OPTION", options);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean readLaunchExtras() {
        // url and options must be set here, because initView builds the fragment from them.
        url = getIntent().getStringExtra("URL");
        getIntent().getStringExtra("TITLE");
        options = (Options) getIntent().getSerializableExtra("OPTION");
        return super.readLaunchExtras();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A null bundle means first creation; otherwise the FragmentManager has already restored
        // the fragment, so adding another would stack a second one, and it is looked up by
        // container id instead.
        if (savedInstanceState == null) {
            webFragment = WebViewFragment2.newInstance(url, options);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, webFragment)
                    .commit();
        } else {
            webFragment = (WebViewFragment2) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it handles back itself; only false falls through to the
        // default finish, and with no fragment the press is ignored.
        if (webFragment != null && !webFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new handler chain is built on every onStart, and webFragment must already exist by
        // then.
        webFragment.setInterceptor(new DefaultWebClient(
                new PlayStoreWebClient(null)
        ));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sm_web;
    }

    /**
     * 处理一般的 url 处理
     */
    class DefaultWebClient extends UrlHandler {

        /**
         * Heads the chain built in onStart and receives the handler that comes after it.
         */
        public DefaultWebClient(UrlHandler next) {
            super(next);
        }

        @Override
        protected boolean handle(WebView view, String url) {
            // Its boolean result is what decides whether this handler counts the URL as handled.
            return UrlJumpHelper.openUrl(view.getContext(), url, 65296);
        }
    }

    /**
     * 专门处理 play 的url
     */
    class PlayStoreWebClient extends UrlHandler {

        PlayStoreWebClient(UrlHandler next) {
            super(next);
        }

        @Override
        protected boolean handle(WebView view, String url) {
            // Lists every activity that can view the URL and starts only the one from the
            // com.android.vending package. A failed start is logged and the loop moves on, and
            // with no match it returns false, so the URL stays unhandled here.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            Context ctx = view.getContext();
            PackageManager mPackageManager = ctx.getPackageManager();
            List<ResolveInfo> infos = mPackageManager.queryIntentActivities(intent, 0);
            String marketStore = "com.android.vending";
            if (infos != null && infos.size() > 0) {
                for (ResolveInfo info : infos) {
                    if (info != null && info.activityInfo != null && marketStore.equalsIgnoreCase(info.activityInfo.packageName)) {
                        try {
                            // Setting an explicit component sends the intent straight to the Play
                            // Store app instead of showing a chooser.
                            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                            ctx.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return false;
        }

    }

}
