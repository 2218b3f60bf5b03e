/*
 * Turns JSON text into objects through one shared Gson, which is safe to share across threads, and
 * returns null instead of throwing when the text is empty or malformed.
 */
package mt.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import mt.util.log.MLog;

/**
 * The shared Gson instance and null-on-failure JSON helpers.
 */
public final class GsonUtil {
    public static final Gson DEFAULT = new Gson();

    private GsonUtil() {
    }

    /**
     * Returns null for empty or unparsable text.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Only syntax errors are caught and logged with the full text; other Gson exceptions still
        // propagate to the caller.
        try {
            return DEFAULT.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            MLog.error("GsonUtil", "fromJson failed: " + json, e);
            return null;
        }
    }

    public static String toJson(Object obj) {
        return DEFAULT.toJson(obj);
    }
}
