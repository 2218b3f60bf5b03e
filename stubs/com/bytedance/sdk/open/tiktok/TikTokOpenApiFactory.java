package com.bytedance.sdk.open.tiktok;

import android.content.Context;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

/**
 * Stand-in for the TikTok Open SDK (not served by the registry): keeps the config and makes an
 * API object that hands the shared files to the TikTok app by intent.
 */
public class TikTokOpenApiFactory {
    private static TikTokOpenConfig sConfig;

    public static boolean init(TikTokOpenConfig config) {
        if (config == null || config.clientKey == null || config.clientKey.isEmpty()) {
            return false;
        }
        sConfig = config;
        return true;
    }

    public static TikTokOpenApi create(Context context) {
        return sConfig == null ? null : new TikTokOpenApi(context, sConfig);
    }
}
