package com.telvivo.soulmaster.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds a URL from text without throwing: a null or malformed text gives null.
 */
public class UrlParser {

    public static URL parse(String url) {
        return toUrl(url);
    }

    public static URL toUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
