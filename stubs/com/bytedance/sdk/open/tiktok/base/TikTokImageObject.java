package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;

/**
 * Stand-in for the TikTok Open SDK (not served by the registry): local image paths to share.
 */
public class TikTokImageObject implements TikTokMediaContent.IMediaObject {
    public ArrayList<String> mImagePaths;
}
