package com.bytedance.sdk.open.tiktok.base;

/**
 * Stand-in for the TikTok Open SDK (not served by the registry): what a share request carries.
 */
public class TikTokMediaContent {
    public IMediaObject mMediaObject;

    public interface IMediaObject {
    }
}
