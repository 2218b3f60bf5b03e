package com.dralavo.commonutil.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * URL text helpers.
 */
public final class UrlStringUtils {

    private UrlStringUtils() {
    }

    /**
     * Whether the URL's path ends with ".gif" (any case).
     */
    public static boolean isGifUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /**
     * The query parameters of the URL, decoded; empty for no query or an unparsable URL.
     * A name given twice keeps its last value.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            // not a hierarchical URI: no parameters
        }
        return params;
    }

    /** Same as parseParams. */
    public static Map<String, String> getUrlParams(String url) {
        return parseParams(url);
    }
}
