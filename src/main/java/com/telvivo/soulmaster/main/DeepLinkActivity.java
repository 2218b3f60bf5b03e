/*
 * Routes incoming navigation requests to feature screens and is meant to be extended by concrete
 * activities. On a fresh creation, and on every new intent, the intent's URI goes through
 * handleDeepLink, and push-style extras go to UrlJumpHelper.openUrl. Those extras are forwarded
 * only when action, push_srv and push_id are all present. Each onStart also asks the Facebook SDK
 * for deferred app link data and posts an AppLinkDispatcher through ThreadUtil when some arrives.
 */
package com.telvivo.soulmaster.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.AstrolabeEditActivity;
import com.telvivo.soulmaster.biz.biorhythm.BiorhythmEditActivity;
import com.telvivo.soulmaster.biz.crystal.CrystalDivinationActivity;
import com.telvivo.soulmaster.biz.face.FaceCaptureActivity;
import com.telvivo.soulmaster.biz.face.FaceChangeResultActivity;
import com.telvivo.soulmaster.biz.face.FaceOldAgeResultActivity;
import com.telvivo.soulmaster.biz.fingerprint.FingerprintActivity;
import com.telvivo.soulmaster.biz.fingerprint.GameFingerprintTestActivity;
import com.telvivo.soulmaster.biz.match.ChooseMatchActivity;
import com.telvivo.soulmaster.biz.plam.PalmActivity;
import com.telvivo.soulmaster.biz.prediction.BabyPredictionActivity;
import com.telvivo.soulmaster.util.UrlJumpHelper;
import com.facebook.applinks.AppLinkData;
import com.dralavo.appbase.ui.BizBaseActivity;
import app.thread.ThreadUtil;

/**
 * 处理 soulmaster://jump 链接及 Intent extras 跳转的基类 Activity
 */
abstract class DeepLinkActivity extends BizBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The savedInstanceState check keeps a recreated activity, such as one rebuilt after a
        // configuration change, from handling the same launch intent twice and opening the target
        // screen again.
        if (getIntent() != null && savedInstanceState == null) {
            Uri data = getIntent().getData();
            if (data != null) {
                handleDeepLink(data);
            }

            Bundle extras = getIntent().getExtras();
            // push_id must be present but is never read; push_srv is read with getInt, which
            // yields 0 if the stored value is not an int.
            if (extras != null && extras.containsKey("action") && extras.containsKey("push_srv")
                && extras.containsKey("push_id")) {
                UrlJumpHelper.openUrl(this, extras.getString("action"), extras.getInt("push_srv"));
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Unlike onCreate, there is no restore guard here, so every delivered intent is
        // dispatched.
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null) {
            handleDeepLink(data);
        }

        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("action") && extras.containsKey("push_srv")
            && extras.containsKey("push_id")) {
            UrlJumpHelper.openUrl(this, extras.getString("action"), extras.getInt("push_srv"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 绑定  FB 的 Deep Link
        AppLinkData.fetchDeferredAppLinkData(this, getString(R.string.facebook_app_id), appLinkData -> {
            if (appLinkData != null) {
                ThreadUtil.post(new AppLinkDispatcher(this, appLinkData));
            }
        });
    }


    /**
     * A null URI and any URI whose scheme is not soulmaster or whose host is not jump are ignored
     * without effect; scheme, host and action all compare case-insensitively.
     */
    void handleDeepLink(Uri uri) {
        if (uri == null) {
            return;
        }

        if ("soulmaster".equalsIgnoreCase(uri.getScheme())) {
            if ("jump".equalsIgnoreCase(uri.getHost())) {
                // A missing action is null, matches none of the names, and falls through to the
                // final else, which passes the whole URI to UrlJumpHelper with 0.
                String action = uri.getQueryParameter("action");
                if ("gotoPalmPage".equalsIgnoreCase(action)) {
                    PalmActivity.start(this);
                } else if ("gotoCrystalPage".equalsIgnoreCase(action)) {
                    CrystalDivinationActivity.start(this);
                } else if ("gotoAstrolabePage".equalsIgnoreCase(action)) {
                    AstrolabeEditActivity.start(this);
                } else if ("gotoMatchPage".equalsIgnoreCase(action)) {
                    ChooseMatchActivity.start(this);
                } else if ("gotoBiorhythmPage".equalsIgnoreCase(action)) {
                    BiorhythmEditActivity.start(this);
                } else if ("gotoFingerPage".equalsIgnoreCase(action)) {
                    FingerprintActivity.start(this);
                } else if ("gotoBabyPage".equalsIgnoreCase(action)) {
                    BabyPredictionActivity.start(this);
                } else if ("gotoAgingPage".equalsIgnoreCase(action)) {
                    // The aging and face-swap entries both open the capture screen first and pass
                    // it the intent for the result screen that follows.
                    FaceCaptureActivity.launch(this, FaceOldAgeResultActivity.createIntent(this));
                } else if ("gotoFacePage".equalsIgnoreCase(action)) {
                    FaceCaptureActivity.launch(this, FaceChangeResultActivity.newIntent(this));
                } else if ("gotoGameFingerPage".equalsIgnoreCase(action)) {
                    try {
                        // Example: gid=7 starts the game test with style 7; a missing gid opens
                        // nothing, and gid=abc throws NumberFormatException, which is printed and
                        // swallowed.
                        String styleId = uri.getQueryParameter("gid");
                        if (styleId != null) {
                            GameFingerprintTestActivity.start(this, Integer.parseInt(styleId));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // homePage, the web, share and finish actions: the app's own router.
                    UrlJumpHelper.openUrl(this, uri.toString(), 0);
                }
            }
        }
    }
}
