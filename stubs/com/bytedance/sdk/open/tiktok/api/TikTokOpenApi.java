/*
 * Starts the TikTok app with ACTION_SEND or ACTION_SEND_MULTIPLE and content URIs from the app's
 * own "<package>.fileprovider", which must be declared; the real SDK passes its request to
 * TikTok's share entry instead.
 */
package com.bytedance.sdk.open.tiktok.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.bytedance.sdk.open.tiktok.base.TikTokImageObject;
import com.bytedance.sdk.open.tiktok.base.TikTokVideoObject;
import com.bytedance.sdk.open.tiktok.share.Share;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TikTok Open SDK (not served by the registry): share() sends the request's files
 * to the TikTok app (com.ss.android.ugc.trill) as an ACTION_SEND(_MULTIPLE) intent.
 */
public class TikTokOpenApi {
    public static final String TIKTOK_PACKAGE = "com.ss.android.ugc.trill";
    private final Context context;
    private final TikTokOpenConfig config;

    public TikTokOpenApi(Context context, TikTokOpenConfig config) {
        this.context = context;
        this.config = config;
    }

    public boolean share(Share.Request request) {
        if (request == null || request.mMediaContent == null) {
            return false;
        }
        List<String> paths;
        String type;
        if (request.mMediaContent.mMediaObject instanceof TikTokVideoObject) {
            paths = ((TikTokVideoObject) request.mMediaContent.mMediaObject).mVideoPaths;
            type = "video/*";
        } else if (request.mMediaContent.mMediaObject instanceof TikTokImageObject) {
            paths = ((TikTokImageObject) request.mMediaContent.mMediaObject).mImagePaths;
            type = "image/*";
        } else {
            return false;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // Missing files are skipped without error.
            if (path != null && new File(path).exists()) {
                uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
            }
        }
        if (uris.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setPackage(TIKTOK_PACKAGE);
        intent.setType(type);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.putExtra("client_key", config.clientKey);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
