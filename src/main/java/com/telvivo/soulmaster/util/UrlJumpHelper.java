/*
 * Routes an in-app link URL to a screen. openUrl wraps handleUrlAction so that any exception
 * becomes false. handleUrlAction parses the query parameters with UrlStringUtils and reads action,
 * falling back to lolboxAction. It then dispatches on a case-insensitive match to an Activity, the
 * system browser, the in-app web page or the share dialog, and sends unknown actions to
 * SMWebActivity. After dispatch, operate=finishPage also finishes the caller; several actions cast
 * the context to Activity, so they need one.
 */
package com.telvivo.soulmaster.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.AstrolabeEditActivity;
import com.telvivo.soulmaster.biz.biorhythm.BiorhythmEditActivity;
import com.telvivo.soulmaster.biz.common.SMWebActivity;
import com.telvivo.soulmaster.biz.crystal.CrystalDivinationActivity;
import com.telvivo.soulmaster.biz.face.FaceCaptureActivity;
import com.telvivo.soulmaster.biz.face.FaceChangeResultActivity;
import com.telvivo.soulmaster.biz.face.FaceOldAgeResultActivity;
import com.telvivo.soulmaster.biz.fingerprint.FingerprintActivity;
import com.telvivo.soulmaster.biz.fingerprint.GameFingerprintTestActivity;
import com.telvivo.soulmaster.biz.match.ChooseMatchActivity;
import com.telvivo.soulmaster.biz.plam.PalmActivity;
import com.telvivo.soulmaster.biz.prediction.BabyPredictionActivity;
import com.telvivo.soulmaster.main.MainActivity;
import com.telvivo.soulmaster.share.ShareUrlDialogActivity;
import com.dralavo.commonutil.util.UrlStringUtils;
import com.dralavo.widget.toast.ToastUtil2;

import java.net.URLDecoder;
import java.util.Map;

public class UrlJumpHelper {

    /**
     * Returns true once a URL is dispatched. It returns false for a blank URL, a URL without
     * parameters, a missing action, or any exception thrown while handling.
     */
    public static boolean openUrl(Context context, String url, int flag) {
        try {
            return handleUrlAction(context, url, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean handleUrlAction(Context context, String url, int flag) {
        // Only a blank URL shows a toast; the other rejections return false silently.
        if (url == null || url.trim().length() == 0) {
            ToastUtil2.showLong(R.string.str_jump_error);
            return false;
        }

        Map<String, String> mapVals = UrlStringUtils.getUrlParams(url);
        String action;

        if (mapVals == null || mapVals.size() <= 0) {
            return false;
        }

        action = mapVals.get("action");
        // An empty action falls back to lolboxAction. If both are absent the result is null and
        // the method returns false; an empty lolboxAction reaches the final else and opens the web
        // page.
        if (TextUtils.isEmpty(action)) {
            action = mapVals.get("lolboxAction");
        }

        if (action == null) {
            return false;
        }

        String tab;
        if ("homePage".equalsIgnoreCase(action)) {
            // For example, ?action=homePage&tab=x&horoscopeId=y opens MainActivity with tab x and
            // horoscope id y; either value may be null.
            tab = mapVals.get("tab");
            String h = mapVals.get("horoscopeId");
            startMainActivity(context, tab, h);
        } else if ("gotoPalmPage".equalsIgnoreCase(action)) {
            PalmActivity.start(context);
        } else if ("gotoCrystalPage".equalsIgnoreCase(action)) {
            CrystalDivinationActivity.start(context);
        } else if ("gotoAstrolabePage".equalsIgnoreCase(action)) {
            AstrolabeEditActivity.start(context);
        } else if ("gotoMatchPage".equalsIgnoreCase(action)) {
            ChooseMatchActivity.start(context);
        } else if ("gotoBiorhythmPage".equalsIgnoreCase(action)) {
            BiorhythmEditActivity.start(context);
        } else if ("gotoFingerPage".equalsIgnoreCase(action)) {
            FingerprintActivity.start(context);
        } else if ("gotoBabyPage".equalsIgnoreCase(action)) {
            BabyPredictionActivity.start(context);
        } else if ("gotoAgingPage".equalsIgnoreCase(action)) {
            FaceCaptureActivity.launch(context,FaceOldAgeResultActivity.createIntent(context));
        } else if ("gotoFacePage".equalsIgnoreCase(action)) {
            FaceCaptureActivity.launch(context,FaceChangeResultActivity.newIntent(context));
        } else if ("gotoGameFingerPage".equalsIgnoreCase(action)) {
            try {
                // A missing gid does nothing, and a non-numeric gid is only printed; both cases
                // still return true.
                tab = mapVals.get("gid");
                if (tab != null) {
                    GameFingerprintTestActivity.start(context,Integer.parseInt(tab));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("exweb".equalsIgnoreCase(action)) {
            // The whole URL, including its action parameter, is handed to the browser.
            openInBrowser((Activity) context, url);
        } else if ("interweb".equalsIgnoreCase(action)) {
            SMWebActivity.start(context, url, "", null);
        } else if ("finish".equalsIgnoreCase(action)) {
            ((Activity) context).finish();
            // Returns straight away, so the operate parameter is not checked for this action.
            return true;
        } else if ("gotoSharePage".equalsIgnoreCase(action)) {
            String fullUrl = mapVals.get("url");
            String type = mapVals.get("type");
            if (TextUtils.isEmpty(type)) {
                // The type defaults to "2", the only type shareByType acts on.
                type = "2";
            }
            if (!TextUtils.isEmpty(fullUrl)) {
                // The url parameter is URL-decoded with the platform default charset before it is
                // shared.
                String encodeUrl = URLDecoder.decode(fullUrl);
                shareByType((Activity) context, type, encodeUrl);
            }
        } else {
            // Any unrecognised action opens the full URL in the in-app web page.
            SMWebActivity.start(context, url, "", null);
        }

        final String finishPage = "finishPage";
        // Runs after every branch except finish, so operate=finishPage also closes the calling
        // Activity.
        String operate = mapVals.get("operate");
        if (operate != null && operate.equalsIgnoreCase(finishPage)) {
            ((Activity) context).finish();
        }

        return true;
    }

    public static void startMainActivity(Context context, String tab, String horoscopeId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_key_tab", tab);
        intent.putExtra("extra_key_horoscope_id", horoscopeId);
        // If MainActivity is already in the task, CLEAR_TOP with SINGLE_TOP clears the activities
        // above it and delivers this intent to the existing instance instead of creating a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void openInBrowser(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // An exception such as no app being able to handle the URI is caught and printed.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareByType(Activity activity, String type, String webUrl) {
        // Only type "2" opens the share dialog; any other type does nothing, and type must not be
        // null.
        if (type.equalsIgnoreCase("2")) {
            ShareUrlDialogActivity.start(activity, webUrl);
        }
    }

}
