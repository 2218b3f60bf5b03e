package com.dralavo.commonutil.util;

/**
 * Stable file-name hash of a text (its MD5 hex).
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hash(String text) {
        return DigestUtil.digest(text);
    }
}
