package mt.webview.util;

import com.google.gson.Gson;

/**
 * JSON text of an object, as the JS bridge sends it to pages.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
