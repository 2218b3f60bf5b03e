package mt.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parsing.
 */
public final class UrlStringUtils {
    private UrlStringUtils() {
    }

    /** The query parameters of the url, decoded; empty when it has none. */
    public static Map<String, String> urlrequest(String url) {
        Map<String, String> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return map;
        }
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
