package mt.util.http.httpsparser;

import android.net.Uri;

/**
 * Switches a URL between http and https; other URLs come back as given.
 */
public class HttpsParser {
    public static String convertToHttps(String url) {
        return url != null && url.startsWith("http://") ? "https://" + url.substring(7) : url;
    }

    public static String convertToHttp(String url) {
        return url != null && url.startsWith("https://") ? "http://" + url.substring(8) : url;
    }

    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }
}
