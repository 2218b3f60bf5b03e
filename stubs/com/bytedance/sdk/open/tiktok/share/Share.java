package com.bytedance.sdk.open.tiktok.share;

import com.bytedance.sdk.open.tiktok.base.TikTokMediaContent;

/**
 * Stand-in for the TikTok Open SDK (not served by the registry): the share request.
 */
public class Share {
    public static class Request {
        public TikTokMediaContent mMediaContent;
    }
}
