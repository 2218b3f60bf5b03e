package com.bytedance.sdk.open.tiktok;

/**
 * Stand-in for the TikTok Open SDK (not served by the registry): the app's client key.
 */
public class TikTokOpenConfig {
    public String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
