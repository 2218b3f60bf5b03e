package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;

/**
 * Stand-in for the TikTok Open SDK (not served by the registry): local video paths to share.
 */
public class TikTokVideoObject implements TikTokMediaContent.IMediaObject {
    public ArrayList<String> mVideoPaths;
}
