package com.dralavo.commonutil.util;

/**
 * File names made from paths and URLs (their MD5 hex), so the same source always maps to one file.
 */
public final class FileNameUtil {

    private FileNameUtil() {
    }

    public static String toFileName(String path) {
        return DigestUtil.digest(path);
    }

    public static String fromUrl(String url) {
        return DigestUtil.digest(url);
    }
}
